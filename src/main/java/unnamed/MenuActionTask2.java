/*
 * A Runnable whose mode picks one settings-panel action on MainActivity. The actions include
 * showing choice menus or text prompts, writing standby wallpaper preferences, restoring removed
 * packages, starting the phone upload server on port 8765, requesting Bluetooth permissions,
 * listing pairable devices, and dismissing the panel with a follow-up task. Several modes end with
 * menu.refreshLevel() so the panel's current level shows the new state. Modes 13, 17, 19, 20 and
 * the default refresh only while this panel is still activity.activePanel.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.net.ServerSocket;
import java.util.ArrayList;

public final class MenuActionTask2 implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final SettingsPanel menu;

    public MenuActionTask2(MainActivity mainActivity, SettingsPanel panel, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.menu = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stays null unless mode 7 gets an address. A null then clears phoneUploadAddress.
        String url = null;
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String str = mainActivity.currentKey;
                // The null first runnable makes "Keep" do nothing. "Forget Network" runs
                // MainActivityTask4 mode 5 with the current key and this panel.
                mainActivity.showChoiceMenu(str, "Connected network", new String[]{"Keep", "Forget Network"}, new int[]{R.drawable.ic_setup, R.drawable.ic_delete}, new Runnable[]{null, new MainActivityTask4(mainActivity, this.menu, str, 5)});
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(mainActivity, "Restoring…", 0).show();
                SettingsHandler callback = new SettingsHandler(mainActivity, this.menu, 6);
                String[] knownPackages = DebloatUtils.SYSTEM_PACKAGE_PREFIXES;
                ArrayList<BackupEntry> toRestore = new ArrayList<>();
                for (BackupEntry entry : (ArrayList<BackupEntry>) DebloatUtils.loadRemoved(mainActivity)) {
                    // Only removed entries flagged disabled or system are queued for restore; all
                    // others are skipped.
                    if (entry.disabled || entry.system) {
                        toRestore.add(entry);
                    }
                }
                if (toRestore.isEmpty()) {
                    // The empty case reports through the same SettingsHandler a real restore would
                    // use, so the panel handles both outcomes in one place.
                    callback.onResult("Nothing to restore", true);
                    return;
                }
                // Passes the whole filtered list, starting arguments of 0, and the callback to
                // restoreFrom.
                DebloatUtils.restoreFrom(mainActivity, toRestore, 0, 0, callback);
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                // Mode 2 sets both standby keys to 0. Modes 3 and 4 write only standby_wallpaper,
                // with 1000 and 501 respectively.
                AppearancePrefs.setIntPref(mainActivity, "standby_wallpaper", 0);
                AppearancePrefs.setIntPref(mainActivity, "standby_style_over", 0);
                this.menu.refreshLevel();
                return;
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                AppearancePrefs.setIntPref(mainActivity, "standby_wallpaper", 1000);
                this.menu.refreshLevel();
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                AppearancePrefs.setIntPref(mainActivity, "standby_wallpaper", 501);
                this.menu.refreshLevel();
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                Bitmap cached = WallpaperHelper.cachedBitmap;
                // The unsigned shift keeps the seed non-negative before the modulo limits it to
                // 0..99999. For example, nanoTime 8000123456 >>> 3 = 1000015432, and mod 100000
                // gives 15432. The seed and wallpaper value are then saved in one apply.
                long seed = (System.nanoTime() >>> 3) % 100000;
                WallpaperHelper.getPrefs(mainActivity).edit().putLong("wp_sb_seed", seed).putInt("standby_wallpaper", 2301).apply();
                this.menu.refreshLevel();
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                mainActivity.isFocusLocked = true;
                TvSettingsActions action = new TvSettingsActions(mainActivity, 20);
                this.menu.pushLevel(R.drawable.ic_star, "Your Own Emoji", action);
                return;
            }
            case 7: {
                MainActivity mainActivity = this.activity;
                SettingsPanel panel = this.menu;
                TvSettingsActions onStopped = new TvSettingsActions(mainActivity, 29);
                Handler mainHandler = HttpServer.mainHandler;
                // Starts the phone upload server if it is not running and publishes its address.
                startServer:
                {
                    // The check-then-create runs under the class lock, so two runs of this block
                    // cannot both find no socket and both bind port 8765.
                    synchronized (HttpServer.class) {
                        String localIpAddress = HttpServer.getLocalIpAddress();
                        // With no local IP address nothing is started and url stays null.
                        if (localIpAddress != null) {
                            ServerSocket current = HttpServer.serverSocket;
                            // A socket that is still open is reused, and only its address is
                            // published.
                            if (current != null && !current.isClosed()) {
                                url = "http://" + localIpAddress + ":8765";
                            } else {
                                ServerSocket socket;
                                try {
                                    socket = HttpServer.serverSocket = new ServerSocket(8765);
                                } catch (Exception e) {
                                    // If binding fails, for example because the port is already in
                                    // use, the labelled block is left with url still null.
                                    break startServer;
                                }
                                Context appContext = mainActivity.getApplicationContext();
                                // ActionTask mode 17 gets the new socket, the application context
                                // and onStopped, and runs on its own thread named "phone-upload".
                                new Thread(new ActionTask(17, socket, appContext, onStopped, false), "phone-upload").start();
                                // Also schedules ProcessKillRunnable mode 3 to run 600000 ms (ten
                                // minutes) later on HttpServer's handler.
                                HttpServer.mainHandler.postDelayed(new ProcessKillRunnable(3), 600000L);
                                url = "http://" + localIpAddress + ":8765";
                            }
                        }
                    }
                }
                // Set after the lock is released, then shown by refreshing the panel.
                mainActivity.phoneUploadAddress = url;
                panel.refreshLevel();
                return;
            }
            case 8: {
                MainActivity mainActivity = this.activity;
                try {
                    // If the permission request throws, the panel is dismissed with ActivityTask
                    // mode 9.
                    PermissionUtils.requestStoragePermissions(mainActivity, new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"});
                } catch (Exception e) {
                    this.menu.dismiss(new ActivityTask(mainActivity, 9));
                }
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                // cardRows is treated as a list of BluetoothDevice. An element of any other type
                // would throw ClassCastException during the loop.
                for (BluetoothDevice bluetoothDevice : (ArrayList<BluetoothDevice>) mainActivity.cardRows) {
                    String label = MainActivity.getDeviceLabel(bluetoothDevice);
                    SettingsPanel panel = this.menu;
                    View itemView = panel.addItemView(0, label, "Pair", false);
                    mainActivity.addStatusIcons(itemView, false, null);
                    // The same item view is passed as both arguments and wired to
                    // ServiceActionTask mode 28 for that device.
                    panel.addFullWidthOrRow(itemView, itemView, new ServiceActionTask(mainActivity, bluetoothDevice, 28));
                }
                return;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                this.menu.dismiss(new ActivityTask(mainActivity, 4));
                return;
            }
            case 11: {
                MainActivity mainActivity = this.activity;
                this.menu.dismiss(new ActivityTask(mainActivity, 7));
                return;
            }
            case 12: {
                MainActivity mainActivity = this.activity;
                boolean adbSupported = AdbHelper.isAdbSupported();
                SettingsPanel panel = this.menu;
                // Without ADB support the panel is dismissed with MainActivityAction 26. Otherwise
                // a network-name prompt feeds SettingsHandler mode 0.
                if (!adbSupported) {
                    panel.dismiss(new MainActivityAction(mainActivity, 26));
                } else {
                    mainActivity.showTextInputDialog("Network name", "", "Network name", new SettingsHandler(mainActivity, panel, 0));
                }
                return;
            }
            case 13:
                // Refreshes only if this panel is still the active one, so a late callback for a
                // closed or replaced panel changes nothing.
                if (this.activity.activePanel == this.menu) {
                    this.menu.refreshLevel();
                }
                return;
            case 14: {
                MainActivity mainActivity = this.activity;
                this.menu.dismiss(new MainActivityTask(mainActivity, 1));
                return;
            }
            case 15: {
                MainActivity mainActivity = this.activity;
                this.menu.dismiss(new MainActivityTask(mainActivity, 2));
                return;
            }
            case 16: {
                MainActivity mainActivity = this.activity;
                // Same prompt as mode 18, but the answer goes to SettingsHandler mode 12 instead
                // of 16.
                mainActivity.showTextInputDialog("Topic", "", "e.g. mountains, cars, anime", new SettingsHandler(mainActivity, this.menu, 12));
                return;
            }
            case 17:
                if (this.activity.activePanel == this.menu) {
                    this.menu.refreshLevel();
                }
                return;
            case 18: {
                MainActivity mainActivity = this.activity;
                mainActivity.showTextInputDialog("Topic", "", "e.g. mountains, cars, anime", new SettingsHandler(mainActivity, this.menu, 16));
                return;
            }
            case 19:
                if (this.activity.activePanel == this.menu) {
                    this.menu.refreshLevel();
                }
                return;
            case 20:
                if (this.activity.activePanel == this.menu) {
                    this.menu.refreshLevel();
                }
                return;
            case 21:
                // Resets selectedIndex2 to 0 and refreshes without the active-panel check.
                this.activity.selectedIndex2 = 0;
                this.menu.refreshLevel();
                return;
            default:
                if (this.activity.activePanel == this.menu) {
                    this.menu.refreshLevel();
                    return;
                }
                return;
        }
    }
}
