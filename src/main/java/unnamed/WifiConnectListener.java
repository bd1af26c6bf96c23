/*
 * Turns a typed password into a shell command that joins the chosen Wi-Fi network and hands it to
 * the activity's ADB connection. The network name and password are shell-quoted, and security is
 * inserted as given. ssid, security and the retry flag are fixed at construction.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class WifiConnectListener implements OnSelectionListener {
    public final MainActivity activity;
    public final SettingsPanel callback;
    public final String ssid;
    public final boolean retry;
    public final String security;

    public WifiConnectListener(MainActivity activity, SettingsPanel uiHandler, String ssid, boolean retry, String security) {
        this.activity = activity;
        this.callback = uiHandler;
        this.ssid = ssid;
        this.retry = retry;
        this.security = security;
    }

    @Override
    public final void onSelected(String password) {
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        String network = this.ssid;
        String command = "cmd wifi connect-network " + MainActivity.shellQuote(network) + " " + this.security + " " + MainActivity.shellQuote(password);
        mainActivity.connectAdb(this.callback, network, command, this.retry);
    }
}
