/*
 * Runs one package action, chosen by an integer code, on a Setting whose key is used as the
 * package name and whose value as its label. Code 0 and any unlisted code open the activity's
 * action menu. With ADB available, code 1 disables the package and code 3 removes it through
 * DebloatUtils. Code 2 enables it with a single shell command run through AdbHelper. Each ADB path
 * passes a SettingsHandler bound to the same SettingsPanel with its own code, so the result
 * returns to that panel.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class PackageActionTask implements Runnable {
    public final int actionType;
    public final MainActivity activity;
    public final SettingsPanel item;
    public final Setting packageInfo;

    public PackageActionTask(final MainActivity activity, final SettingsPanel item, final Setting packageInfo, final int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.item = item;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0: {
                MainActivity activity = this.activity;
                SettingsPanel item = this.item;
                Setting packageInfo2 = this.packageInfo;
                final int i = MainActivity.gridColumns;
                activity.showAppActions(item, packageInfo2);
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                SettingsPanel item = this.item;
                final Setting packageInfo = this.packageInfo;
                final int i = MainActivity.gridColumns;
                // Without ADB support nothing is disabled; only a long toast is shown.
                if (!AdbHelper.isAdbSupported()) {
                    Toast.makeText(activity, "Disabling apps needs ADB Tools", 1).show();
                    break;
                }
                Toast.makeText(activity, "Disabling " + packageInfo.value + "\u2026", 0).show();
                DebloatUtils.disablePackage(activity, packageInfo, new SettingsHandler(activity, item, 15));
                break;
            }
            case 3:
            {
                MainActivity activity = this.activity;
                SettingsPanel item = this.item;
                Setting packageInfo = this.packageInfo;
                final int i = MainActivity.gridColumns;
                // Without ADB, a package whose selected flag is set gets only a long toast. Any
                // other package goes to the system uninstall screen through an ACTION_DELETE
                // intent with a package: URI.
                if (!AdbHelper.isAdbSupported()) {
                    if (packageInfo.selected) {
                        Toast.makeText(activity, "Removing system apps needs ADB Tools", 1).show();
                    }
                    else {
                        final Uri uri = Uri.parse("package:" + packageInfo.key);
                        final Intent intent = new Intent("android.intent.action.DELETE", uri);
                        activity.launchIntent(intent);
                    }
                    return;
                }
                // A short toast naming the label, e.g. Removing Foo…, appears before the uninstall
                // is started.
                Toast.makeText(activity, "Removing " + packageInfo.value + "\u2026", 0).show();
                DebloatUtils.uninstallPackage(activity, packageInfo, new SettingsHandler(activity, item, 14));
                return;
            }
            case 2:
            {
                MainActivity activity = this.activity;
                SettingsPanel item = this.item;
                Setting packageInfo = this.packageInfo;
                final int i = MainActivity.gridColumns;
                String packageName = packageInfo.key;
                String label = packageInfo.value;
                SettingsHandler callback = new SettingsHandler(activity, item, 13);
                final String[] systemPackagePrefixes = DebloatUtils.SYSTEM_PACKAGE_PREFIXES;
                ArrayList commands = new ArrayList();
                // The batch holds one titled entry, e.g. label Foo and key com.example.foo give
                // the title Enable Foo and the command pm enable --user 0 com.example.foo.
                String[] shellCommands = new String[1];
                String title = "Enable " + label;
                shellCommands[0] = "pm enable --user 0 " + packageName;
                commands.add(new LineJoiner(title, shellCommands));
                // ImageLoadCallback receives the package name, the label and the code-13 handler,
                // so completion is routed through it rather than straight to the handler.
                AdbHelper.runAdbBatch(activity, commands, new ImageLoadCallback(activity, packageName, callback, label));
                return;
            }
            default: {
                MainActivity activity = this.activity;
                SettingsPanel item = this.item;
                Setting packageInfo2 = this.packageInfo;
                final int i = MainActivity.gridColumns;
                activity.showAppActions(item, packageInfo2);
                break;
            }
        }
    }
}
