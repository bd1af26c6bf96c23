/*
 * Runs refresh steps for MainActivity in one of three modes. Mode 0 reposts a mode-2 copy of
 * itself to the activity's mainHandler. Mode 1 runs the wrapped task and shows a toast chosen by
 * activity.active. Mode 2, and any other value, runs the task, refreshes the wallpaper and shows a
 * toast chosen by OnlineWallpapers.cacheReady.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class RefreshTask implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final ActivityUiTask task;

    public RefreshTask(MainActivity mainActivity, ActivityUiTask activityUiTask, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.task = activityUiTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String message;
        MainActivity activity = this.activity;
        switch (this.type) {
            case 0:
                // The copy runs on the thread of mainHandler's looper. That is where the task,
                // refreshWallpaper and the toast then execute.
                activity.mainHandler.post(new RefreshTask(activity, this.task, 2));
                return;
            case 1:
                activity.getClass();
                this.task.run();
                // The message is decided after the task runs, so it reflects activity.active as
                // the task left it.
                if (activity.active) {
                    message = "Refreshed";
                } else {
                    message = "Couldn't reach the service";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            // Covers mode 2 and any other type value.
            default:
                activity.getClass();
                this.task.run();
                activity.refreshWallpaper();
                // The cacheReady flag is read after the task and the wallpaper refresh, so it
                // shows the state they left behind.
                if (OnlineWallpapers.cacheReady) {
                    message = "Wallpapers refreshed";
                } else {
                    message = "Couldn't reach the service";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
