/*
 * Runs one package action for a setting: a nonzero mode uninstalls it through DebloatUtils and
 * zero disables it, each call getting a TvSettingsActions callback built with its own code.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class ActionRunnable2 implements Runnable {

    public final MainActivity activity;
    public final Setting option;

    @Override
    public void run() {
        if (mode != 0) {
            DebloatUtils.uninstallPackage(activity, option, new TvSettingsActions(activity, 17));
        } else {
            DebloatUtils.disablePackage(activity, option, new TvSettingsActions(activity, 23));
        }
    }

    public ActionRunnable2(MainActivity activity, Setting option, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.option = option;
    }

    public final int mode;
}
