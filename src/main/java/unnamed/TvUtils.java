package unnamed;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/** Setup helpers for the Home app choice and the weather location. */
public abstract class TvUtils {

    /**
     * Asks the system to make this launcher the Home app: the HOME role request on Android 10+,
     * the Home chooser before that. False when the TV offers neither screen.
     */
    public static boolean launchHomeChooser(Activity activity, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                RoleManager roleManager = activity.getSystemService(RoleManager.class);
                if (roleManager != null && ApiCompat.isHomeRoleAvailable(roleManager)) {
                    activity.startActivityForResult(ApiCompat.createHomeRoleIntent(roleManager), requestCode);
                    return true;
                }
            }
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            if (home.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivityForResult(Intent.createChooser(home, "Home app"), requestCode);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The weather settings and cache ("weather" prefs: manual, place, lat, lon, cache_at, …). */
    public static SharedPreferences getWeatherPrefs(Context context) {
        return context.getSharedPreferences("weather", 0);
    }

    /**
     * Drops the cached forecast after the weather place or switch changed, so the home screen's
     * next weather tick fetches for the new setting instead of showing the old place.
     */
    public static void refreshWeather(Context context) {
        getWeatherPrefs(context).edit().remove("cache_at").remove("cache2").apply();
    }

    /**
     * Switches the weather to the TV's own location (manual off; the next fetch resolves it) and
     * drops the cached forecast; then runs onDone when given.
     */
    public static void requestWeatherLocation(Context context, Runnable onDone) {
        getWeatherPrefs(context).edit().putBoolean("manual", false).remove("cache_at").apply();
        if (onDone != null) {
            onDone.run();
        }
    }
}
