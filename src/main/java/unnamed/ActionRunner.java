/*
 * Runnable that performs one settings-panel action chosen by kind, using the activity, panel and
 * string arguments captured at construction. Kinds 0, 2 and 4 pass args straight to activity
 * methods. Kind 1 builds a language picker. Kind 3 opens a keep-or-forget menu for a saved
 * network. Any other kind launches the package named in args[1] or sends the user to its store
 * page.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class ActionRunner implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final SettingsPanel panel;
    public final String[] args;

    public ActionRunner(int i, SettingsPanel settingsPanel, MainActivity mainActivity, String[] strArr) {
        this.kind = i;
        this.activity = mainActivity;
        this.panel = settingsPanel;
        this.args = strArr;
    }

    @Override
    public final void run() {
        SettingsPanel panel = this.panel;
        String[] args = this.args;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.getClass();
                // The arguments are passed swapped: args[1] goes first and args[0] second.
                activity.applyPrivateDns(panel, args[1], args[0]);
                break;
            case 1:
                String string2 = activity.getString(R.string.language);
                // Reads the saved language code from the "lang" preferences, or an empty string
                // when none is stored.
                String str = activity.getSharedPreferences("lang", 0).getString("code", "");
                String[] strArr = LanguageSettings.languageCodes;
                int indexOfKey = 0;
                // Only the first 16 entries of languageCodes are scanned; if none equals the
                // stored code, the selection stays at index 0, the first option.
                for (int i = 0; i < 16; i++) {
                    if (strArr[i].equals(str)) {
                        indexOfKey = i;
                        break;
                    }
                }
                this.panel.addOptionItem(R.drawable.ic_language, string2, args, indexOfKey, null, new TvSettingsActions(activity, 22));
                break;
            case 2:
                activity.getClass();
                // Kinds 2 and 4 make the same connectWifi call and differ only in the last flag,
                // false here and true for kind 4.
                activity.connectWifi(panel, args[0], args[1], false);
                break;
            case 3:
                MainActivity activity2 = this.activity;
                activity2.getClass();
                String str2 = args[1];
                // The runnables line up with the labels: Keep has no action, while Forget Network
                // runs MainActivityTask4 with the network name from args[1].
                activity2.showChoiceMenu(str2, "Saved network", new String[]{"Keep", "Forget Network"}, new int[]{R.drawable.ic_setup, R.drawable.ic_delete}, new Runnable[]{null, new MainActivityTask4(activity2, panel, str2, 5)});
                break;
            case 4:
                activity.getClass();
                activity.connectWifi(panel, args[0], args[1], true);
                break;
            default:
                PackageManager packageManager = activity.getPackageManager();
                // Prefers the leanback launch intent and falls back to the ordinary launch intent,
                // so packages without a leanback entry can still open.
                Intent leanbackLaunchIntentForPackage = packageManager.getLeanbackLaunchIntentForPackage(args[1]);
                if (leanbackLaunchIntentForPackage == null) {
                    leanbackLaunchIntentForPackage = packageManager.getLaunchIntentForPackage(args[1]);
                }
                if (leanbackLaunchIntentForPackage != null) {
                    panel.dismiss(new IntentLaunchTask(activity, leanbackLaunchIntentForPackage, 7));
                    break;
                } else {
                    // No launch intent was found, so the user is sent to the store listing: a
                    // market: URI first, then the store web page when no activity resolves the
                    // market: URI.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + args[1]));
                    if (packageManager.resolveActivity(intent, 0) == null) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + args[1]));
                    }
                    try {
                        panel.dismiss(new IntentLaunchTask(activity, intent, 8));
                        break;
                    } catch (Exception unused) {
                        Toast.makeText(activity, "Search “" + args[0] + "” in the TV's app store", 1).show();
                        break;
                    }
                }
        }
    }
}
