/*
 * Runnable that fills one of two settings screens, chosen by its constructor. Mode 0 builds the
 * Wi-Fi section: an on/off toggle and, when connected, a row for the current network. Mode 1 opens
 * a Keep / Forget Device menu for a Bluetooth device. The two Object fields hold a WifiManager and
 * a network table in mode 0, and a device name and a BluetoothDevice in mode 1, and run casts them
 * back to match.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.net.wifi.WifiManager;
import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class SettingsRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final SettingsPanel section;
    /**
     * In mode 0 this is Wi-Fi enabled state; in mode 1 it selects the Connected or Paired
     * subtitle.
     */
    public final boolean connected;
    public final Object wifiOrName;
    public final Object networksOrDevice;

    public SettingsRunnable(MainActivity activity, SettingsPanel section, boolean connected,
                            WifiManager wifiOrName, String[][] networksOrDevice) {
        this.mode = 0;
        this.activity = activity;
        this.section = section;
        this.connected = connected;
        this.wifiOrName = wifiOrName;
        this.networksOrDevice = networksOrDevice;
    }

    public SettingsRunnable(MainActivity activity, String wifiOrName, boolean connected,
                            BluetoothDevice networksOrDevice, SettingsPanel section) {
        this.mode = 1;
        this.activity = activity;
        this.wifiOrName = wifiOrName;
        this.connected = connected;
        this.networksOrDevice = networksOrDevice;
        this.section = section;
    }

    @Override
    public final void run() {
        Object wifiOrName = this.wifiOrName;
        Object networksOrDevice = this.networksOrDevice;
        boolean connected;
        switch (this.mode) {
            case 0:
                MainActivity activity = this.activity;
                SettingsPanel section = this.section;
                activity.addInfoHeader(section, R.drawable.ic_wifi, "Wi-Fi", "Connect to Wi-Fi, view available networks, and manage settings for joining networks and nearby hotspots.");
                WifiManager wifiManager = (WifiManager) wifiOrName;
                connected = this.connected;
                // The toggle's task gets the manager, section and current state so it can act on
                // the switch.
                section.addToggleItem(0, "Wi-Fi", connected, new TaskRunnable(2, activity, wifiManager, section, connected));
                // The current-network row needs both the connected flag and a non-empty
                // activity.currentKey.
                if (connected && !activity.currentKey.isEmpty()) {
                    String[][] networks = (String[][]) networksOrDevice;
                    String[] match = null;
                    // Rows are matched on the name at index 0; if several match, the last one
                    // wins.
                    for (String[] network : networks) {
                        if (network[0].equals(activity.currentKey)) {
                            match = network;
                        }
                    }
                    View createItemView = section.addItemView(0, "✓  " + activity.currentKey, null, false);
                    // The row is marked secured only when a match exists and isSecured accepts its
                    // index 1; the value passed is its index 2, or "-60" when no row matched.
                    activity.addStatusIcons(createItemView, match == null || !MainActivity.isSecured(match[1]) ? false : true, match != null ? match[2] : "-60");
                    // The row is used as both of the first two arguments, with a MenuActionTask2
                    // of kind 0 as its action.
                    section.addFullWidthOrRow(createItemView, createItemView, new MenuActionTask2(activity, section, 0));
                }
                break;
            default:
                MainActivity activity2 = this.activity;
                activity2.getClass();
                connected = this.connected;
                // The menu subtitle reads Connected or Paired based on the flag.
                String choiceA = connected ? "Connected" : "Paired";
                String[] choices = {"Keep", "Forget Device"};
                int[] icons = {R.drawable.ic_setup, R.drawable.ic_delete};
                BluetoothDevice device = (BluetoothDevice) networksOrDevice;
                SettingsPanel section2 = this.section;
                String deviceName = (String) wifiOrName;
                // The Runnable array pairs with choices by position: Keep gets null, and Forget
                // Device gets a BackgroundTask2 of kind 4 for this device, name and section.
                activity2.showChoiceMenu(deviceName, choiceA, choices, icons, new Runnable[]{null, new BackgroundTask2(activity2, device, deviceName, section2, 4)});
                break;
        }
    }
}
