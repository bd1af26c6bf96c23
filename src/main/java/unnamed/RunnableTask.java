/*
 * Wraps one of several deferred UI and system actions in a Runnable, chosen by kind. target and
 * argument are cast to the types that kind expects, and flag is its boolean input. Both
 * constructors fill the same four fields and differ only in parameter order. run dispatches to one
 * action per call: package changes, tile refresh, Wi-Fi and Bluetooth toggles that schedule a
 * follow-up on the activity's handler, loading recent-app previews, opening default-launcher
 * settings, saving a settings option, or, for any other kind, an online wallpaper fetch followed
 * by an optional callback.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final Object argument;

    public RunnableTask(Object target, boolean flag, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    public RunnableTask(Object target, Object argument, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    // Loads up to three recent apps into the preview, preferring cached thumbnails when flag is set.
    private void loadRecentThumbnails() {
        MainActivity mainActivity4 = (MainActivity) this.target;
        ArrayList packageNames = AppUsage.getRecentPackages(mainActivity4, 3);
        // Slot i follows the list position, so an app that fails to load leaves its slot unchanged
        // and later apps keep their positions.
        for (int i = 0; i < packageNames.size() && i < 3; i++) {
            HomeItem loadLeanbackApp = AppListAdapter.loadLeanbackApp(mainActivity4, (String) packageNames.get(i));
            if (loadLeanbackApp != null) {
                Bitmap raw;
                if (this.flag) {
                    String key = loadLeanbackApp.packageName;
                    // Cache reads are made under the CacheDefaults class lock.
                    synchronized (CacheDefaults.class) {
                        raw = (Bitmap) CacheDefaults.DEFAULT_CACHE.get(key);
                    }
                } else {
                    raw = null;
                }
                if (raw == null) {
                    // Falls back to rendering a 640x360 tile when flag is off or the cache holds
                    // no bitmap for the package.
                    raw = IconPackUtils.renderTile(mainActivity4, loadLeanbackApp, 640, 360, true);
                }
                RecentAppsView recentAppsView = (RecentAppsView) this.argument;
                recentAppsView.thumbnails[i] = raw;
                recentAppsView.titles[i] = loadLeanbackApp.key;
                // postInvalidate queues a redraw from any thread after each slot is filled.
                recentAppsView.postInvalidate();
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PackageHandler packageHandler = (PackageHandler) this.target;
                boolean value = this.flag;
                packageHandler.applyPackageChange((String) this.argument, value);
                break;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
        // The refresh runs only if no animation is in progress and the current dark-mode setting
        // still equals the value captured in flag; otherwise the task does nothing.
        if (!mainActivity.animating && AppearancePrefs.isDarkMode(mainActivity) == this.flag) {
            RecyclerView.Adapter timedSource = mainActivity.tileAdapter;
            ArrayList arrayList = (ArrayList) this.argument;
            int size = arrayList.size();
            timedSource.notifyItemRangeChanged(0, size);
            int pendingIndex = mainActivity.currentIndex;
            if (mainActivity.animateHeroIn && pendingIndex >= 0) {
                // currentIndex is cleared to -1 before onRowSelected receives the saved index.
                mainActivity.currentIndex = -1;
                mainActivity.onRowSelected(pendingIndex);
            }
            if (mainActivity.isOverlayVisible()) {
                // Running animations are cancelled so the alphas set here are not changed by them,
                // and a follow-up task is posted 60 ms later.
                mainActivity.backImage.animate().cancel();
                mainActivity.backImage.setAlpha(1.0f);
                mainActivity.iconView.animate().cancel();
                mainActivity.iconView.setAlpha(0.0f);
                mainActivity.mainHandler.postDelayed(new MainActivityTask2(mainActivity, 19), 60L);
            }
                }
                break;
            case 2:
                MainActivity mainActivity2 = (MainActivity) this.target;
        WifiManager wifiManager = (WifiManager) this.argument;
        if (wifiManager != null) {
            // flag holds the current state, so true turns Wi-Fi off. A null manager skips the
            // toggle, but the 700 ms refresh is still posted.
            wifiManager.setWifiEnabled(!this.flag);
        }
        mainActivity2.mainHandler.postDelayed(new ActivityUiTask(mainActivity2, 6), 700L);
                break;
            case 3:
        MainActivity mainActivity3 = (MainActivity) this.target;
        BluetoothAdapter bluetoothAdapter = (BluetoothAdapter) this.argument;
        boolean enabled = this.flag;
        // A SecurityException is swallowed, so the 900 ms refresh is posted whether or not the
        // toggle succeeded.
        try {
            if (enabled) {
                bluetoothAdapter.disable();
            } else {
                bluetoothAdapter.enable();
            }
        } catch (SecurityException ignored) {
        }
        mainActivity3.mainHandler.postDelayed(new MainActivityAction(mainActivity3, 25), 900L);
                break;
            case 4:
                loadRecentThumbnails();
                break;
            case 5:
                MainActivity mainActivity5 = (MainActivity) this.target;
        boolean skipSettings = this.flag;
        LineJoiner lineJoiner = (LineJoiner) this.argument;
        // When flag is set, the adb hint is shown at once without trying any settings screen.
        if (skipSettings) {
            Toast.makeText(mainActivity5, "Could not reach adb. On a computer: adb shell " + lineJoiner.join(), 1).show();
        } else {
            PackageManager packageManager = mainActivity5.getPackageManager();
            Intent[] intentArr = {new Intent("android.settings.HOME_SETTINGS"), new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS")};
            for (int i = 0; i < 2; i++) {
                Intent intent = intentArr[i];
                if (intent.resolveActivity(packageManager) != null) {
                    ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
                    // A screen whose package name contains frameworkpackagestubs is skipped, while
                    // a null ResolveInfo still goes on to startActivity. Example: if HOME_SETTINGS
                    // resolves to such a package, the loop tries MANAGE_DEFAULT_APPS_SETTINGS
                    // next.
                    if (resolveActivity == null || !resolveActivity.activityInfo.packageName.contains("frameworkpackagestubs")) {
                        try {
                            mainActivity5.startActivity(intent);
                        } catch (Exception ignored) {
                            continue;
                        }
                        Toast.makeText(mainActivity5, "Choose another launcher in the TV's Default apps screen", 1).show();
                        // return ends run after the first successful launch, skipping the adb
                        // fallback below.
                        return;
                    }
                }
            }
            // Reached only when neither intent started an activity.
            Toast.makeText(mainActivity5, "Could not reach adb. On a computer: adb shell " + lineJoiner.join(), 1).show();
        }
                break;
            case 6:
                boolean hidden = this.flag;
        // flag carries the hidden state, so the stored option value is its inverse.
        boolean show = !hidden;
        SettingsPanel settingsPanel = (SettingsPanel) this.target;
        MainActivity mainActivity6 = settingsPanel.host;
        AppearancePrefs.setShowOption(mainActivity6, (String) this.argument, show);
        settingsPanel.scheduleRefresh();
        mainActivity6.refreshStatusBar();
        settingsPanel.refreshLevel();
                break;
            default:
                Context context = (Context) this.target;
                Runnable runnable = (Runnable) this.argument;
                boolean runAnyway = this.flag;
                boolean fetchNow = false;
                try {
                    fetchNow = OnlineWallpapers.downloadWallpapers(context, OnlineWallpapers.getSubscription(context));
                } catch (Throwable t) {
                    Log.w("TvHome", "Online wallpaper fetch failed: " + t);
                } finally {
                    // The finally block clears fetchInProgress under the class lock even when the
                    // download throws.
                    synchronized (OnlineWallpapers.class) {
                        OnlineWallpapers.fetchInProgress = false;
                    }
                }
        // fetchNow stays false after any Throwable, so a failed fetch marks the cache not ready.
        // Example: an exception with flag false leaves cacheReady false and skips the callback;
        // with flag true the callback still runs.
        OnlineWallpapers.cacheReady = fetchNow;
        if (fetchNow) {
            WallpaperHelper.clearCache();
        }
        if (fetchNow || runAnyway) {
            runnable.run();
        }
                break;
        }
    }
}
