/*
 * Routes a click to one of several MainActivity actions, chosen by the actionId fixed at
 * construction, so one listener class can serve many views. Most ids make a single activity call.
 * Id 2 schedules a staggered chain of delayed tasks on the activity's main handler. Ids 9 and 10
 * build a popup of action rows for Wi-Fi or Bluetooth state. Ids 3/4, 5/6 and 7/8 act the same,
 * and any id the switch does not list reaches the default branch, which hides the menu overlay.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.Collections;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; it cannot change after construction.
     */
    public final  int          actionId;
    public final  MainActivity activity;

    public ActionClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Resolved once here so the Wi-Fi and Bluetooth branches share the same off-state label.
        int stateOffRes = R.string.state_off;
        MainActivity activity = this.activity;
        switch(this.actionId) {
            case 0: {
                activity.requestPanel("profile");
                return;
            }
            case 1: {
                // The result is discarded; the call only dereferences activity.
                activity.getClass();
                // The work is wrapped as task 2 and handed to runAfterSidebarHide instead of
                // running at once.
                MainActivityTask task = new MainActivityTask(activity, 2);
                activity.runAfterSidebarHide(task);
                return;
            }
            case 2: {
                // Posts one delayed task per child, last child first, 70 ms apart, then the final action.
                int childCount = activity.bottomLayout.getChildCount();
                // Starting at childCount - 2 skips the last child. With 5 children, indices 3, 2,
                // 1 and 0 post at 0, 70, 140 and 210 ms.
                int lastIndex = childCount - 2;
                int index = childCount - 2;
                while(index >= 0) {
                    View child = activity.bottomLayout.getChildAt(index);
                    // The delay is the distance from lastIndex times 70, so higher indices fire
                    // first.
                    activity.mainHandler.postDelayed(new ArtworkPickListener(activity, child, 0), ((long)(lastIndex - index)) * 70);
                    --index;
                }

                // With 5 children this fires at 4 * 70 + 420 = 700 ms. With 0 or 1 children the
                // loop does nothing and this still fires, at 350 or 420 ms.
                activity.mainHandler.postDelayed(new MainActivityAction(activity, 8), (((long)(childCount - 1))) * 70 + 420);
                return;
            }
            case 3: 
            case 4: {
                activity.hideOverlayView();
                return;
            }
            case 5: 
            case 6: {
                activity.hideHomeSurface();
                return;
            }
            case 7: 
            case 8: {
                if(activity.isWeatherPillEnabled()) {
                    activity.showWeatherOverlay();
                }

                return;
            }
            case 9: {
                // A one-element array so createInputsPopup can receive a holder alongside the
                // layout it returns. Every row reads popupHolder[0] only after that call.
                PopupWindow[] popupHolder = new PopupWindow[1];
                LinearLayout popupLayout = activity.createInputsPopup(view, popupHolder);
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService("wifi");
                // A missing WifiManager is treated as Wi-Fi being off.
                boolean wifiEnabled = wifiManager != null && wifiManager.isWifiEnabled();
                if(wifiEnabled) {
                    // The connected-network row, showing activity.wifiName, appears only while
                    // Wi-Fi is on, above the toggle row.
                    activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_wifi, activity.wifiName, activity.getString(R.string.connected), true, null);
                }

                String wifiLabel = activity.getString(R.string.wifi);
                String stateLabel = activity.getString(wifiEnabled ? R.string.state_on : stateOffRes);
                // The toggle captures the manager and the state read at popup creation, not the
                // state at the moment of the later click.
                PictureResult toggleAction = new PictureResult(wifiManager, wifiEnabled, 0);
                activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_power, wifiLabel, stateLabel, false, toggleAction);
                // The settings row is always added, whatever the Wi-Fi state.
                activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_settings, activity.getString(R.string.wifi_settings), null, false, new ActivityUiTask(activity, 1));
                return;
            }
            case 10: {
                PopupWindow[] popupHolder = new PopupWindow[1];
                LinearLayout popupLayout = activity.createInputsPopup(view, popupHolder);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Without an adapter the popup gets a single not-available row and no toggle.
                if(adapter == null) {
                    activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_bluetooth, activity.getString(R.string.not_available), null, false, null);
                    return;
                }

                boolean bluetoothEnabled = adapter.isEnabled();
                String bluetoothLabel = activity.getString(R.string.bluetooth);
                String stateLabel = activity.getString(bluetoothEnabled ? R.string.state_on : stateOffRes);
                PictureResult toggleAction = new PictureResult(bluetoothEnabled, adapter);
                activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_power, bluetoothLabel, stateLabel, false, toggleAction);
                // Bonded-device rows and the pair-new-device row are listed only while Bluetooth
                // is on.
                if(bluetoothEnabled) {
                    ArrayList devices = MainActivity.getBondedDeviceList(adapter);
                    // Devices are sorted with SortComparator 7 before rows are added, so row order
                    // follows that comparator.
                    Collections.sort(devices, new SortComparator(7));
                    for(Object item : devices) {
                        BluetoothDevice device = (BluetoothDevice) item;
                        boolean connected = MainActivity.isDeviceConnected(device);
                        // A device without a name is shown by its hardware address instead.
                        String deviceName = device.getName() == null ? device.getAddress() : device.getName();
                        String deviceState = activity.getString(connected ? R.string.connected : R.string.paired);
                        activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_bluetooth, deviceName, deviceState, connected, null);
                    }

                    activity.addActionRow(popupLayout, popupHolder[0], R.drawable.ic_add, activity.getString(R.string.pair_new_device), null, false, new ActivityUiTask(activity, 9));
                }

                return;
            }
            case 11: {
                activity.openVoiceSearch();
                return;
            }
            case 12: {
                activity.showSettingsMenu();
                return;
            }
            case 13: {
                activity.animatePressAndOpen();
                return;
            }
            case 14: {
                activity.loadHomeContent();
                return;
            }
            case 15: {
                activity.hideSidePanelAnimated(null);
                return;
            }
            case 16: {
                activity.showControlCenter();
                return;
            }
            // Reached by every id other than 0 through 16.
            default: {
                activity.hideMenuOverlay();
            }
        }
    }
}
