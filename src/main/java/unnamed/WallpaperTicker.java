/*
 * A self-rescheduling task on a StandbyClockView, with two modes. Mode 0 redraws the clock and
 * posts itself again just after the next second or minute boundary. Any other mode steps the
 * wallpaper slideshow when it is enabled and reposts itself after the configured interval. Each
 * run reposts this same instance, so the loop keeps going until its callbacks are removed from the
 * view.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WallpaperTicker implements Runnable {
    public final StandbyClockView view;
    public final int mode;
    public WallpaperTicker(StandbyClockView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final StandbyClockView view = this.view;
                view.invalidate();
                long currentTimeMillis = System.currentTimeMillis();
                int i = view.layout;
                // Layouts 1 and 6, and layout 0 when either side's layout is 1 or below, tick
                // every second; all others tick every minute.
                long j = (i == 1 || i == 6 || (i == 0 && (view.leftLayout <= 1 || view.rightLayout <= 1))) ? 1000L : 60000L;
                // Waits until the next multiple of the period plus 5 ms, so the redraw lands just
                // after the boundary: with a 60000 ms period and 59000 ms into the minute, the
                // delay is 1005 ms.
                view.postDelayed(this, (j - (currentTimeMillis % j)) + 5);
                return;
            }
            default: {
                final StandbyClockView view = this.view;
                Context context = view.getContext();
                SharedPreferences prefs = WallpaperHelper.getPrefs(context);
                // The theme advances only when the slideshow preference is on and the current
                // theme is a scene wallpaper or 2301; the task reposts either way.
                if (prefs.getBoolean("wp_sb_slide", false)) {
                    int i = view.themeId;
                    if (WallpaperHelper.isSceneWallpaper(i) || i == 2301) {
                        int newId;
                        int current = view.themeId;
                        if (current != 2301) {
                            // Scenes run 2200 up to 2200 + count - 1; each tick moves to the next
                            // one.
                            if (current >= 2200 && current < 2200 + DepthWallpaper.count - 1) {
                                newId = current + 1;
                            } else if (current == 2200 + DepthWallpaper.count - 1) {
                                // After the last scene show 2301 and reseed the next cycle
                                context.getSharedPreferences("appearance", 0).edit()
                                        .putLong("wp_sb_seed", (System.nanoTime() >>> 3) % 100000L)
                                        .apply();
                                newId = 2301;
                            } else {
                                // Any scene id outside the 2200 range, and 2301 itself, restarts
                                // the cycle at 2200.
                                newId = 2200;
                            }
                        } else {
                            newId = 2200;
                        }
                        view.themeId = newId;
                        view.invalidate();
                    }
                }
                // The interval comes from wp_sb_slide_sec (default 300) and is clamped to at least
                // 15 seconds, e.g. a stored 5 still waits 15000 ms.
                view.postDelayed(this, Math.max(15, WallpaperHelper.getPrefs(context).getInt("wp_sb_slide_sec", 300)) * 1000L);
                return;
            }
        }
    }
}
