package unnamed;

import android.media.AudioManager;

import com.elsano.tvos.MainActivity;

/**
 * Actions on a system service or device. Kind 28 pairs a found Bluetooth device. Kind 11 (and any other) is the Mute tile: it
 * toggles mute on the music stream, then refreshes the Control Center so the tile shows the new
 * state.
 */
public final class ServiceActionTask implements Runnable {
    public final MainActivity activity;
    public final Object service;
    public final int kind;

    public ServiceActionTask(MainActivity activity, Object service, int kind) {
        this.activity = activity;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 28: {
                // A "Pair" row of the Bluetooth page: service is the found device. The page is
                // rebuilt a moment later, so a bonded device shows under My Devices.
                android.bluetooth.BluetoothDevice device = (android.bluetooth.BluetoothDevice) service;
                try {
                    android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) adapter.cancelDiscovery();
                    boolean started = device.createBond();
                    android.widget.Toast.makeText(activity, started ? "Pairing with " + MainActivity.getDeviceLabel(device) + "\u2026" : "Could not start pairing", android.widget.Toast.LENGTH_SHORT).show();
                } catch (SecurityException e) {
                    android.widget.Toast.makeText(activity, "Allow Bluetooth access to pair devices", android.widget.Toast.LENGTH_LONG).show();
                }
                activity.cardRows.remove(device);
                if (activity.activePanel != null) {
                    activity.mainHandler.postDelayed(new SettingsActionTask(activity, activity.activePanel, 12), 1500L);
                }
                return;
            }
            default: {
                new VolumeNudge((AudioManager) service, 2).run();
                // Kind 28 refreshes the Control Center; posted so the new mute state is read back.
                activity.mainHandler.postDelayed(new MenuActionTask(activity, 28), 100L);
                return;
            }
        }
    }
}
