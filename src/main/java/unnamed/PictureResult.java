package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;

/**
 * Runnable for a popup row or a finished upload, picked by kind: 0 switches Wi-Fi to the opposite
 * of the state it showed, 1 does the same for Bluetooth, 2 reports a picture sent from a phone.
 */
public final class PictureResult implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public PictureResult(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public PictureResult(boolean enabled, BluetoothAdapter adapter) {
        this.kind = 1;
        this.target = adapter;
        this.flag = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WifiManager wifiManager = (WifiManager) this.target;
                // A missing manager leaves Wi-Fi as it is.
                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(!this.flag);
                }
                return;
            }
            case 1: {
                BluetoothAdapter adapter = (BluetoothAdapter) this.target;
                try {
                    if (this.flag) {
                        adapter.disable();
                    } else {
                        adapter.enable();
                    }
                } catch (SecurityException ignored) {
                    // Without the permission the state stays as it was.
                }
                return;
            }
            default:
                // flag tells whether the upload was a picture that is now the background.
                ((ResultCallback) this.target).onResult(this.flag ? "Picture received" : "That file isn't a picture.", this.flag);
                return;
        }
    }
}
