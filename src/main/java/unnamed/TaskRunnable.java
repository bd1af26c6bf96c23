/*
 * Holds an owner, a data value, a callback and an enabled flag, and runs one of five deferred
 * actions chosen by kind. Both constructors fill the same fields and differ only in parameter
 * order. Cases 3 and the default both animate an AnimatedToggleView to the opposite of enabled.
 * They hand it a completion task, which that view posts 280 ms later.
 */
package unnamed;

import android.net.wifi.WifiManager;

import com.elsano.tvos.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class TaskRunnable implements Runnable {
    public final Object callback;
    public final Object data;
    public final boolean enabled;
    public final int kind;
    public final Object owner;

    public TaskRunnable(int kind, Object owner, Object data, Object callback, boolean enabled) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.enabled = enabled;
        this.callback = callback;
    }

    public TaskRunnable(MainActivity activity, boolean enabled, Serializable data, Object callback, int kind) {
        this.kind = kind;
        this.owner = activity;
        this.enabled = enabled;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object data = this.data;
        Object callback = this.callback;
        boolean enabled = this.enabled;
        Object owner = this.owner;
        // kind selects which deferred action runs
        switch (this.kind) {
            case 0:
                // When enabled is set, data becomes the pending item list. Pages are rebuilt from
                // page 0 only in top_shelf mode. The RefreshTask still runs when enabled is false,
                // if one is present.
                final MainActivity mainActivity = (MainActivity) owner;
                if (enabled) {
                    mainActivity.pendingItems = (ArrayList) data;
                    if ("top_shelf".equals(AppearancePrefs.getShelfContentMode(mainActivity))) {
                        mainActivity.currentPage = 0;
                        mainActivity.rebuildPages();
                    }
                }
                RefreshTask refreshTask = (RefreshTask) callback;
                if (refreshTask != null) {
                    refreshTask.run();
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) owner;
                // When enabled is set, the dialog is prefilled with the current hostname from
                // data. Otherwise it opens empty and shows the example as its hint text.
                String str = enabled ? (String) data : "";
                String str2 = "e.g. dns.google or one.one.one.one";
                mainActivity2.showTextInputDialog("DNS hostname", str, str2, new PrefsActionHandler(mainActivity2, (SettingsPanel) callback, 27));
                return;
            case 2:
                final MainActivity mainActivity3 = (MainActivity) owner;
                WifiManager wifiManager = (WifiManager) data;
                if (wifiManager != null) {
                    try {
                        // The requested Wi-Fi state is the inverse of enabled. Any exception is
                        // swallowed, so the follow-up below still runs.
                        wifiManager.setWifiEnabled(!enabled);
                    } catch (Exception ignored) {
                    }
                }
                mainActivity3.cardSelection = 0;
                // The card selection is reset and the panel follow-up is posted 1500 ms later,
                // even when wifiManager is null or the toggle failed.
                mainActivity3.mainHandler.postDelayed(new MenuActionTask2(mainActivity3, (SettingsPanel) callback, 19), 1500);
                return;
            case 3:
                SettingsPanel settingsPanel = (SettingsPanel) owner;
                Runnable runnable = (Runnable) callback;
                DispatchTask task = new DispatchTask(settingsPanel, runnable, 5);
                ((AnimatedToggleView) data).setCheckedAnimated(!enabled, task);
                return;
            // Every kind other than 0 to 3 lands here, with owner taken as a SettingsPanel and
            // callback as a String.
            default:
                SettingsPanel settingsPanel2 = (SettingsPanel) owner;
                String str3 = (String) callback;
                RunnableTask task2 = new RunnableTask(settingsPanel2, str3, enabled, 6);
                ((AnimatedToggleView) data).setCheckedAnimated(!enabled, task2);
                return;
        }
    }

}
