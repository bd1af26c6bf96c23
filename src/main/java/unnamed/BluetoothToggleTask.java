/*
 * Builds and drives the Bluetooth page of a settings panel. Mode 0 adds the header and a toggle
 * row to the panel. The toggle's action is a mode 1 task carrying the same on state, which flips
 * the adapter and then schedules the panel to be rebuilt.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class BluetoothToggleTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final SettingsPanel contentLayout;
    public final boolean isOn;
    public final BluetoothAdapter adapter;

    public BluetoothToggleTask(MainActivity activity, SettingsPanel contentLayout, boolean isOn, BluetoothAdapter adapter) {
        this.mode = 0;
        this.activity = activity;
        this.contentLayout = contentLayout;
        this.isOn = isOn;
        this.adapter = adapter;
    }

    /**
     * The different parameter order is what selects mode 1, the toggle action.
     */
    public BluetoothToggleTask(MainActivity mainActivity, boolean enabled, BluetoothAdapter bluetoothAdapter, SettingsPanel settingsPanel) {
        this.mode = 1;
        this.activity = mainActivity;
        this.isOn = enabled;
        this.adapter = bluetoothAdapter;
        this.contentLayout = settingsPanel;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.addInfoHeader(this.contentLayout, R.drawable.ic_bluetooth, "Bluetooth",
                        "Connect to accessories you can use for activities such as streaming music, making phone calls and gaming.");
                this.contentLayout.addToggleItem(0, "Bluetooth", this.isOn,
                        new BluetoothToggleTask(this.activity, this.isOn, this.adapter, this.contentLayout));
                return;
            default:
                try {
                    // isOn is the state captured when the row was built, so true means the request
                    // is to disable.
                    if (this.isOn) {
                        this.adapter.disable();
                    } else {
                        this.adapter.enable();
                    }
                } catch (SecurityException e) {
                    // the toggle is skipped without the Bluetooth permission; the panel still refreshes
                }
                // The refresh is posted 1500 ms later whether or not the enable or disable call
                // went through.
                this.activity.mainHandler.postDelayed(new MenuActionTask2(this.activity, this.contentLayout, 20), 1500L);
                return;
        }
    }
}
