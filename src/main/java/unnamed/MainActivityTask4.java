/*
 * Runs one of several settings actions, chosen by kind, with the activity, a settings panel and a
 * string value. Most branches end with refreshLevel so the panel shows the new state. The actions
 * are: load a hero image, clear the saved weather place, toggle an app in the stored island list,
 * show a toast, forget a Wi-Fi network over ADB, load places and pass them on through the main
 * handler, set an aerial topic, fetch a wallpaper, and by default unhide an app. The two
 * constructors take the same values in a different argument order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

public final class MainActivityTask4 implements Runnable {

    public final int kind;
    public MainActivityTask4(MainActivity activity, SettingsPanel target, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.value = value;
    }

    public final MainActivity activity;
    public final SettingsPanel target;
    public final String value;

    @Override public void run() {
        final SettingsPanel target = this.target;
        final String value = this.value;
        final MainActivity activity = this.activity;

        switch (kind) {
            case 0:

                activity.loadHeroImage(target, value);
                break;


            case 1:

                // The value is used only as a gate here. A null value skips the whole weather
                // refresh, panel refresh included.
                if (value != null) {
                    WeatherStore.savePlace(activity, null);
                    TvUtils.refreshWeather(activity);
                    activity.hasWeather = true;
                    WeatherStore.refreshWeather(activity, activity.callbacks);
                    target.refreshLevel();
                }
                break;


            case 2:

                // Toggles membership. With [a, b], value b leaves [a] and value c gives [a, b, c].
                // The result is stored as one comma-joined string.
                ArrayList<String> list = AppUsage.getIslandApps(activity);
                if (!list.remove(value)) {
                    list.add(value);
                }
                activity.getSharedPreferences("island", Context.MODE_PRIVATE)
                        .edit()
                        .putString("apps", TextUtils.join(",", list))
                        .apply();
                activity.loadSwitcher();
                target.refreshLevel();


                break;


            case 3:

                Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
                target.refreshLevel();
                break;

            case 4:

                Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
                target.refreshLevel();
                break;

            case 5:

                // Without ADB support this opens the system Wi-Fi settings. With support it lists
                // networks and lets ChoiceCallback handle the output.
                if (!AdbHelper.isAdbSupported()) {
                    activity.launchIntent(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    Toast.makeText(activity, "Forgetting " + value + "…", Toast.LENGTH_SHORT).show();
                    AdbHelper.execAdbCommand(activity, "cmd wifi list-networks",
                            new ChoiceCallback(activity, value, target, 2));
                }


                break;



            case 6:

                String value1 = this.value;

                MainActivity activity1 = this.activity;
                ArrayList<String> list1;
                // A failed load becomes an empty list, so the follow-up task is still posted and
                // runs with no places.
                try {
                     list1 = WeatherStore.loadPlaces(value1);
                } catch (Exception e) {
                    list1 = new ArrayList<>();
                }

                // Hands the list to BackgroundTask2 through the main handler instead of calling it
                // directly, so the follow-up runs on that handler's thread.
                activity1.mainHandler.post(new BackgroundTask2(activity1, list1, value1, this.target, 6));
                break;


            case 7:

                LauncherUtils.setAerialTopic(activity, value);
                target.refreshLevel();
                break;


            case 8:

                activity.fetchOnlineWallpaper(target, value);
                break;


            // Handles every kind above 8 and every negative kind. Preferences are rewritten only
            // when the value was actually hidden, but the app reload and panel refresh always run.
            default:

                HashSet<String> hiddenApps = LauncherUtils.getHiddenApps(activity);
                if (hiddenApps.remove(value)) {
                    activity.getSharedPreferences("hidden_apps", Context.MODE_PRIVATE)
                            .edit()
                            .putStringSet("pkgs", hiddenApps)
                            .apply();
                }
                activity.tileAdapter.reloadApps();
                target.refreshLevel();
                break;
        }
    }

    public MainActivityTask4(MainActivity activity, String value, SettingsPanel target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
        this.target = target;
    }
}
