/*
 * Runs one of many small actions on the main activity, picked by the kind given at construction.
 * It can run directly, on a new thread or as an animation end action. Some kinds chain: kind 2
 * pulses the action bar and runs kind 16 to launch the selection when the scale-up ends. Kind 4
 * starts a thread running kind 9, which creates a backup and posts the result message through the
 * main handler. Other kinds toggle preferences, open system settings screens, restart the process,
 * or change focus and visibility.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.RemapService;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.List;

public final class MainActivityTask implements Runnable {

    public final MainActivity activity;
    /**
     * Kinds 0 to 28 have their own branches, and any other value focuses the first child of
     * bottomLayout.
     */
    public final int kind;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }
    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        switch (kind) {
            case 0:
                mainActivity.getClass();
                // The toast says whether this app is the default home, and an open panel is
                // refreshed so its rows reflect that.
                boolean ish = RemapService.isHomeDefault(mainActivity);
                Toast.makeText(mainActivity, mainActivity.getString(ish ? R.string.dl_is_home : R.string.dl_not_set), Toast.LENGTH_SHORT).show();
                SettingsPanel settingsPanel = mainActivity.activePanel;
                if (settingsPanel != null) {
                    settingsPanel.refreshLevel();
                    break;
                }
                break;
            case 1:
                mainActivity.getClass();
                // The home_widgets flag is inverted: with no stored value it reads false, so true
                // is written.
                boolean enabled = !mainActivity.getSharedPreferences("appearance", 0).getBoolean("home_widgets", false);
                LauncherUtils.getHomeWidgetPrefs(mainActivity).edit().putBoolean("home_widgets", enabled).apply();
                mainActivity.removeOverlayPanel();
                break;
            case 2:
                // The bar scales to 1.08 over 110 ms, and kind 16 (launchSelected) runs only when
                // that animation ends.
                mainActivity.actionBar.animate().scaleX(1.08f).scaleY(1.08f).setDuration(110L).withEndAction(new MainActivityTask(mainActivity, 16)).start();
                break;
            case 3:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.WIFI_SETTINGS"));
                break;
            case 4:
                mainActivity.getClass();
                // Kind 9 runs on a new thread, so createBackup never runs on the calling thread.
                new Thread(new MainActivityTask(mainActivity, 9)).start();
                break;
            case 5:
                MainActivity.showKeyRemapPopup(mainActivity);
                break;
            case 6:
                int focus = mainActivity.focusIndex;
                // Uses focusIndex when set, otherwise currentIndex modulo gridColumns,
                // clamped to the last visible item. Example: currentIndex 13, limit 5, 8 items
                // gives min(3, 7) = 3.
                int min = Math.min(focus < 0 ? MainActivity.selectedIndex % MainActivity.gridColumns : focus, mainActivity.tileAdapter.visibleItems.size() - 1);
                // The holder is null when that position is not laid out, and then nothing happens.
                RecyclerView.ViewHolder holder = mainActivity.recyclerView.findViewHolderForAdapterPosition(min);
                if (holder != null) {
                    View card = holder.itemView.findViewById(R.id.card);
                    // The click fires only when the card already holds focus.
                    if (card != null && card.isFocused()) {
                        mainActivity.onItemClick(card, min);
                        break;
                    }
                }
                break;
            case 7:
                // The restart intent starts a fresh task for this component, and the process then
                // kills itself, so the activity comes back in a new process.
                mainActivity.startActivity(Intent.makeRestartActivityTask(mainActivity.getComponentName()));
                Process.killProcess(Process.myPid());
                break;
            case 8:
                mainActivity.headerView.setVisibility(View.GONE);
                break;
            case 9:
                mainActivity.getClass();
                String str = "Backup failed";
                try {
                    // On success the message includes the value createBackup returns; on any
                    // exception it stays "Backup failed" and the error is logged.
                    str = "Backup saved: " + BackupManager.createBackup(mainActivity);
                } catch (Exception e) {
                    Log.w("TvHome", "Backup failed: " + e);
                }
                // The message goes back to the main thread as ActionRunnable3 kind 13.
                mainActivity.mainHandler.post(new ActionRunnable3(mainActivity, str, 13));
                break;
            case 10:
                // bottomBar3 is hidden only once currentIndex has reached gridColumns. Below
                // that, nothing changes.
                if (MainActivity.selectedIndex >= MainActivity.gridColumns) {
                    mainActivity.bottomBar3.setVisibility(View.GONE);
                    break;
                } else {
                    mainActivity.getClass();
                    break;
                }
            case 11:
                if (mainActivity.depthEnabled) {
                    mainActivity.refreshStatusBar();
                    break;
                }
                break;
            case 12:
                mainActivity.loadSwitcher();
                break;
            case 13:
                mainActivity.getClass();
                mainActivity.awaitingPicker = true;
                // awaitingPicker is set first. enableAccessibilityService is tried only when the
                // service is off; settings open if it was already on or enabling failed, and only
                // a successful enable shows the toast.
                if (LauncherUtils.isAccessibilityEnabled(mainActivity) || !LauncherUtils.enableAccessibilityService(mainActivity)) {
                    mainActivity.openAccessibility();
                    break;
                } else {
                    Toast.makeText(mainActivity, "Accessibility Service Enabled", Toast.LENGTH_SHORT).show();
                    break;
                }
            case 14:
                mainActivity.stopBluetoothDiscovery();
                break;
            case 15:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                break;
            case 16:
                mainActivity.launchSelected();
                break;
            case 17:
                // When animateHeroIn is false, the blur container is shown fully and isDark is
                // set. A cached bitmap not in blurredSet is animated from stored frames, or
                // BitmapTask3 kind 1 is queued on BACKGROUND_EXECUTOR when no frames are stored.
                if (!mainActivity.animateHeroIn) {
                    mainActivity.blurContainer.setAlpha(1.0f);
                    mainActivity.isDark = true;
                    Bitmap bitmap = mainActivity.cachedBitmap;
                    if (bitmap != null && !mainActivity.blurredSet.contains(bitmap)) {
                        Bitmap[] frames = (Bitmap[]) mainActivity.bitmapCache2.get(bitmap);
                        if (frames != null) {
                            mainActivity.animateBackgroundSequence(bitmap, frames);
                            break;
                        } else {
                            float[] alphaLevels = AppearancePrefs.ALPHA_LEVELS;
                            MainActivity.BACKGROUND_EXECUTOR.execute(new BitmapTask3(mainActivity, bitmap, 1));
                            break;
                        }
                    }
                }
                break;
            case 18:
                if (!AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(mainActivity)) && !AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(mainActivity))) {
                    Bitmap wallpaperBitmap = WallpaperHelper.cachedBitmap;
                    // In "wallpaper" shelf mode, no thumbnail loads are scheduled.
                    if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(mainActivity))) {
                        int maxSize = mainActivity.thumbnailCache.maxSize();
                        int scheduled = 0;
                        // The loop stops after maxSize non-empty shelves, so no more loads are
                        // queued than the thumbnail cache holds.
                        for (int j = 0; j < MainActivity.gridColumns && scheduled < maxSize; j++) {
                            List buildShelf = mainActivity.getShelfItems(j);
                            if (buildShelf != null) {
                                ArrayList shelf = (ArrayList) buildShelf;
                                if (!shelf.isEmpty()) {
                                    String subtitle = ((LauncherItem) shelf.get(0)).subtitle;
                                    // scheduled counts every non-empty shelf, cached ones
                                    // included, so the delays stay staggered: the third shelf's
                                    // load waits 900 ms.
                                    scheduled++;
                                    if (mainActivity.thumbnailCache.get(subtitle) == null) {
                                        mainActivity.mainHandler.postDelayed(new ActionRunnable3(mainActivity, subtitle, 1), scheduled * 300L);
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        break;
                    }
                }
                break;
            case 19:
                AppListAdapter appListAdapter = mainActivity.cachedShelves;
                // With no cachedShelves the index is -1, and nothing happens.
                int indexOfPackage = appListAdapter != null ? appListAdapter.indexOfPackage(mainActivity.pendingTitle) : -1;
                if (indexOfPackage >= 0) {
                    // The list is scrolled first, but the holder can still be null if that row has
                    // not been laid out yet; then no wobble starts.
                    mainActivity.appsList.scrollToPosition(indexOfPackage);
                    RecyclerView.ViewHolder holder2 = mainActivity.appsList.findViewHolderForAdapterPosition(indexOfPackage);
                    if (holder2 != null) {
                        View card2 = holder2.itemView.findViewById(R.id.card);
                        if (card2 != null) {
                            mainActivity.startFocusWobble(card2);
                            break;
                        }
                    }
                }
                break;
            case 20:
                // Same as kind 19, but for the home tiles, and focusRow moves focus to the row
                // before the wobble.
                int indexOfPackage2 = mainActivity.tileAdapter.indexOfPackage(mainActivity.pendingTitle);
                if (indexOfPackage2 >= 0) {
                    mainActivity.focusRow(indexOfPackage2);
                    RecyclerView.ViewHolder holder3 = mainActivity.recyclerView.findViewHolderForAdapterPosition(indexOfPackage2);
                    if (holder3 != null) {
                        View card3 = holder3.itemView.findViewById(R.id.card);
                        if (card3 != null) {
                            mainActivity.startFocusWobble(card3);
                            break;
                        }
                    }
                }
                break;
            case 21:
                mainActivity.onBackStateChanged();
                break;
            case 22:
                mainActivity.getClass();
                // wp_clock_day defaults to true and is inverted. The wallpaper cache is cleared
                // before the refresh so no cached render is drawn again.
                boolean showDay = !WallpaperHelper.getPrefs(mainActivity).getBoolean("wp_clock_day", true);
                WallpaperHelper.getPrefs(mainActivity).edit().putBoolean("wp_clock_day", showDay).apply();
                WallpaperHelper.clearCache();
                mainActivity.refreshWallpaper();
                break;
            case 23:
                mainActivity.refreshWallpaper();
                break;
            case 24:
                mainActivity.recreate();
                break;
            case 25:
                mainActivity.getClass();
                // The toast shows only when requestOverlayPermission returns false.
                if (!LauncherUtils.requestOverlayPermission(mainActivity)) {
                    Toast.makeText(mainActivity, "Not offered by this TV's Settings. From a computer: adb shell appops set com.elsano.tvos SYSTEM_ALERT_WINDOW allow", Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            case 26:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.WIFI_SETTINGS"));
                break;
            case 27:
                // Runs only when rootFrame is fully shown (alpha of at least 0.99 allows for float
                // rounding) and loadQueue is empty. It hides every other visible child except
                // bottomBar3 and queues it, so a non-empty queue means the step already ran.
                if (mainActivity.rootFrame.getVisibility() == View.VISIBLE && mainActivity.rootFrame.getAlpha() >= 0.99f) {
                    ArrayList queue = mainActivity.loadQueue;
                    if (queue.isEmpty()) {
                        for (int childIndex = 0; childIndex < mainActivity.rootLayout.getChildCount(); childIndex++) {
                            View childAt = mainActivity.rootLayout.getChildAt(childIndex);
                            if (childAt != mainActivity.rootFrame && childAt != mainActivity.bottomBar3 && childAt.getVisibility() == View.VISIBLE) {
                                queue.add(childAt);
                                childAt.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    }
                }
                break;
            case 28:
                mainActivity.updateCardTransforms();
                break;
            default:
                mainActivity.bottomLayout.getChildAt(0).requestFocus();
                break;
        }
    }
}
