/*
 * Runs one menu action for a MainActivity, picked by the kind code given at construction. Many
 * kinds hide the side panel with an animation and pass a MainActivityAction, MainActivityTask2 or
 * ActivityTask with its own code to run once the panel is hidden. The other kinds act in place:
 * they toggle the home widgets, aerial or dark mode preferences, advance a depth scene, open a
 * named panel or a SettingsPanel page, clear a hidden backdrop, or refresh the control center.
 * Kinds 11 and 12 post this class again with kinds 28 and 29, so the control center refreshes 100
 * ms later.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class MenuActionTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MenuActionTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity;
        switch (this.kind) {
            // getClass() here and in the other cases only forces a NullPointerException when
            // activity is null. Kind 0 hides the side panel and passes a MainActivityTask2 with
            // code 3 to run afterwards.
            case 0:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityTask2(mainActivity, 3));
                return;
            case 1:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 9));
                return;
            case 2:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 14));
                return;
            case 3:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityTask2(mainActivity, 14));
                return;
            case 4:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityTask2(mainActivity, 20));
                return;
            case 5:
                mainActivity = this.activity;
                // Kinds 5 and 10 ask the activity for a panel by name ("inputs" or "weather")
                // without hiding the side panel first.
                mainActivity.requestPanel("inputs");
                return;
            case 6:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 21));
                return;
            case 7:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityTask2(mainActivity, 29));
                return;
            case 8:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 17));
                return;
            case 9:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 11));
                return;
            case 10:
                mainActivity = this.activity;
                mainActivity.requestPanel("weather");
                return;
            case 11:
                mainActivity = this.activity;
                mainActivity.getClass();
                // Reads home_widgets from the "appearance" preferences, defaulting to false, and
                // stores the inverse through the LauncherUtils handle. While the key is unset, the
                // first toggle therefore writes true.
                boolean z = !mainActivity.getSharedPreferences("appearance", 0).getBoolean("home_widgets", false);
                LauncherUtils.getHomeWidgetPrefs(mainActivity).edit().putBoolean("home_widgets", z).apply();
                // The overlay panel is removed before the refresh is scheduled.
                mainActivity.removeOverlayPanel();
                // Posts kind 28 to the main handler 100 ms later, which refreshes
                // controlCenterView if it still exists.
                mainActivity.mainHandler.postDelayed(new MenuActionTask(mainActivity, 28), 100);
                return;
            case 12:
                mainActivity = this.activity;
                mainActivity.getClass();
                // Same toggle for aerial_on, which also defaults to false when unset.
                boolean z2 = !mainActivity.getSharedPreferences("appearance", 0).getBoolean("aerial_on", false);
                LauncherUtils.getAerialPrefs(mainActivity).edit().putBoolean("aerial_on", z2).apply();
                // Restarts the idle timers after the flag changes. Kind 29, posted 100 ms later,
                // falls through to the default case and refreshes the control center.
                mainActivity.resetIdleTimers();
                mainActivity.mainHandler.postDelayed(new MenuActionTask(mainActivity, 29), 100);
                return;
            case 13:
                mainActivity = this.activity;
                mainActivity.getClass();
                // The scene advances only when the wallpaper is a scene wallpaper and the shelf
                // content mode is "wallpaper". Otherwise only a hint toast appears and no state
                // changes.
                if (WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(mainActivity)) && "wallpaper".equals(AppearancePrefs.getShelfContentMode(mainActivity))) {
                    WallpaperHelper.advanceScene(mainActivity);
                    // Sets heroLoading to true after advancing the scene. The toast tells the user
                    // that the new scene shows once Control Center closes.
                    mainActivity.heroLoading = true;
                    Toast.makeText(mainActivity, "Next scene shows when you close Control Center", 0).show();
                } else {
                    Toast.makeText(mainActivity, "Choose a Depth Scene wallpaper in Settings > Wallpaper first", 0).show();
                }
                return;
            case 14:
                mainActivity = this.activity;
                mainActivity.getClass();
                // Unlike the hiding cases, kind 14 uses runAfterSidebarHide rather than
                // hideSidePanelAnimated to defer MainActivityAction code 1.
                mainActivity.runAfterSidebarHide(new MainActivityAction(mainActivity, 1));
                return;
            case 15:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 22));
                return;
            case 16:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 2));
                return;
            case 17:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityTask2(mainActivity, 27));
                return;
            case 18:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 3));
                return;
            case 19:
                mainActivity = this.activity;
                mainActivity.getClass();
                mainActivity.hideSidePanelAnimated(new MainActivityAction(mainActivity, 7));
                return;
            case 20:
                mainActivity = this.activity;
                mainActivity.getClass();
                // Dark mode flips without closing the panel. The hold-until time is updated, the
                // theme toggle inside ccPanelView is refreshed, and the shelves are rebuilt to
                // pick up the new mode.
                AppearancePrefs.setDarkMode(mainActivity, !AppearancePrefs.isDarkMode(mainActivity));
                LauncherUtils.updateDarkHoldUntil(mainActivity);
                mainActivity.updateThemeToggle(mainActivity.ccPanelView, true);
                mainActivity.rebuildShelves();
                return;
            case 21:
                mainActivity = this.activity;
                mainActivity.getClass();
                // Kind 21 defers an ActivityTask rather than a MainActivityAction or
                // MainActivityTask2.
                mainActivity.hideSidePanelAnimated(new ActivityTask(mainActivity, 21));
                return;
            case 22:
                mainActivity = this.activity;
                // Clears the backdrop's drawable and background only when the view exists and its
                // alpha is exactly 0. A backdrop that is still partly visible is left untouched.
                if (mainActivity.backdropImage != null && mainActivity.backdropImage.getAlpha() == 0.0f) {
                    mainActivity.backdropImage.setImageDrawable(null);
                    mainActivity.backdropImage.setBackgroundColor(0);
                    return;
                }
                return;
            case 23:
                mainActivity = this.activity;
                // handleAction(0, "") runs only while the overlay is visible; otherwise the task
                // does nothing.
                if (mainActivity.isOverlayVisible()) {
                    mainActivity.handleAction(0, "");
                    return;
                }
                return;
            case 24:
                mainActivity = this.activity;
                // Kinds 24 to 27 each open a SettingsPanel with a title and a page binder, for
                // standby, default launcher, Wi-Fi and VPN.
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.cat_standby), new TvSettingsPage(mainActivity, 29));
                return;
            case 25:
                mainActivity = this.activity;
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.default_launcher), new SettingsPageBinder(mainActivity, 6));
                return;
            case 26:
                mainActivity = this.activity;
                new SettingsPanel(mainActivity).open2("Wi-Fi", new SettingsPageBinder(mainActivity, 8));
                return;
            case 27:
                mainActivity = this.activity;
                new SettingsPanel(mainActivity).open2("VPN", new TvSettingsPage(mainActivity, 22));
                return;
            case 28:
                mainActivity = this.activity;
                // Kind 28, and the default case reached by 29 or any unknown code, refresh the
                // control center only when controlCenterView is non-null at the time the delayed
                // task runs.
                if (mainActivity.controlCenterView != null) {
                    mainActivity.refreshControlCenter(mainActivity.controlCenterView);
                }
                return;
            default:
                mainActivity = this.activity;
                if (mainActivity.controlCenterView != null) {
                    mainActivity.refreshControlCenter(mainActivity.controlCenterView);
                }
                return;
        }
    }
}
