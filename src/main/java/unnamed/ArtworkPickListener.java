package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.StandByActivity;

/**
 * Row actions around pictures and screens, by kind. 0 lifts one bottom-bar view out of sight (the
 * staggered exit of the Recents cards); 1 previews StandBy; 2 asks the TV to make tvOS its Home
 * app; 3, 4, 5 and 6 pick a picture for the settings background, the StandBy wallpaper, the
 * Continue Watching background and the fractal glass background.
 */
public final class ArtworkPickListener implements Runnable {
    public final MainActivity activity;
    public final View view;
    public final int kind;

    public ArtworkPickListener(MainActivity activity, View view, int kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                this.view.animate().alpha(0.0f).translationY(-24.0f * activity.density).setDuration(220L).start();
                return;
            case 1:
                activity.startActivity(new Intent(activity, StandByActivity.class));
                return;
            case 2:
                // Request 42 refreshes the launcher state once the TV's Home choice returns.
                if (!TvUtils.launchHomeChooser(activity, 42)) {
                    activity.launchIntent(new Intent(Settings.ACTION_HOME_SETTINGS));
                }
                return;
            case 3:
                // Read back in onActivityResult (request 41) and saved as settings_bg.jpg.
                activity.dataReady = true;
                activity.pickImage(this.view);
                return;
            case 4:
                activity.pendingFlag = true;
                activity.pickImage(this.view);
                return;
            case 5:
                // With no target flag set, the picture becomes the Continue Watching background.
                activity.pickImage(this.view);
                return;
            default:
                activity.hasHeroImage = true;
                activity.pickImage(this.view);
                return;
        }
    }
}
