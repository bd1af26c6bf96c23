/*
 * Listens for Bluetooth discovery broadcasts and keeps the activity's cardRows list of unpaired
 * devices up to date. A device-found broadcast adds its device unless it is already bonded or its
 * address is already in the list. Any other action marks discovery as active. When the given
 * SettingsPanel is still the active panel, it is refreshed.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsano.tvos.MainActivity;

import java.util.Iterator;

public final class BluetoothScanReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final SettingsPanel dialog;

    public BluetoothScanReceiver(MainActivity activity, SettingsPanel dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean deviceFound;
        try {
            // getAction sits inside the try block so that a SecurityException ends the handling
            // quietly.
            deviceFound = "android.bluetooth.device.action.FOUND".equals(intent.getAction());
        } catch (SecurityException e) {
            return;
        }
        MainActivity host = activity;
        try {
            boolean found = false;
            if (deviceFound) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Bond state 12 is BluetoothDevice.BOND_BONDED, so paired devices are never added;
                // a missing device extra is skipped the same way.
                if (bluetoothDevice != null && bluetoothDevice.getBondState() != 12) {
                    // Duplicates are found by comparing addresses one by one; a repeat ends the
                    // handler early, so the panel is not refreshed for it.
                    Iterator<BluetoothDevice> it = host.cardRows.iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        if (it.next().getAddress().equals(bluetoothDevice.getAddress())) {
                            found = true;
                            break;
                        }
                    }
                    if (found) return;
                    host.cardRows.add(bluetoothDevice);
                }
            } else {
                host.discoveryActive = true;
            }
            // The panel is compared by reference, so a dialog that has since been replaced is not
            // refreshed.
            if (host.activePanel == dialog) {
                dialog.refreshLevel();
            }
        } catch (SecurityException e) {
            // Missing Bluetooth permission; nothing to update.
        }
    }
}
