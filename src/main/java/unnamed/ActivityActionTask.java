/*
 * Runs one of 29 numbered launcher actions against a MainActivity, chosen by an integer code that
 * is fixed when the task is built. Most codes close the side panel through hideSidePanelAnimated
 * and hand it another task (MainActivityTask2, MainActivityAction or MenuActionTask with its own
 * code) to run next. Others flip an appearance preference, refresh the part of the screen it
 * affects, and post a follow-up task on the activity's mainHandler after 200 or 300 ms. Code 2
 * re-selects the hero row, and codes 13 and 24 open a panel directly without closing the side
 * panel first.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class ActivityActionTask implements Runnable {
    /**
     * Branch selector for run: values 0 to 28 each have their own case, and any other value,
     * negative ones included, takes the default branch.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityActionTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Always 0; it is only used as the code given to MainActivityTask2 in case 8.
        int firstTask = 0;
        switch (action) {
            case 0: {
                activity.showRemapPopup();
                return;
            }
            case 1: {
                MainActivity thisA = activity;
                thisA.refreshWallpapers();
                // cacheReady is read after refreshWallpapers returns, so the message reflects the
                // state at that point; duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(thisA, OnlineWallpapers.cacheReady ? "Wallpapers updated" : "Couldn't reach the service", 0).show();
                return;
            }
            case 2: {
                MainActivity host = activity;
                // While the activity reports busy, only heroLoading is set and the row is not
                // re-selected.
                if (host.isBusy()) {
                    host.heroLoading = true;
                    return;
                }
                int oldIndex = host.currentIndex;
                // The row is re-selected only when animateHeroIn is on, currentIndex is 0 or more,
                // and the shelf mode is "wallpaper"; with animation off in wallpaper mode only
                // applyWallpaperIfNeeded runs, and every other combination does nothing.
                if (!host.animateHeroIn || oldIndex < 0 || !"wallpaper".equals(AppearancePrefs.getShelfContentMode(host))) {
                    if (!host.animateHeroIn && "wallpaper".equals(AppearancePrefs.getShelfContentMode(host))) {
                        host.applyWallpaperIfNeeded();
                        return;
                    }
                    return;
                }
                // The saved index is replayed after currentIndex is cleared: with currentIndex 3,
                // oldIndex becomes 3, currentIndex becomes -1, then onRowSelected(3) runs.
                host.currentIndex = -1;
                host.onRowSelected(oldIndex);
                return;
            }
            case 3: {
                MainActivity host = activity;
                // The result of getClass is unused; on a null activity the call throws
                // NullPointerException before any action runs, as it does in the cases below that
                // use it.
                host.getClass();
                // Codes 3, 4, 10 to 12, 14 to 23, 25 to 28 and default differ only in which
                // follow-up task and code are handed to hideSidePanelAnimated.
                host.hideSidePanelAnimated(new MainActivityTask2(host, 21));
                return;
            }
            case 4: {
                MainActivity thisA = activity;
                thisA.getClass();
                thisA.hideSidePanelAnimated(new MainActivityAction(thisA, 4));
                return;
            }
            case 5: {
                MainActivity host = activity;
                host.getClass();
                // Passes the opposite of the current liquid-glass setting, then posts
                // MainActivityTask2 code 22 after 300 ms.
                host.applyFrostStyle(!AppearancePrefs.isLiquidGlass(host));
                host.mainHandler.postDelayed(new MainActivityTask2(host, 22), 300);
                return;
            }
            case 6: {
                MainActivity host = activity;
                host.getClass();
                // Toggle: a mode that isOffMode accepts becomes "app_cw", any other mode becomes
                // "off"; reloadContent runs at once and MainActivityAction code 0 follows after
                // 200 ms.
                AppearancePrefs.setShelfContentMode(host, AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(host)) ? "app_cw" : "off");
                host.reloadContent();
                host.mainHandler.postDelayed(new MainActivityAction(host, 0), 200);
                return;
            }
            case 7: {
                MainActivity host = activity;
                host.getClass();
                // Flips the "statusbar" show option and redraws the status bar before the delayed
                // follow-up.
                AppearancePrefs.setShowOption(host, "statusbar", !AppearancePrefs.isShowEnabled(host, "statusbar"));
                host.refreshStatusBar();
                host.mainHandler.postDelayed(new MainActivityTask2(host, 24), 200);
                return;
            }
            case 8: {
                MainActivity host = activity;
                host.getClass();
                // Stores the other clock format: a 24-hour clock writes 12 and anything else
                // writes 24, straight into the "appearance" preferences under clock_hours.
                int hours = AppearancePrefs.is24HourClock(host) ? 12 : 24;
                host.getSharedPreferences("appearance", 0).edit().putInt("clock_hours", hours).apply();
                host.refreshStatusBar();
                host.mainHandler.postDelayed(new MainActivityTask2(host, firstTask), 200);
                return;
            }
            case 9: {
                MainActivity host = activity;
                host.getClass();
                // The new value is the negation of wp_depth_show in the "appearance" preferences,
                // default false, so a missing key yields true; it is then written through
                // WallpaperHelper.getPrefs before scheduleDepthRefresh.
                boolean next = !host.getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false);
                WallpaperHelper.getPrefs(host).edit().putBoolean("wp_depth_show", next).apply();
                host.scheduleDepthRefresh();
                host.mainHandler.postDelayed(new MainActivityTask2(host, 17), 200);
                return;
            }
            case 10: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 13));
                return;
            }
            case 11: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 12));
                return;
            }
            case 12: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 12));
                return;
            }
            case 13: {
                MainActivity thisA = activity;
                // Opens the Wi-Fi panel immediately, without closing the side panel.
                thisA.requestPanel("wifi");
                return;
            }
            case 14: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MenuActionTask(host, 24));
                return;
            }
            case 15: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 23));
                return;
            }
            case 16: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 16));
                return;
            }
            case 17: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 15));
                return;
            }
            case 18: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MenuActionTask(host, 26));
                return;
            }
            case 19: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 10));
                return;
            }
            case 20: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MenuActionTask(host, 27));
                return;
            }
            case 21: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 11));
                return;
            }
            case 22: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 18));
                return;
            }
            case 23: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 24));
                return;
            }
            case 24: {
                MainActivity thisA = activity;
                // Opens the Bluetooth panel immediately, without closing the side panel.
                thisA.requestPanel("bluetooth");
                return;
            }
            case 25: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 16));
                return;
            }
            case 26: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 10));
                return;
            }
            case 27: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityTask2(host, 28));
                return;
            }
            case 28: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MainActivityAction(host, 15));
                return;
            }
            // Every code outside 0 to 28 ends here and runs MenuActionTask code 25 once the side
            // panel is hidden.
            default: {
                MainActivity host = activity;
                host.getClass();
                host.hideSidePanelAnimated(new MenuActionTask(host, 25));
                return;
            }
        }
    }
}
