/*
 * Relays network gain and loss to the activity. Connectivity callbacks do not arrive on the main
 * thread, so each event posts the same ActivityTask, kind 26, to the activity's main handler.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.elsano.tvos.MainActivity;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAvailable(Network network) {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new ActivityTask(mainActivity, 26));
    }

    @Override
    public final void onLost(Network network) {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new ActivityTask(mainActivity, 26));
    }
}
