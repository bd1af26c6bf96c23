/*
 * Either applies wallpaper index 500 or starts an image pick. When wallpaperRequested is true and
 * flagged is false, the shelf switches to wallpaper mode, index 500 is saved, and the wallpaper
 * and panel refresh. Every other combination sets activity.hasFocus to true and calls pickImage
 * with the view.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class WallpaperApplyTask implements Runnable {

    public final MainActivity activity;
    public final boolean wallpaperRequested;
    public final boolean flagged;
    public final SettingsPanel panel;
    public final View view;

    public WallpaperApplyTask(MainActivity activity, boolean wallpaperRequested, boolean flagged, SettingsPanel panel, View view) {
        this.activity = activity;
        this.wallpaperRequested = wallpaperRequested;
        this.flagged = flagged;
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        if (wallpaperRequested && !this.flagged) {
            AppearancePrefs.setShelfContentMode(activity, "wallpaper");
            WallpaperHelper.setWallpaperIndex(activity, 500);
            activity.refreshWallpaper();
            panel.refreshLevel();
            return;
        }
        // The flag that sends the picked picture to wallpaper.jpg (WallpaperTask2's last one).
        activity.hasFocus = true;
        activity.pickImage(view);
    }
}
