package unnamed;

import android.content.Context;

/**
 * The launcher's wishes that need rights granted over ADB. After the set-up batch has granted
 * them (AdbStepCallback), reset applies again what could not take effect before: the
 * accessibility service the user asked for needs WRITE_SECURE_SETTINGS.
 */
public abstract class AppPrefs {

    public static void reset(Context context) {
        LauncherUtils.ensureAccessibilityEnabled(context);
    }
}
