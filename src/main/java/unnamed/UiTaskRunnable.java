/*
 * Runs one of many small UI actions on the main activity, chosen by mode. The index holds a
 * position, key code or preference value, depending on the mode. Modes 4 and 5 repost themselves
 * as mode 7 or 6 after 250 ms, and those modes build a remap popup for that key. The default mode
 * takes an ActivityCallbacks holder whose payload is a one-element popup array.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class UiTaskRunnable implements Runnable {
    public final Object target;
    public final int index;
    public final int mode;

    public UiTaskRunnable(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = value;
    }

    @Override
    public final void run() {
        Object b = this.target;
        int i = this.index;
        switch (mode) {
            // Mode 0 acts only while the overlay is showing and the control center exists. It
            // walks up from the focused view's parent to test whether focus sits inside the
            // control center.
            case 0: {
                MainActivity a = (MainActivity) b;
                if (a.isOverlayVisible() && a.controlCenterView != null) {
                    View focused = a.getCurrentFocus();
                    boolean insideCc = false;
                    ViewParent walk = focused != null ? focused.getParent() : null;
                    for (; walk != null; walk = walk.getParent()) {
                        if (walk == a.controlCenterView) {
                            insideCc = true;
                            break;
                        }
                    }
                    // Pull focus back into the control center when it wandered outside.
                    if (!insideCc && focused != a.controlCenterView) {
                        FrameLayout grid = a.controlCenterView == null
                                ? null : a.controlCenterView.findViewById(R.id.ccGrid);
                        View first = grid != null && grid.getChildCount() != 0
                                ? grid.getChildAt(0) : null;
                        if (first != null) first.requestFocus();
                    }
                    // Once the index reaches 1200 and the control center is not fully transparent,
                    // the blur background is captured again.
                    if (i >= 1200 && a.controlCenterView.getAlpha() > 0f) {
                        a.captureBlurBackground(true, a.dimView);
                    }
                    break;
                }
                break;
            }
            case 1: {
                // Mode 1: getChildAt returns null for an out-of-range index, so a stale position
                // does nothing.
                View child = ((MainActivity) b).inputRowContainer.getChildAt(i);
                if (child != null) child.requestFocus();
                break;
            }
            case 2: {
                MainActivity a = (MainActivity) b;
                // Mode 2: index 0 writes schedule 1 and any other value writes 0. The same edit
                // removes the hold-until entry. Shelves are rebuilt only when applying the
                // schedule returns true.
                LauncherUtils.getDarkPrefs(a).edit().putInt(
                        "dark_schedule", i == 0 ? 1 : 0)
                        .remove("dark_hold_until").apply();
                if (LauncherUtils.applyDarkSchedule(a)) a.rebuildShelves();
                break;
            }
            case 3: {
                MainActivity a = (MainActivity) b;
                a.appsList.scrollToPosition(i);
                // Mode 3: the holder is null if the item is not laid out yet after the scroll. In
                // that case there is no focus and no wobble.
                RecyclerView.ViewHolder j = a.appsList.findViewHolderForAdapterPosition(i);
                if (j != null) {
                    View card = j.itemView.findViewById(R.id.card);
                    if (card != null) {
                        card.requestFocus();
                        a.startFocusWobble(card);
                    }
                }
                break;
            }
            case 4: {
                MainActivity a = (MainActivity) b;
                a.mainHandler.postDelayed(new UiTaskRunnable(i, 7, a), 250);
                break;
            }
            case 5: {
                MainActivity a = (MainActivity) b;
                a.mainHandler.postDelayed(new UiTaskRunnable(i, 6, a), 250);
                break;
            }
            case 6: {
                // Mode 6: the one-element array lets createPopupLayout hand back the popup, which
                // is read as pw[0] for each action row. The header row gets no popup and is not
                // focusable.
                PopupWindow[] pw = new PopupWindow[1];
                MainActivity a = (MainActivity) b;
                LinearLayout menu = a.createPopupLayout(true, pw, 380);
                a.addActionRow(menu, null, R.drawable.ic_remote,
                        a.getString(R.string.remap_choose, LauncherUtils.keyCodeToLabel(i)),
                        null, false, null).setFocusable(false);
                // Twelve rows, one per remap label pair: label[0] is the command and label[1] the
                // shown text.
                for (int a2 = 0; a2 < 12; a2++) {
                    String[] label = LauncherUtils.remapLabels[a2];
                    String command = label[0];
                    a.addActionRow(menu, pw[0], LauncherUtils.remapIcons[a2],
                            label[1], null, false, new LauncherActionTask(a, i, command, 3));
                }
                break;
            }
            case 7: {
                PopupWindow[] pw = new PopupWindow[1];
                MainActivity a = (MainActivity) b;
                LinearLayout menu = a.createPopupLayout(true, pw, 380);
                a.addActionRow(menu, null, R.drawable.ic_remote,
                        a.getString(R.string.remap_choose, LauncherUtils.keyCodeToLabel(i)),
                        null, false, null).setFocusable(false);
                // Mode 7 lists eleven quick toggle setting keys instead, tagged with action type 4
                // rather than 3.
                for (int a2 = 0; a2 < 11; a2++) {
                    String command = QuickToggles.SETTING_KEYS[a2];
                    a.addActionRow(menu, pw[0], QuickToggles.ICON_RES[a2],
                            QuickToggles.getLabel(a, command),
                            null, false, new LauncherActionTask(a, i, command, 4));
                }
                break;
            }
            case 8: {
                MainActivity a = (MainActivity) b;
                ActivityTask onDone = new ActivityTask(a, 17);
                // Modes 8 and 9 save quality or source. They then reapply the current
                // subscription, with an activity task as the completion callback.
                OnlineWallpapers.getPrefs(a).edit().putInt("online_quality", i).apply();
                OnlineWallpapers.setSubscription(a, OnlineWallpapers.getSubscription(a), onDone);
                break;
            }
            case 9: {
                MainActivity a = (MainActivity) b;
                ActivityTask onDone = new ActivityTask(a, 17);
                OnlineWallpapers.getPrefs(a).edit().putInt("online_src", i).apply();
                OnlineWallpapers.setSubscription(a, OnlineWallpapers.getSubscription(a), onDone);
                break;
            }
            default: {
                ActivityCallbacks self = (ActivityCallbacks) b;
                MainActivity a = (MainActivity) self.context;
                PopupWindow[] pw = (PopupWindow[]) self.payload;
                // Default: if the popup is already closed nothing happens. Otherwise it is
                // dismissed before the remap menu for the key opens.
                if (!pw[0].isShowing()) break;
                pw[0].dismiss();
                a.showRemapMenu(i);
                break;
            }
        }
    }
}
