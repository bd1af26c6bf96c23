/*
 * Handles two callbacks that share one set of captured state. onResult either runs the payload
 * task or shows a toast about lost ADB rights or lost launcher status. It then refreshes the panel
 * if that panel is still active. applyPackageChange shows a message, resets cardSelection and may
 * leave the panel. In every case it then posts ActivityTask 19 to run after three seconds.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class ConnectionCallback implements ResultCallback, PackageHandler {
    public final MainActivity activity;
    public final boolean adbMode;
    /**
     * Payload type depends on the caller. onResult() casts it to RunnableTask, and
     * applyPackageChange() casts it to String. Any other type throws ClassCastException.
     */
    public final Object payload;
    public final SettingsPanel panel;

    public ConnectionCallback(MainActivity mainActivity, Object obj, boolean z, SettingsPanel settingsPanel) {
        this.activity = mainActivity;
        this.payload = obj;
        this.adbMode = z;
        this.panel = settingsPanel;
    }

    @Override // unnamed.ResultCallback
    public final void onResult(String str, boolean z) {
        MainActivity mainActivity = this.activity;
        MainActivity mainActivity2 = mainActivity;
        boolean z2 = this.adbMode;
        Object obj = this.payload;
        SettingsPanel settingsPanel = this.panel;
        mainActivity2.getClass();
        // A false flag runs the payload task. A true flag only reports the loss, worded by
        // adbMode.
        if (!z) {
            ((RunnableTask) obj).run();
        } else {
            Toast.makeText(mainActivity2, z2 ? "ADB rights revoked" : "tvOS is no longer the default launcher. Press Home to choose another.", 1).show();
        }
        // The identity check skips the refresh once another panel has replaced this one.
        if (mainActivity2.activePanel == settingsPanel) {
            settingsPanel.refreshLevel();
        }
    }

    @Override // unnamed.PackageHandler
    public final void applyPackageChange(String str, boolean z) {
        MainActivity mainActivity = this.activity;
        MainActivity mainActivity2 = mainActivity;
        Object obj = this.payload;
        boolean z2 = this.adbMode;
        SettingsPanel settingsPanel = this.panel;
        // When the flag is set, the incoming message is replaced by a connecting notice built from
        // the payload name.
        if (z) {
            mainActivity2.getClass();
            str = "Connecting to " + ((String) obj);
        }
        mainActivity2.showToast(str);
        mainActivity2.cardSelection = 0;
        // The panel goes back only when the flag and adbMode are both true and this panel is still
        // the active one.
        if (z && z2 && mainActivity2.activePanel == settingsPanel) {
            settingsPanel.goBack();
        }
        mainActivity2.mainHandler.postDelayed(new ActivityTask(mainActivity2, 19), 3000L);
    }
}
