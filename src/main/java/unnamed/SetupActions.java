/*
 * Runs one setup wizard action on a SetupActivity, picked by actionId. Most actions save a
 * preference and then call showStep(currentStep, 0) to rebuild the current step. They follow that
 * with focusListItem, passing the index of the chosen row, so focus lands back on it. Ids 0 to 3
 * choose the shelf content, 11 and 12 the glass style, and 13 and 14 the icon pack. Ids 16 to 18
 * and the default set the weather source, and the remaining ids drive navigation and system setup.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class SetupActions implements Runnable {
    /**
     * Selects the branch in run; any id above 18 falls to the default, which turns weather off.
     */
    public final int actionId;

    public final SetupActivity activity;

    public SetupActions(SetupActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final SetupActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                // Rows 0 to 3 of the shelf step map to the modes app_cw, top_shelf, all_cw and
                // off. Each case refocuses its own row.
                AppearancePrefs.setShelfContentMode(activity, "app_cw");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(0);
                return;
            case 1:
                AppearancePrefs.setShelfContentMode(activity, "top_shelf");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(1);
                return;
            case 2:
                AppearancePrefs.setShelfContentMode(activity, "all_cw");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(2);
                return;
            case 3:
                AppearancePrefs.setShelfContentMode(activity, "off");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(3);
                return;
            case 4:
                activity.goToNextStep();
                return;
            case 5:
                // Ignore repeated presses while a connection attempt is running
                if (!activity.connecting) {
                    // The flag and the empty status text are set before showStep, so the rebuilt
                    // step reads the new values. The tools then run with an AdbStepCallback built
                    // with kind 0.
                    activity.connecting = true;
                    activity.adbStatusText = "";
                    activity.showStep(activity.currentStep, 0);
                    activity.focusListItem(0);
                    AdbHelper.runAdbTools(activity, new AdbStepCallback(activity, 0));
                    return;
                }
                return;
            case 6:
                // Only shows fixed instructions; OK closes the dialog, and no step is redrawn.
                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle("Turn on ADB")
                    .setMessage("1. Open Settings > Device Preferences > About and press Build seven times.\n"
                        + "2. Open Developer options and turn on USB debugging (and network debugging if your TV has it).\n"
                        + "3. Come back here, choose Set Up Automatically, and when the TV asks to allow USB debugging, tick Always allow and choose OK.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
                return;
            case 7:
                // Request code 100 is passed along with the chooser launch. A false result means
                // the chooser could not be started, and the toast points to the accessibility
                // route instead.
                if (!TvUtils.launchHomeChooser(activity, 100)) {
                    Toast.makeText(activity, "Could not launch system chooser. Turn on Accessibility to catch Home button.", Toast.LENGTH_LONG).show();
                }
                return;
            case 8:
                // When the service cannot be enabled directly, the help dialog is shown if the
                // app-op check passes; otherwise the system accessibility settings open. Either
                // way the step is rebuilt with row 1 focused.
                if (!LauncherUtils.enableAccessibilityService(activity)) {
                    if (LauncherUtils.isAppOpAllowed(activity)) {
                        LauncherUtils.showAccessibilityHelp(activity);
                    } else {
                        activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                    }
                } else {
                    Toast.makeText(activity, "Accessibility Service Enabled", Toast.LENGTH_SHORT).show();
                }
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(1);
                return;
            case 9:
                // A false result means the overlay permission screen was not offered, so the toast
                // gives a command that grants it from a computer.
                if (!LauncherUtils.requestOverlayPermission(activity)) {
                    Toast.makeText(activity,
                        "Not offered by this TV. From a computer: adb shell appops set com.elsano.tvos SYSTEM_ALERT_WINDOW allow",
                        Toast.LENGTH_LONG).show();
                }
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(2);
                return;
            case 10:
                // Nothing is redrawn or refocused here after the permission request.
                PermissionUtils.requestStoragePermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                return;
            case 11:
                // The two glass style values map to rows 0 and 1 of the step.
                AppearancePrefs.setGlassStyle(activity, "liquid");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(0);
                return;
            case 12:
                AppearancePrefs.setGlassStyle(activity, "frosted");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(1);
                return;
            case 13:
                // The two icon pack values map to rows 0 and 1 of the step.
                IconPackUtils.setIconPack(activity, "tvos");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(0);
                return;
            case 14:
                IconPackUtils.setIconPack(activity, "original");
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(1);
                return;
            case 15:
                // Setup is marked done before the launcher is started.
                SetupActivity.markSetupDone(activity);
                // The task is cleared: the launcher there was built before the wizard's choices
                // (language, shelf), and a new one is built on them.
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                activity.finish();
                // This is called after finish, so the fade-in and fade-out animations replace the
                // default transition.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case 16:
                // Weather is switched on in the weather preferences first. The place is written
                // afterwards through the editor returned by TvUtils.getWeatherPrefs.
                activity.getSharedPreferences("weather", 0).edit().putBoolean("enabled", true).apply();
                double lat = 21.1458;
                double lon = 79.0882;
                SharedPreferences.Editor edit = TvUtils.getWeatherPrefs(activity).edit();
                // The manual flag and a fixed place with its coordinates are saved; the
                // coordinates are narrowed from double to float.
                SharedPreferences.Editor putFloat = edit
                    .putBoolean("manual", true)
                    .putString("place", "Nagpur")
                    .putFloat("lat", (float) lat)
                    .putFloat("lon", (float) lon);
                // cache_at is removed in the same apply, before refreshWeather runs.
                putFloat.remove("cache_at").apply();
                TvUtils.refreshWeather(activity);
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(0);
                return;
            case 17:
                activity.getSharedPreferences("weather", 0).edit().putBoolean("enabled", true).apply();
                // Unlike case 16, no place is saved here; requestWeatherLocation is called with
                // null before the refresh.
                TvUtils.requestWeatherLocation(activity, null);
                TvUtils.refreshWeather(activity);
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(1);
                return;
            case 18:
                activity.getSharedPreferences("weather", 0).edit().putBoolean("enabled", true).apply();
                final EditText edit2 = new EditText(activity);
                edit2.setSingleLine(true);
                edit2.setHint("Enter city name");
                // The text field sits in a FrameLayout padded by dpToPx(16) at the sides and half
                // that on top.
                int p = activity.dpToPx(16.0f);
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setPadding(p, p / 2, p, 0);
                frameLayout.addView(edit2);
                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle("Search City")
                    .setView(frameLayout)
                    .setPositiveButton("Search", new DialogClickListener(activity, edit2, 0))
                    .setNegativeButton("Cancel", null)
                    .show();
                // Focus is requested after show is called.
                edit2.requestFocus();
                return;
            default:
                activity.getSharedPreferences("weather", 0).edit().putBoolean("enabled", false).apply();
                TvUtils.refreshWeather(activity);
                activity.showStep(activity.currentStep, 0);
                activity.focusListItem(3);
                return;
        }
    }
}
