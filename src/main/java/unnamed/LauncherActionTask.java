/*
 * Stores or removes a key remap for one id, chosen by mode. Modes 0 and 3 save packageName as is,
 * mode 1 prefixes it with app:, and any unlisted mode prefixes launcher:. Mode 2 deletes the
 * entry, shows a short toast naming packageName, and posts ActivityActionTask mode 0 after 260 ms.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class LauncherActionTask implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final int id;
    public final String packageName;

    public LauncherActionTask(MainActivity activity, int id, String packageName, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        int id = this.id;
        String packageName = this.packageName;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.saveRemap(id, packageName);
                return;
            }
            case 1: {
                activity.saveRemap(id, "app:" + packageName);
                return;
            }
            case 2: {
                // Removal edits the remaps prefs directly rather than going through saveRemap; the
                // key is k followed by the id, e.g. k23 for id 23.
                activity.getSharedPreferences("remaps", 0).edit().remove("k" + id).apply();
                Toast.makeText(activity, activity.getString(R.string.remap_removed, packageName), 0).show();
                activity.handler.postDelayed(new ActivityActionTask(activity, 0), 260L);
                return;
            }
            case 3: {
                activity.saveRemap(id, packageName);
                return;
            }
            default: {
                activity.saveRemap(id, "launcher:" + packageName);
                return;
            }
        }
    }
}
