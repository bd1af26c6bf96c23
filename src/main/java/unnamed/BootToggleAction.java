package unnamed;

import android.os.Build;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;

/**
 * Settings switches and what they do, by kind: 0 builds the Liquid Glass switch row of the
 * Appearance page; 1, 2 and 3 switch the system's 24-hour time, automatic time and automatic time
 * zone over ADB (flag is the state before the switch); 4 switches autostart on boot and 5 the device administrator (flag is the
 * state before the switch); 6 removes tvOS as the default launcher (flag false) or revokes the rights adb
 * granted (flag true); 7, 8 and 9 store the switched state of the depth-scene slideshow, the
 * screensavers and the StandBy scene slideshow (flag is the state before the switch).
 */
public final class BootToggleAction implements Runnable, Callback {
    public final int kind;
    public final MainActivity activity;
    public final SettingsPanel panel;
    public final boolean flag;

    public BootToggleAction(MainActivity activity, boolean flag, SettingsPanel panel, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
        this.panel = panel;
    }

    public BootToggleAction(MainActivity activity, SettingsPanel panel, boolean flag, int kind) {
        this(activity, flag, panel, kind);
    }

    @Override
    public void populate(SettingsPanel panel) {
        // SettingsActionTask 0 turns liquid glass on, 1 turns it off.
        panel.addToggleItem(R.drawable.ic_glass, activity.getString(R.string.glass_liquid), flag,
                new SettingsActionTask(activity, panel, flag ? 1 : 0));
    }

    @Override
    public void run() {
        MainActivity a = activity;
        switch (kind) {
            case 0:
                // Run by SettingsPanel.appendItems, which builds the row as one styled block.
                populate(panel);
                return;
            case 1:
                // The system clock format; like the two below it is written over ADB, and the
                // page is rebuilt once the write succeeded.
                a.putSetting("system", "time_12_24", flag ? "12" : "24", panel::refreshLevel);
                return;
            case 2:
                a.putSetting("global", "auto_time", flag ? "0" : "1", panel::refreshLevel);
                return;
            case 3:
                a.putSetting("global", "auto_time_zone", flag ? "0" : "1", panel::refreshLevel);
                return;
            case 4:
                // Autostart on boot (BootReceiver reads "launch_on_boot").
                AppearancePrefs.prefs(a).edit().putBoolean("launch_on_boot", !flag).apply();
                panel.refreshLevel();
                return;
            case 5: {
                // Device administrator: an app may drop its own admin; turning it on goes through
                // adb, or through the system's confirmation screen without it.
                android.content.ComponentName admin = new android.content.ComponentName(a, com.elsano.tvos.AdminReceiver.class);
                if (flag) {
                    android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) a.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
                    if (dpm != null) dpm.removeActiveAdmin(admin);
                    a.mainHandler.postDelayed(new SettingsActionTask(a, panel, 12), 600L);
                } else if (AdbHelper.isAdbSupported()) {
                    AdbHelper.execAdbCommand(a, "dpm set-active-admin --user 0 " + admin.flattenToShortString(), new PrefsActionHandler(a, panel, 5));
                } else {
                    a.launchIntent(new android.content.Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            .putExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
                }
                return;
            }
            case 6: {
                String pkg = a.getPackageName();
                ArrayList list = new ArrayList<>();
                if (flag) {
                    // Each grant of getPermissionCommands is undone.
                    for (Object o : AdbHelper.getPermissionCommands(a)) {
                        LineJoiner grant = (LineJoiner) o;
                        String[] undo = new String[grant.values.length];
                        for (int i = 0; i < undo.length; i++) {
                            // allow_listener first: " allow" would otherwise turn it into "default_listener".
                            undo[i] = grant.values[i].replace("pm grant ", "pm revoke ").replace("allow_listener ", "disallow_listener ")
                                    .replace(" allow", " default");
                        }
                        list.add(new LineJoiner(grant.name, undo));
                    }
                } else if (Build.VERSION.SDK_INT >= 29) {
                    list.add(new LineJoiner("Remove as the default launcher",
                            "cmd role remove-role-holder --user 0 android.app.role.HOME " + pkg));
                }
                // Both end with the services that keep tvOS in charge switched off.
                // Only the remap service leaves the enabled list; other services stay on.
                String enabled = android.provider.Settings.Secure.getString(a.getContentResolver(), "enabled_accessibility_services");
                String ours = new android.content.ComponentName(a, com.elsano.tvos.RemapService.class).flattenToString();
                String oursShort = new android.content.ComponentName(a, com.elsano.tvos.RemapService.class).flattenToShortString();
                StringBuilder rest = new StringBuilder();
                for (String part : (enabled == null ? "" : enabled).split(":")) {
                    if (part.isEmpty() || part.equalsIgnoreCase(ours) || part.equalsIgnoreCase(oursShort)) continue;
                    rest.append(rest.length() > 0 ? ":" : "").append(part);
                }
                list.add(new LineJoiner("Accessibility service", rest.length() == 0
                        ? "settings delete secure enabled_accessibility_services"
                        : "settings put secure enabled_accessibility_services " + rest));
                list.add(new LineJoiner("Autostart", "appops set " + pkg + " SYSTEM_ALERT_WINDOW default"));
                list.add(new LineJoiner("Device Administrator", "dpm remove-active-admin " + pkg + "/.AdminReceiver"));
                AdbHelper.runAdbBatch(a, list, new PrefsActionHandler(a, panel, 18));
                return;
            }
            case 7:
                WallpaperHelper.getPrefs(a).edit().putBoolean("wp_depth_show", !flag).apply();
                a.scheduleDepthRefresh();
                panel.refreshLevel();
                return;
            case 8:
                LauncherUtils.getAerialPrefs(a).edit().putBoolean("aerial_on", !flag).apply();
                a.resetIdleTimers();
                panel.refreshLevel();
                return;
            default:
                WallpaperHelper.getPrefs(a).edit().putBoolean("wp_sb_slide", !flag).apply();
                panel.refreshLevel();
                return;
        }
    }
}
