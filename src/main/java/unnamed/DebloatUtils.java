/*
 * Builds adb package-manager commands that disable, uninstall or restore a package for user 0, and
 * runs each one as a single-command batch through AdbHelper with a callback that reports the
 * outcome. The packages the user removed are kept as a JSON array under "removed" in the "debloat"
 * shared preferences. loadRemoved and saveRemoved convert that array to and from BackupEntry
 * objects, and forgetRemoved combines the two. classifyPackage sorts a package into one of four
 * numbered groups from its system flag and the two package lists. restoreFrom walks a list of
 * entries, handing the next step of each restore to a PaletteLoader callback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DebloatUtils {

    /**
     * The "android" entry is matched exactly by classifyPackage and every other entry only as a
     * prefix, so "com.android.tv" also covers names such as "com.android.tv.settings".
     */
    public static final String[] SYSTEM_PACKAGE_PREFIXES = {"android", "com.android.systemui", "com.android.settings", "com.android.tv.settings", "com.android.providers.", "com.android.inputmethod", "com.google.android.inputmethod", "com.android.bluetooth", "com.android.wifi", "com.android.networkstack", "com.google.android.networkstack", "com.android.phone", "com.android.shell", "com.android.permissioncontroller", "com.google.android.permissioncontroller", "com.android.packageinstaller", "com.google.android.packageinstaller", "com.android.externalstorage", "com.android.keychain", "com.android.certinstaller", "com.android.webview", "com.google.android.webview", "com.google.android.gms", "com.google.android.gsf", "com.android.vending", "com.google.android.tv", "com.google.android.tvlauncher", "com.google.android.apps.tv.launcherx", "com.google.android.leanbacklauncher", "com.android.tv", "com.android.server", "com.android.cellbroadcast", "com.android.location", "com.android.captiveportallogin", "com.android.nfc", "com.android.managedprovisioning", "com.android.documentsui", "com.android.se", "com.google.android.setupwizard", "com.google.android.onetimeinitializer", "com.google.android.partnersetup", "com.mediatek", "com.amlogic", "com.tcl.tv", "com.tcl.waterfall", "com.tcl.settings", "com.xiaomi.mitv", "com.mitv", "com.example.tvos"};

    /**
     * Checked before the prefix list, so a listed package returns 3 even when it also matches a
     * prefix: "com.android.tv.dreams" starts with "com.android.tv" but is classed 3.
     */
    public static final HashSet EXTRA_PACKAGES = new HashSet<>(Arrays.asList(new String[]{"com.netflix.ninja", "com.amazon.amazonvideo.livingroom", "com.google.android.youtube.tvmusic", "com.google.android.videos", "com.google.android.play.games", "com.google.android.music", "com.disney.disneyplus", "com.apple.atve.androidtv.appletv", "com.spotify.tv.android", "tv.twitch.android.app", "com.android.tv.dreams", "com.google.android.feedback", "com.android.dreams.basic", "com.android.dreams.phototable", "com.google.android.katniss", "com.google.android.speech.pumpkin"}));

    public static void disablePackage(Context context, Setting setting, ResultCallback resultCallback) {
        ArrayList commands = new ArrayList();
        commands.add(new LineJoiner("Disable " + setting.value, "pm disable-user --user 0 " + setting.key));
        // The handler receives 0 here and 1 from uninstallPackage, so one handler class serves
        // both actions.
        AdbHelper.runAdbBatch(context, commands, new ToggleResultHandler(context, setting, resultCallback, 0));
    }

    public static void forgetRemoved(Context context, String packageName) {
        ArrayList removed = loadRemoved(context);
        // Walks backwards so that removing an element never shifts an index not yet visited, and
        // every duplicate entry for the package goes.
        for (int index = removed.size() - 1; index >= 0; index--) {
            if (((BackupEntry) removed.get(index)).packageName.equals(packageName)) {
                removed.remove(index);
            }
        }
        saveRemoved(context, removed);
    }

    public static void uninstallPackage(Context context, Setting setting, ResultCallback resultCallback) {
        // The "-k" form is chosen when the setting is selected, which tells pm to keep the
        // package's data and cache directories.
        StringBuilder builder = setting.selected ? new StringBuilder("pm uninstall -k --user 0 ") : new StringBuilder("pm uninstall --user 0 ");
        builder.append(setting.key);
        String command = builder.toString();
        ArrayList commands = new ArrayList();
        commands.add(new LineJoiner("Remove " + setting.value, command));
        AdbHelper.runAdbBatch(context, commands, new ToggleResultHandler(context, setting, resultCallback, 1));
    }

    public static ArrayList loadRemoved(Context context) {
        ArrayList entries = new ArrayList();
        try {
            // A missing key yields "[]" and so an empty list. A parse error stops the loop and
            // returns the entries read so far. The label falls back to the package name, system to
            // true and disabled to false.
            JSONArray array = new JSONArray(context.getSharedPreferences("debloat", 0).getString("removed", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                entries.add(new BackupEntry(json.getString("pkg"), json.optString("label", json.getString("pkg")), json.optBoolean("system", true), json.optBoolean("disabled", false)));
            }
        } catch (Exception ignored) {
        }
        return entries;
    }

    /**
     * Returns 4 for a non-system app, 3 for an extra package, 1 for a prefix match and 2 for any
     * other system app. Matching is case-insensitive because the lists are lower case, so a system
     * "com.Android.Phone" becomes "com.android.phone" and returns 1.
     */
    public static int classifyPackage(String packageName, boolean system) {
        if (!system) {
            return 4;
        }
        String lowerCase = packageName.toLowerCase(Locale.ROOT);
        HashSet extras = EXTRA_PACKAGES;
        if (extras.contains(lowerCase)) {
            return 3;
        }
        String[] prefixes = SYSTEM_PACKAGE_PREFIXES;
        // The bound 49 is the length of SYSTEM_PACKAGE_PREFIXES, so adding an entry to that array
        // also requires raising this bound.
        for (int i = 0; i < 49; i++) {
            String prefix = prefixes[i];
            // "android" must match exactly; every other entry is a prefix
            if (prefix.equals("android") ? lowerCase.equals("android") : lowerCase.startsWith(prefix)) {
                return 1;
            }
        }
        return 2;
    }

    public static int countUserApps(MainActivity activity, boolean system) {
        int count = 0;
        for (ApplicationInfo applicationInfo : activity.getPackageManager().getInstalledApplications(0)) {
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM. Apps whose system flag equals the argument are
            // counted, and this app itself is always left out.
            if (!applicationInfo.packageName.equals(activity.getPackageName()) && (applicationInfo.flags & 1) != 0 == system) {
                count++;
            }
        }
        return count;
    }

    public static void restoreFrom(Context context, ArrayList entries, int index, int restored, SettingsHandler settingsHandler) {
        // Reaching the end reports success only if every entry was restored: 2 of 3 gives
        // "Restored 2 of 3 apps" with false, while an empty list gives "Restored 0 of 0 apps" with
        // true.
        if (index >= entries.size()) {
            boolean all = restored == entries.size();
            settingsHandler.onResult("Restored " + restored + " of " + entries.size() + " apps", all);
            return;
        }
        restorePackage(context, (BackupEntry) entries.get(index), new PaletteLoader(context, entries, index, restored, settingsHandler));
    }

    public static void restorePackage(Context context, BackupEntry backupEntry, ResultCallback resultCallback) {
        ArrayList commands = new ArrayList();
        String title = "Restore " + backupEntry.label;
        boolean disabled = backupEntry.disabled;
        String packageName = backupEntry.packageName;
        // A disabled entry is re-enabled. Any other entry is reinstalled for user 0 from the
        // package that is still on the device.
        String command = disabled ? "pm enable --user 0 " + packageName : "pm install-existing --user 0 " + packageName;
        commands.add(new LineJoiner(title, command));
        AdbHelper.runAdbBatch(context, commands, new RestoreCallback(context, backupEntry, resultCallback));
    }

    public static void saveRemoved(Context context, ArrayList entries) {
        JSONArray array = new JSONArray();
        // A JSON error stops the loop, and the entries added before it are still saved. The whole
        // stored list is replaced, and apply() writes it asynchronously.
        try {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                BackupEntry backupEntry = (BackupEntry) it.next();
                array.put(new JSONObject().put("pkg", backupEntry.packageName).put("label", backupEntry.label).put("system", backupEntry.system).put("disabled", backupEntry.disabled));
            }
        } catch (Exception ignored) {
        }
        context.getSharedPreferences("debloat", 0).edit().putString("removed", array.toString()).apply();
    }
}
