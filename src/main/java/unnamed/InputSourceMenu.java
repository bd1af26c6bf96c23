/*
 * Performs one control-center action chosen by mType on the host overlay: flipping the settings or
 * dark quick toggle, reopening the launcher's recents, or building the input source popup. The
 * popup gathers rows in a fixed order: passthrough TV inputs, one built-in Live TV entry,
 * launchable app-provided inputs, then mounted removable drives. Each row goes through the
 * overlay's addStatusItem with an intent wrapped by wrapIntent. The popup replaces the overlay's
 * current content only when at least one row was added.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.tv.TvContract;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

// Runs one of the control-center overlay actions, selected by type; the default type shows the input source popup.
public final class InputSourceMenu implements Runnable {
    /**
     * 0 is the settings toggle, 1 the dark toggle, 2 recents, and any other value the input popup.
     */
    public final int mType;

    public final ControlCenterOverlay host;

    public InputSourceMenu(ControlCenterOverlay controlCenterOverlay, int type) {
        this.mType = type;
        this.host = controlCenterOverlay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mType) {
            case 0:
                QuickToggles.toggleSetting(this.host.themedContext, "settings");
                return;
            case 1: {
                ControlCenterOverlay overlay = this.host;
                QuickToggles.toggleSetting(overlay.themedContext, "dark");
                // Runs after the toggle so that the refresh happens once the new value has been
                // written.
                overlay.updateThemeToggle();
                return;
            }
            case 2: {
                ControlCenterOverlay overlay = this.host;
                ContextThemeWrapper contextThemeWrapper = overlay.themedContext;
                // NEW_TASK is required when starting an activity from a service.
                overlay.service.startActivity(new Intent(contextThemeWrapper, (Class<?>) MainActivity.class).putExtra("show_recents", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return;
            }
            default: {
                ControlCenterOverlay overlay = this.host;
                Context context = overlay.themedContext;
                TvInputManager tvInputManager = (TvInputManager) context.getSystemService("tv_input");
                // Without the TV input service or an overlay container there is nothing to list or
                // nowhere to show it, so the action does nothing.
                if (tvInputManager == null || overlay.overlayView == null) {
                    return;
                }
                // Inflated without attaching; the popup is added further down only if rows exist.
                View popup = LayoutInflater.from(context).inflate(R.layout.popup_inputs, overlay.overlayView, false);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(-1725947868);
                gradientDrawable.setCornerRadius(overlay.density * 22.0f);
                popup.setBackground(gradientDrawable);
                LinearLayout linearLayout = (LinearLayout) popup.findViewById(R.id.rows);
                // A copy is sorted, so the passes below see the order SortComparator2 defines
                // without changing the list the manager returned.
                ArrayList arrayList = new ArrayList(tvInputManager.getTvInputList());
                Collections.sort(arrayList, new SortComparator2(1, overlay));
                Iterator it = arrayList.iterator();
                int hdmiCount = 0;
                int connectedHdmiCount = 0;
                // First pass: counts passthrough inputs of type 1007 (HDMI) and how many of them
                // report state 0 (connected).
                while (it.hasNext()) {
                    TvInputInfo tvInputInfo = (TvInputInfo) it.next();
                    if (tvInputInfo.isPassthroughInput() && tvInputInfo.getType() == 1007) {
                        hdmiCount++;
                        if (tvInputManager.getInputState(tvInputInfo.getId()) == 0) {
                            connectedHdmiCount++;
                        }
                    }
                }
                // When several HDMI inputs all report connected, their state is not shown.
                boolean allHdmiConnected = hdmiCount > 1 && connectedHdmiCount == hdmiCount;
                Iterator passthroughIterator = arrayList.iterator();
                // Second pass: one row per passthrough input, HDMI or not, in sorted order; the
                // label falls back to the input id when none loads.
                while (passthroughIterator.hasNext()) {
                    TvInputInfo passthroughInput = (TvInputInfo) passthroughIterator.next();
                    if (passthroughInput.isPassthroughInput()) {
                        CharSequence loadedLabel = passthroughInput.loadLabel(context);
                        String label = loadedLabel != null ? loadedLabel.toString() : passthroughInput.getId();
                        boolean isHdmi = passthroughInput.getType() == 1007;
                        // Example: a label of "1" becomes "HDMI 1", while "hdmi 2" is kept because
                        // the check ignores case.
                        if (isHdmi && !label.toUpperCase().contains("HDMI")) {
                            label = "HDMI ".concat(label);
                        }
                        String id = passthroughInput.getId();
                        // A state of -1 is also used for the rows below that carry no input state.
                        overlay.addStatusItem(linearLayout, isHdmi ? R.drawable.ic_input : R.drawable.ic_av, label, (isHdmi && allHdmiConnected) ? -1 : tvInputManager.getInputState(id), overlay.wrapIntent(new Intent("android.intent.action.VIEW").setDataAndType(TvContract.buildChannelUriForPassthroughInput(id), "vnd.android.cursor.item/channel").addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)));
                    }
                }
                Iterator tunerIterator = arrayList.iterator();
                // Third pass: only the first tuner-type input (type 0) whose app has flag bit 1
                // (system app) set gets a Live TV row, and the break stops there, so there is at
                // most one such row.
                while (true) {
                    if (!tunerIterator.hasNext()) {
                        break;
                    }
                    TvInputInfo tunerInput = (TvInputInfo) tunerIterator.next();
                    if (tunerInput.getType() == 0 && (tunerInput.getServiceInfo().applicationInfo.flags & 1) != 0) {
                        overlay.addStatusItem(linearLayout, R.drawable.ic_livetv, context.getString(R.string.live_tv), -1, overlay.wrapIntent(new Intent("android.intent.action.VIEW").setDataAndType(TvContract.buildChannelUriForPassthroughInput(tunerInput.getId()), "vnd.android.cursor.item/channel").addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)));
                        break;
                    }
                }
                Iterator appIterator = arrayList.iterator();
                while (appIterator.hasNext()) {
                    TvInputInfo appInput = (TvInputInfo) appIterator.next();
                    // Fourth pass: inputs that are neither passthrough nor tuners become app rows,
                    // opened with the package's leanback launch intent or else its normal one;
                    // packages with neither are skipped.
                    if (!appInput.isPassthroughInput() && appInput.getType() != 0) {
                        String str = appInput.getServiceInfo().packageName;
                        Intent leanbackLaunchIntentForPackage = context.getPackageManager().getLeanbackLaunchIntentForPackage(str);
                        if (leanbackLaunchIntentForPackage == null) {
                            leanbackLaunchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
                        }
                        if (leanbackLaunchIntentForPackage != null) {
                            CharSequence appLabel = appInput.loadLabel(context);
                            // Without a loaded label the row shows the package name.
                            if (appLabel != null) {
                                str = appLabel.toString();
                            }
                            overlay.addStatusItem(linearLayout, R.drawable.ic_input, str, -1, overlay.wrapIntent(leanbackLaunchIntentForPackage));
                        }
                    }
                }
                // Any failure while reading storage volumes is swallowed, so the input rows
                // gathered so far are still shown.
                try {
                    Iterator<StorageVolume> volumes = ((StorageManager) context.getSystemService("storage")).getStorageVolumes().iterator();
                    while (volumes.hasNext()) {
                        StorageVolume next = volumes.next();
                        if (next.isRemovable() && "mounted".equals(next.getState())) {
                            String description = next.getDescription(context);
                            // From API 29 the row opens a document-tree picker on the volume;
                            // older versions open the storage settings screen.
                            Intent openIntent = Build.VERSION.SDK_INT >= 29 ? next.createOpenDocumentTreeIntent() : new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
                            if (description == null || description.isEmpty()) {
                                description = "USB Drive";
                            }
                            overlay.addStatusItem(linearLayout, R.drawable.ic_folder, description, -1, overlay.wrapIntent(openIntent));
                        }
                    }
                } catch (Exception unused) {
                }
                // With no rows the popup is dropped and whatever the overlay already showed stays
                // in place.
                if (linearLayout.getChildCount() == 0) {
                    return;
                }
                overlay.overlayView.removeAllViews();
                float density = overlay.density;
                // 300dp wide, wrap-content high, in the top-end corner (gravity TOP|END), 30dp
                // down and 51dp in from the end.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (density * 300.0f), -2, 8388661);
                layoutParams.topMargin = (int) (30.0f * density);
                layoutParams.setMarginEnd((int) (density * 51.0f));
                overlay.overlayView.addView(popup, layoutParams);
                // Focuses the first row so that remote navigation starts inside the popup.
                linearLayout.getChildAt(0).requestFocus();
                return;
            }
        }
    }
}
