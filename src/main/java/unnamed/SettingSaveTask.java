/*
 * Deferred write of one setting. When run, it calls MainActivity.putSetting with the key, the
 * value, a second string chosen by useZero, and a SettingsActionTask with code 8 bound to the
 * panel, which putSetting receives as its follow-up task.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class SettingSaveTask implements Runnable {
    public final MainActivity activity;
    public final String key;
    public final SettingsPanel panel;
    public final boolean useZero;
    public final String fallback; // passed on when useZero is false; otherwise "0" is passed

    public SettingSaveTask(MainActivity activity, String key, String value, boolean useZero, String fallback, SettingsPanel panel) {
        this.activity = activity;
        this.key = key;
        this.value = value;
        this.useZero = useZero;
        this.fallback = fallback;
        this.panel = panel;
    }

    public final String value;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.getClass();
        String str = this.useZero ? "0" : this.fallback;
        // A fresh SettingsActionTask is built on every run rather than shared between runs.
        SettingsActionTask settingsActionTask = new SettingsActionTask(activity, this.panel, 8);
        activity.putSetting(this.key, this.value, str, settingsActionTask);
    }
}
