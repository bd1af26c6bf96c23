/*
 * Reports the result of setting a picture with a short toast and, on success, refreshes the parts
 * of MainActivity that the flags choose. A failure shows only the failure toast.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class WallpaperResultTask implements Runnable
{
    public final MainActivity activity;
    public final boolean success;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;

    public WallpaperResultTask(final MainActivity mainActivity, final boolean ok, final boolean b, final boolean b2, final boolean b3, final boolean b4) {
        this.activity = mainActivity;
        this.success = ok;
        this.firstFlag = b;
        this.secondFlag = b2;
        this.thirdFlag = b3;
        this.fourthFlag = b4;
    }

    @Override
    public final void run() {
        final int visibleCardLimit = MainActivity.gridColumns;
        final MainActivity activity = this.activity;
        Toast.makeText(activity, activity.getString(this.success ? R.string.cw_picture_set : R.string.cw_picture_failed), Toast.LENGTH_SHORT).show();
        if (this.success) {
            // firstFlag takes precedence and refreshes the status bar. Otherwise, if secondFlag is
            // false, a result with neither the third nor the fourth flag calls onBackStateChanged.
            // With either of them set, the wallpaper is refreshed, and fourthFlag first stores the
            // shelf mode "wallpaper".
            if (this.firstFlag) {
                activity.refreshStatusBar();
            }
            else if (!this.secondFlag) {
                if (!this.thirdFlag && !this.fourthFlag) {
                    activity.onBackStateChanged();
                }
                else {
                    if (this.fourthFlag) {
                        AppearancePrefs.setShelfContentMode(activity, "wallpaper");
                    }
                    activity.refreshWallpaper();
                }
            }
            // Every success, whatever the flags, also refreshes the open settings panel if there
            // is one.
            final SettingsPanel activePanel = activity.activePanel;
            if (activePanel != null) {
                activePanel.refreshLevel();
            }
        }
    }
}
