/*
 * Runs one of 30 settings actions on MainActivity for the SettingsPanel captured at construction,
 * chosen by the action code; codes 0 to 28 have their own branches, and all others confirm
 * launcher removal with true. Some codes toggle a style and redraw the panel, some add headers and
 * items to it, and some open dialogs whose results come back through PrefsActionHandler codes. The
 * updater and ADB codes start background work on named threads or through AdbHelper, and that work
 * reports to a PrefsActionHandler bound to the same panel. Because the panel is fixed at
 * construction, codes 8 and 12 refresh it only while it is still activePanel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.Updater;
import com.elsano.tvos.R;
import com.elsano.tvos.RemapService;

import java.util.Collections;

public final class SettingsActionTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final SettingsPanel page;

    public SettingsActionTask(MainActivity mainActivity, SettingsPanel settingsPanel, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.page = settingsPanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final SettingsPanel settingsPanel = this.page;
        final MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Codes 0 and 1 both refresh in the same order, scheduleRefresh then refreshLevel,
                // and differ only in the frost flag.
                mainActivity.applyFrostStyle(true);
                settingsPanel.scheduleRefresh();
                settingsPanel.refreshLevel();
                return;
            case 1:
                mainActivity.applyFrostStyle(false);
                settingsPanel.scheduleRefresh();
                settingsPanel.refreshLevel();
                return;
            case 2:
                mainActivity.getClass();
                // apply updates the in-memory prefs at once and writes to disk later, so the
                // overlay removal and the level redraw already see the widget list gone.
                LauncherUtils.getHomeWidgetPrefs(mainActivity).edit().remove("home_widget_list").apply();
                mainActivity.removeOverlayPanel();
                settingsPanel.refreshLevel();
                return;
            case 3:
                // selectedIndex2 is reset before the new level is pushed.
                mainActivity.selectedIndex2 = 0;
                settingsPanel.pushLevel(R.drawable.ic_search, "Ad Blocking Test", new TvSettingsActions(mainActivity, 25));
                return;
            case 4:
                mainActivity.applyPrivateDns(settingsPanel, null, "Automatic");
                return;
            case 5:
                mainActivity.getClass();
                settingsPanel.dismiss(new MainActivityTask(mainActivity, 13));
                return;
            case 6:
                mainActivity.addInfoHeader(settingsPanel, R.drawable.ic_bluetooth, "Bluetooth", "Connect to accessories you can use for activities such as streaming music, making phone calls and gaming.");
                return;
            case 7:
                mainActivity.getClass();
                settingsPanel.addItem(R.drawable.ic_settings, "Bluetooth Settings", "The TV's own screen", new MenuActionTask2(mainActivity, settingsPanel, 11));
                return;
            case 8:
                if (mainActivity.activePanel == settingsPanel) {
                    settingsPanel.refreshLevel();
                    return;
                }
                return;
            case 9:
                mainActivity.getClass();
                String profileName = ProfileAvatar.getProfileName(mainActivity);
                PrefsActionHandler prefsActionHandler = new PrefsActionHandler(mainActivity, settingsPanel, 21);
                mainActivity.showTextInputDialog(mainActivity.getString(R.string.profile_name), profileName, null, prefsActionHandler);
                return;
            case 10:
                mainActivity.loadHeroImage(settingsPanel, "android.settings.SOUND_SETTINGS");
                return;
            case 11:
                mainActivity.getClass();
                // If remapping through accessibility is already on, only a toast is shown; in both
                // cases, MenuActionTask2 code 17 runs 600 ms later.
                if (LauncherUtils.isAccessibilityEnabled(mainActivity)) {
                    Toast.makeText(mainActivity, R.string.remap_turned_on, 0).show();
                } else {
                    mainActivity.startRemap();
                }
                mainActivity.mainHandler.postDelayed(new MenuActionTask2(mainActivity, settingsPanel, 17), 600L);
                return;
            case 12:
                if (mainActivity.activePanel == settingsPanel) {
                    settingsPanel.refreshLevel();
                    return;
                }
                return;
            case 13:
                mainActivity.getClass();
                settingsPanel.addItem(R.drawable.ic_settings, "Wi-Fi Settings", "The TV's own screen", new MenuActionTask2(mainActivity, settingsPanel, 10));
                return;
            case 14:
                mainActivity.addInfoHeader(settingsPanel, R.drawable.ic_general, "General", "Manage your overall launcher setup, such as software updates, language and the default home screen.");
                return;
            case 15:
                mainActivity.getClass();
                settingsPanel.addNavItem(R.drawable.ic_info, "About", null, new SettingsPageBinder(mainActivity, 7));
                return;
            case 16:
                // The on/off subtitle is read from the current default home state each time this
                // level is built.
                settingsPanel.addNavItem(R.drawable.ic_dock, mainActivity.getString(R.string.default_launcher), mainActivity.getString(RemapService.isHomeDefault(mainActivity) ? R.string.state_on : R.string.state_off), new SettingsPageBinder(mainActivity, 6));
                settingsPanel.addItem(R.drawable.ic_setup, "Run Setup Again", null, new MenuActionTask2(mainActivity, settingsPanel, 14));
                return;
            case 17:
                mainActivity.openUrl(settingsPanel, "YouTube", "https://www.youtube.com/@examplechannel");
                return;
            case 18:
                mainActivity.loadHeroImage(settingsPanel, "android.settings.DEVICE_INFO_SETTINGS");
                return;
            case 19:
                mainActivity.openUrl(settingsPanel, "Instagram", "https://www.instagram.com/examplechannel");
                return;
            case 20:
                mainActivity.openUrl(settingsPanel, "Facebook", "https://www.facebook.com/examplechannel");
                return;
            case 21:
                mainActivity.getClass();
                Toast.makeText(mainActivity, "Downloading...", 0).show();
                PrefsActionHandler prefsActionHandler2 = new PrefsActionHandler(mainActivity, settingsPanel, 23);
                Context applicationContext = mainActivity.getApplicationContext();
                // From API 26, installing an app needs the Install unknown apps permission.
                // Without it, the task tries to open that settings screen for this package and
                // reports the message instead of downloading.
                if (Build.VERSION.SDK_INT >= 26 && !applicationContext.getPackageManager().canRequestPackageInstalls()) {
                    try {
                        // A failed launch is swallowed so the message below still shows.
                        mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + applicationContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception ignored) {
                    }
                    prefsActionHandler2.onResult("Allow \"Install unknown apps\" for tvOS, then try again");
                    return;
                }
                // The download and install run off the main thread on a thread named
                // updater-install, where DispatchTask code 14 reports to PrefsActionHandler code
                // 23.
                new Thread(new DispatchTask(applicationContext, prefsActionHandler2, 14), "updater-install").start();
                return;
            case 22:
                mainActivity.getClass();
                Toast.makeText(mainActivity, "Checking...", 0).show();
                // The update check runs on its own thread, where DispatchTask code 13 reports to
                // PrefsActionHandler code 25.
                new Thread(new DispatchTask(mainActivity.getApplicationContext(), new PrefsActionHandler(mainActivity, settingsPanel, 25), 13), "updater-check").start();
                return;
            case 23:
                mainActivity.getClass();
                // The flag is read with a default of true, so the first toggle turns automatic
                // checks off; scheduleUpdateCheck runs after apply and therefore sees the new
                // value in memory.
                UpdateHelper.getUpdaterPrefs(mainActivity).edit().putBoolean("auto", !UpdateHelper.getUpdaterPrefs(mainActivity).getBoolean("auto", true)).apply();
                Updater.scheduleUpdateCheck(mainActivity);
                settingsPanel.refreshLevel();
                return;
            case 24:
                mainActivity.getClass();
                // The dialog opens empty with a hint, and its result goes to PrefsActionHandler
                // code 20.
                mainActivity.showTextInputDialog("GitHub token", "", "Read-only token for the releases repo", new PrefsActionHandler(mainActivity, settingsPanel, 20));
                return;
            case 25:
                mainActivity.getClass();
                Toast.makeText(mainActivity, "Looking for ADB. If the TV asks to allow USB debugging, choose Always allow.", 1).show();
                AdbHelper.runAdbTools(mainActivity, new PrefsActionHandler(mainActivity, settingsPanel, 24));
                return;
            case 26:
                mainActivity.confirmRemoveLauncher(settingsPanel, false);
                return;
            case 27:
                mainActivity.getClass();
                Toast.makeText(mainActivity, "If the TV asks to allow USB debugging, choose Always allow.", 1).show();
                AdbHelper.runAdbBatch(mainActivity, AdbHelper.getPermissionCommands(mainActivity), new PrefsActionHandler(mainActivity, settingsPanel, 17));
                return;
            case 28:
                mainActivity.getClass();
                Runnable[] pendingTasks = AdbHelper.pendingTasks;
                // API 29 and up grants the HOME role through cmd role, while older releases set
                // the home activity by its explicit component.
                String[] commands = {Build.VERSION.SDK_INT >= 29 ? "cmd role add-role-holder --user 0 android.app.role.HOME com.elsano.tvos" : "cmd package set-home-activity --user 0 com.elsano.tvos/.MainActivity"};
                // The single command is wrapped with its label in a LineJoiner and sent as a
                // one-item batch.
                AdbHelper.runAdbBatch(mainActivity, Collections.singletonList(new LineJoiner("Set as the default launcher", commands)), new PrefsActionHandler(mainActivity, settingsPanel, 18));
                return;
            default:
                // The default branch confirms removal with true; code 26 passes false.
                mainActivity.confirmRemoveLauncher(settingsPanel, true);
                return;
        }
    }
}
