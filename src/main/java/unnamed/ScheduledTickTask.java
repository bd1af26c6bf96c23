/*
 * Runs MainActivity's timed jobs, with the job chosen by mode. Modes 0, 2, 3 and 5 re-post
 * themselves on a handler, every 5 s, 30 s, 1 s and 60 s respectively. Modes 0 through 4 do
 * nothing once depthEnabled is false. Most modes also back off while a panel, either overlay or
 * rootFrame is showing. Mode 1 arms the shelf auto-scroll, mode 3 advances the shelf after
 * advance_sec of quiet, and the default mode captures blurTarget for a liquid-glass backdrop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.elsano.tvos.MainActivity;

import java.io.File;

public final class ScheduledTickTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ScheduledTickTask(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Scrolls one page and re-posts every 5 seconds only while the activity is paused
                // and has at least two items. Once any condition fails, the chain stops until
                // something posts it again.
                if (mainActivity.depthEnabled && mainActivity.isPaused && mainActivity.items != null && mainActivity.items.size() >= 2) {
                    mainActivity.scrollByPages(1, false);
                    mainActivity.uiHandler.postDelayed(this, 5000L);
                    return;
                }
                return;
            case 1: {
                // Gives up while the activity is finishing or destroyed, or while a panel or
                // either overlay is up.
                if (!mainActivity.depthEnabled || mainActivity.isFinishing() || mainActivity.isDestroyed() || mainActivity.activePanel != null || mainActivity.isOverlayVisible() || mainActivity.isOverlayVisible2()) {
                    return;
                }
                // Returns early whenever rootFrame is visible.
                View recents = mainActivity.rootFrame;
                if (recents != null && recents.getVisibility() == View.VISIBLE) {
                    return;
                }
                View root = mainActivity.rootFrame;
                if (root != null && root.getVisibility() == View.VISIBLE) {
                    return;
                }
                float[] ratios = AppearancePrefs.ALPHA_LEVELS;
                // Auto-scroll starts only when cw_idle_timer in the appearance preferences is
                // above 0 and the shelf content mode is not off.
                if (mainActivity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getInt("cw_idle_timer", 0) > 0
                        && !AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(mainActivity))) {
                    if (mainActivity.items != null && !mainActivity.items.isEmpty()) {
                        // Sets isPaused, which mode 0 of this class requires. Removing the pending
                        // runnable before posting leaves a single 5-second post even if this runs
                        // repeatedly.
                        mainActivity.isPaused = true;
                        mainActivity.focusFirstItem();
                        Handler handler = mainActivity.uiHandler;
                        Runnable runnable = mainActivity.autoScrollRunnable;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5000L);
                        return;
                    }
                }
                return;
            }
            case 2: {
                // Needs aerial_on. Standby opens once when nothing covers the screen and the chain
                // ends there; otherwise it retries every 30 seconds.
                if (mainActivity.depthEnabled && !mainActivity.isFinishing() && !mainActivity.isDestroyed() && mainActivity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getBoolean("aerial_on", false)) {
                    if (mainActivity.activePanel == null && !mainActivity.isOverlayVisible() && !mainActivity.isOverlayVisible2()) {
                        View recents = mainActivity.rootFrame;
                        if (recents == null || recents.getVisibility() != View.VISIBLE) {
                            View root = mainActivity.rootFrame;
                            if (root == null || root.getVisibility() != View.VISIBLE) {
                                mainActivity.openStandBy();
                                return;
                            }
                        }
                    }
                    mainActivity.uiHandler.postDelayed(this, 30000L);
                    return;
                }
                return;
            }
            case 3: {
                // Removing any pending copy first leaves one 1-second tick. Re-posting before the
                // checks keeps it ticking through early returns, and only a false depthEnabled
                // ends the chain.
                mainActivity.mainHandler.removeCallbacks(this);
                if (mainActivity.depthEnabled) {
                    mainActivity.mainHandler.postDelayed(this, 1000L);
                    int advanceSec = ShelfSuggestions.prefs(mainActivity).getInt("advance_sec", 8);
                    // advance_sec defaults to 8, and 0 or less disables advancing. Too few items,
                    // or a bottomPanel that is missing, hidden or below 0.9 alpha, also returns
                    // without resetting the countdown.
                    if (advanceSec <= 0 || mainActivity.items == null || mainActivity.items.size() < 2 || mainActivity.bottomPanel == null || mainActivity.bottomPanel.getVisibility() != View.VISIBLE || mainActivity.bottomPanel.getAlpha() < 0.9f) {
                        return;
                    }
                    if (!mainActivity.isPaused && !mainActivity.isTransitioning() && mainActivity.pendingTitle == null && mainActivity.menuOverlay == null && mainActivity.activePanel == null && !mainActivity.isOverlayVisible() && !mainActivity.isOverlayVisible2()) {
                        View recents = mainActivity.rootFrame;
                        if (recents == null || recents.getVisibility() != View.VISIBLE) {
                            View root = mainActivity.rootFrame;
                            if (root == null || root.getVisibility() != View.VISIBLE) {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // Example: with advance_sec 8, a page advance happens once uptime
                                // is at least 8000 ms past lastRefreshTime2.
                                if (uptimeMillis - mainActivity.lastRefreshTime2 >= advanceSec * 1000L) {
                                    mainActivity.scrollByPages(1, false);
                                }
                                return;
                            }
                        }
                    }
                    // Something is covering the shelf, so restart the auto-advance countdown.
                    mainActivity.lastRefreshTime2 = SystemClock.uptimeMillis();
                    return;
                }
                return;
            }
            case 4:
                if (mainActivity.depthEnabled) {
                    Bitmap bitmap = WallpaperHelper.cachedBitmap;
                    // Acts only when wp_depth_show is on and the wallpaper is a scene. A busy
                    // activity skips the scene advance but still schedules the next depth refresh.
                    if (mainActivity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getBoolean("wp_depth_show", false) && WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(mainActivity))) {
                        if (!mainActivity.isBusy()) {
                            WallpaperHelper.advanceScene(mainActivity);
                            mainActivity.refreshWallpaper();
                        }
                        mainActivity.scheduleDepthRefresh();
                        return;
                    }
                    return;
                }
                return;
            case 5: {
                mainActivity.refreshHomeWidgets();
                mainActivity.updateNetworkLabel();
                if (mainActivity.shouldShowWeatherPill()) {
                    // Weather is refreshed only when the pill is shown. A true result from
                    // applyDarkSchedule then rebuilds the shelves.
                    WeatherStore.refreshWeather(mainActivity, mainActivity.callbacks);
                }
                if (LauncherUtils.applyDarkSchedule(mainActivity)) {
                    mainActivity.rebuildShelves();
                }
                // If the shelf shows a scene wallpaper, a busy activity only sets heroLoading
                // instead of refreshing right away.
                if (WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(mainActivity)) && WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(mainActivity)) && "wallpaper".equals(AppearancePrefs.getShelfContentMode(mainActivity))) {
                    if (mainActivity.isBusy()) {
                        mainActivity.heroLoading = true;
                    } else {
                        mainActivity.refreshWallpaper();
                    }
                }
                // For wallpaper 503, the cached file name is compared with lastStatus from the
                // previous tick. A reload happens only when both names are known and differ, so
                // the first tick only records the name.
                if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(mainActivity)) && WallpaperHelper.getWallpaper(mainActivity) == 503) {
                    OnlineWallpapers.refreshAsync(mainActivity, false, new AnimTask(6, this));
                    File cachedFile = OnlineWallpapers.getCachedFile(mainActivity);
                    String name = cachedFile == null ? null : cachedFile.getName();
                    String lastName = OnlineWallpapers.lastStatus;
                    boolean changed = lastName != null && name != null && !name.equals(lastName);
                    OnlineWallpapers.lastStatus = name;
                    if (changed) {
                        if (mainActivity.isBusy()) {
                            mainActivity.heroLoading = true;
                        } else {
                            mainActivity.refreshWallpaper();
                        }
                    }
                }
                // Re-posts every 60 seconds, whatever happened above.
                mainActivity.mainHandler.postDelayed(this, 60000L);
                return;
            }
            default: {
                Bitmap snapshot;
                // Only in liquid-glass mode, and only when blurTarget is visible and already laid
                // out with a width above 0.
                if (AppearancePrefs.isLiquidGlass(mainActivity) && mainActivity.blurTarget != null && mainActivity.blurTarget.getWidth() > 0 && mainActivity.blurTarget.getVisibility() == View.VISIBLE) {
                    View root = mainActivity.rootFrame;
                    if (root != null && root.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    View backdrop = mainActivity.backdropImage;
                    // Skips capture while backdropImage is visible with alpha above 0.01.
                    if (backdrop == null || backdrop.getVisibility() != View.VISIBLE || mainActivity.backdropImage.getAlpha() <= 0.01f) {
                        try {
                            // A null snapshot or any Throwable from the capture quietly ends this
                            // pass.
                            snapshot = BitmapBlurer.captureView(mainActivity.blurTarget, MainActivity.scaledCount(4));

                            if (snapshot == null) {
                                return;
                            }
                        } catch (Throwable unused) {
                            return;
                        }
                        // The ratio is rounded to an int, so 2.6 becomes 3. The snapshot and ratio
                        // then go to BackgroundTask3 mode 3 on a new thread.
                        int round = Math.round(AppearancePrefs.getDefaultRatio() * 1);
                        new Thread(new BackgroundTask3(this, snapshot, round, 3)).start();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
