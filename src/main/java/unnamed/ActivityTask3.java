/*
 * Runnable for widget, Bluetooth and app-disabling steps on a settings panel, chosen by kind. The
 * three-argument constructor fixes kind 3, which reaches the default branch; the four-argument one
 * takes kind explicitly. Kinds 0 and 2 save the home widget list and close the overlay panel. Kind
 * 1 reads items as Bluetooth devices and adds one row per device. The default branch starts
 * disabling the apps in items.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class ActivityTask3 implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final SettingsPanel panel;
    public final ArrayList items;

    public ActivityTask3(MainActivity activity, SettingsPanel panel, ArrayList items) {
        this.kind = 3;
        this.activity = activity;
        this.panel = panel;
        this.items = items;
    }

    public ActivityTask3(MainActivity activity, ArrayList items, SettingsPanel panel, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.panel = panel;
    }

    @Override
    public final void run() {
        SettingsPanel panel = this.panel;
        MainActivity activity = this.activity;
        ArrayList items = this.items;
        switch (this.kind) {
            case 0:
                activity.getClass();
                // Appends a placeholder note widget before saving, so the saved list already
                // includes it.
                items.add(new MenuItem("Note", 0, "Edit this text in Settings", 0));
                LauncherUtils.saveHomeWidgets(activity, items);
                activity.removeOverlayPanel();
                panel.refreshLevel();
                break;
            case 1:
                MainActivity activity2 = this.activity;
                activity2.getClass();
                // Here items is cast to a list of BluetoothDevice, so any other element type would
                // fail in this loop.
                for (BluetoothDevice bluetoothDevice : (ArrayList<BluetoothDevice>) items) {
                    boolean isDeviceConnected = MainActivity.isDeviceConnected(bluetoothDevice);
                    String name = MainActivity.getDeviceLabel(bluetoothDevice);
                    String str = isDeviceConnected ? "Connected" : "Not Connected";
                    SettingsPanel mainActivity = panel;
                    View createItemView = panel.addItemView(0, name, str, false);
                    activity2.addStatusIcons(createItemView, false, null);
                    // Each row gets its own SettingsRunnable holding the device, its label and the
                    // connection state read when the row was built.
                    mainActivity.addFullWidthOrRow(createItemView, createItemView, new SettingsRunnable(activity2, name, isDeviceConnected, bluetoothDevice, mainActivity));
                }
                break;
            case 2:
                activity.getClass();
                LauncherUtils.saveHomeWidgets(activity, items);
                activity.removeOverlayPanel();
                MainActivity mainActivity2 = activity;
                // Refreshes only if this panel is still the activity's active panel, so a panel
                // replaced in the meantime is left alone.
                if (mainActivity2.activePanel == panel) {
                    panel.refreshLevel();
                    break;
                }
                break;
            default:
                activity.getClass();
                Toast.makeText(activity, "Disabling…", 0).show();
                activity.disableApplications(panel, items, 0, 0);
                break;
        }
    }
}
