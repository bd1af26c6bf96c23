/*
 * One Runnable type for many small activity actions, with the mode given at construction picking
 * which one runs. Some modes open a SettingsPanel page, some launch system settings intents, some
 * refresh or build the control center, and others tidy views and layers. The AirPlay mode tries,
 * in order, a vendor broadcast, a fixed receiver activity and then any installed launcher app
 * whose package or label looks like an AirPlay receiver. Each run reads the activity's current
 * fields when it executes, not when it was built.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.Locale;

public final class MainActivityAction implements Runnable {
    public final MainActivity activity;
    /**
     * Action selector for run(); modes 2 and 4 do the same thing, as do 19 and 20.
     */
    public final int forceHardwareLayer;
    public MainActivityAction(MainActivity mainActivity, int i) {
        this.forceHardwareLayer = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.forceHardwareLayer) {
            case 0:
                // Refreshes only when the control center has been inflated; otherwise the run does
                // nothing.
                View view = mainActivity.controlCenterView;
                if (view != null) {
                    mainActivity.refreshControlCenter(view);
                    return;
                }
                return;
            case 1:
                mainActivity.showSettingsMenu();
                return;
            case 2:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.DISPLAY_SETTINGS"));
                return;
            case 3:
                PackageManager packageManager = mainActivity.getPackageManager();
                boolean hasTclAirplay = false;
                // getPackageInfo throws NameNotFoundException when the package is missing, so the
                // flag stays false and the vendor path is skipped.
                try {
                    packageManager.getPackageInfo("com.tcl.airplay2", 0);
                    hasTclAirplay = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (hasTclAirplay) {
                    boolean tvAppEnabled = false;
                    try {
                        tvAppEnabled = packageManager.getApplicationInfo("com.tcl.tv", 0).enabled;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // The vendor receiver is used only if the companion TV app exists and is
                    // enabled; otherwise the user gets a toast and none of the fallbacks are
                    // tried.
                    if (!tvAppEnabled) {
                        Toast.makeText(mainActivity, R.string.airplay_needs_tv_app, 1).show();
                        return;
                    }
                    // If sending the broadcast throws, control falls through to the fixed receiver
                    // activity below instead of returning.
                    try {
                        mainActivity.sendBroadcast(new Intent("Show.Home.AirplayAPK").setPackage("com.tcl.airplay2"));
                        return;
                    } catch (Exception e) {
                    }
                }
                Intent airplayIntent = new Intent().setClassName("com.mediatek.AirplayAPK", "com.mediatek.activity.TVActivity");
                // A null resolve means the fixed receiver activity isn't installed, so the search
                // below runs over leanback launcher apps first, then regular launcher apps.
                if (packageManager.resolveActivity(airplayIntent, 0) == null) {
                    String[] categories = {"android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.LAUNCHER"};
                    for (int i23 = 0; i23 < 2; i23++) {
                        String category = categories[i23];
                        // Fall back to any launchable app whose package or label looks like an AirPlay receiver
                        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory(category), 0)) {
                            // Package name and label are joined and lower-cased with Locale.ROOT,
                            // so a match on "airplay", "airscreen" or "airreceiver" works whatever
                            // case either part uses.
                            String text = (info.activityInfo.packageName + " " + info.loadLabel(packageManager)).toLowerCase(Locale.ROOT);
                            if (!text.contains("airplay") && !text.contains("airscreen") && !text.contains("airreceiver")) {
                                continue;
                            }
                            // The launch uses the same category the app was found under, together
                            // with its exact component.
                            Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory(category);
                            ActivityInfo activityInfo = info.activityInfo;
                            mainActivity.launchIntent(launchIntent.setClassName(activityInfo.packageName, activityInfo.name));
                            return;
                        }
                    }
                    // Reached only when no activity in either category matched.
                    Toast.makeText(mainActivity, R.string.no_airplay, 1).show();
                    return;
                }
                mainActivity.launchIntent(airplayIntent);
                return;
            case 4:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.DISPLAY_SETTINGS"));
                return;
            case 5:
                mainActivity.focusControlCenterTile(null);
                return;
            case 6:
                mainActivity.resetArmed = false;
                return;
            case 7:
                mainActivity.getClass();
                Intent intent = new Intent("com.google.android.settings.CAST_RECEIVER_SETTINGS");
                // The cast receiver settings screen is launched only if some activity resolves it;
                // otherwise the general settings screen opens.
                if (mainActivity.getPackageManager().resolveActivity(intent, 0) != null) {
                    mainActivity.launchIntent(intent);
                    return;
                } else {
                    mainActivity.launchIntent(new Intent("android.settings.SETTINGS"));
                    return;
                }
            case 8:
                // Runs the shown-frame callback only if the root frame is still visible when this
                // runs.
                if (mainActivity.rootFrame.getVisibility() == View.VISIBLE) {
                    mainActivity.onRootFrameShown();
                    return;
                }
                return;
            case 9:
                // Each settings mode opens a new SettingsPanel with a title and a page binder; the
                // number passed to the binder picks which page it fills.
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.settings_status_weather), new TvSettingsPage(mainActivity, 13));
                return;
            case 10:
                new SettingsPanel(mainActivity).open2("Developer Options", new TvSettingsPage(mainActivity, 9));
                return;
            case 11:
                new SettingsPanel(mainActivity).open2("About", new SettingsPageBinder(mainActivity, 7));
                return;
            case 12:
                new SettingsPanel(mainActivity).open2("Wallpaper", new TvSettingsPage(mainActivity, 16));
                return;
            case 13:
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.appearance), new TvSettingsPage(mainActivity, 1));
                return;
            case 14:
                new SettingsPanel(mainActivity).open2("Dock Style", new TvSettingsPage(mainActivity, 18));
                return;
            case 15:
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.settings_general), new SettingsPageBinder(mainActivity, 1));
                return;
            case 16:
                new SettingsPanel(mainActivity).open2("Date & Time", new TvSettingsPage(mainActivity, 6));
                return;
            case 17:
                new SettingsPanel(mainActivity).open2("Restore Settings", new SettingsPageBinder(mainActivity, 2));
                return;
            case 18:
                // Builds the control center at most once, and never on an activity that is
                // finishing or destroyed.
                if (mainActivity.controlCenterView != null || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                FrameLayout frameLayout = (FrameLayout) mainActivity.findViewById(R.id.controlCenterContainer);
                if (frameLayout != null) {
                    // Inflated without attaching, so setupControlCenter can wire the view before
                    // it is added to the container.
                    View inflate = mainActivity.getLayoutInflater().inflate(R.layout.control_center, (ViewGroup) frameLayout, false);
                    mainActivity.controlCenterView = inflate;
                    mainActivity.setupControlCenter(inflate);
                    // Fixed width of 262 dp converted to pixels, e.g. 393 px at density 1.5, and
                    // -2 (wrap content) height.
                    frameLayout.addView(mainActivity.controlCenterView, new FrameLayout.LayoutParams((int) (mainActivity.density * 262.0f), -2));
                    return;
                }
                return;
            case 19:
                // Reapplies the cached wallpaper bitmap with a 0 ms argument.
                mainActivity.onWallpaperLoaded(mainActivity.cachedBitmap, 0L);
                return;
            case 20:
                mainActivity.onWallpaperLoaded(mainActivity.cachedBitmap, 0L);
                return;
            case 21:
                new SettingsPanel(mainActivity).open2("Location", new TvSettingsPage(mainActivity, 14));
                return;
            case 22:
                mainActivity.getClass();
                mainActivity.launchIntent(new Intent("android.settings.SOUND_SETTINGS"));
                return;
            case 23:
                new SettingsPanel(mainActivity).open2(mainActivity.getString(R.string.remote_buttons), new TvSettingsPage(mainActivity, 15));
                return;
            case 24:
                new SettingsPanel(mainActivity).open2("Storage", new TvSettingsPage(mainActivity, 5));
                return;
            case 25:
                mainActivity.populateControlPanel();
                return;
            case 26:
                mainActivity.showInputsPopup();
                return;
            case 27:
                mainActivity.runPostedAction();
                return;
            case 28:
                // Hides the content frame, clears the second background view and sets the content
                // and clock views back to layer type 0 (none), if they exist.
                mainActivity.contentFrame.setVisibility(View.GONE);
                mainActivity.backgroundView2.setImageDrawable(null);
                mainActivity.backgroundView2.setBackgroundColor(0);
                View view2 = mainActivity.contentView;
                if (view2 != null) {
                    view2.setLayerType(0, null);
                }
                View view3 = mainActivity.clockText;
                if (view3 != null) {
                    view3.setLayerType(0, null);
                    return;
                }
                return;
            default:
                // Any unlisted mode only clears the content view's hardware layer.
                View view4 = mainActivity.contentView;
                if (view4 != null) {
                    view4.setLayerType(0, null);
                    return;
                }
                return;
        }
    }
}
