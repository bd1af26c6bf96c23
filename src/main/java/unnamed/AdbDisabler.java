/*
 * Turns off USB debugging when run: if AdbHelper.getAdbMode reports 1 for the context, it calls
 * AdbHelper.disconnect and then writes 0 to the global adb_enabled setting, ignoring any failure
 * of that write.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public final class AdbDisabler implements Runnable {
    public final int kind;
    public final Context context;

    public AdbDisabler(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (AdbHelper.getAdbMode(this.context) == 1) {
                    AdbHelper.disconnect();
                    try {
                        Settings.Global.putInt(this.context.getContentResolver(),
                                "adb_enabled", 0);
                    } catch (Throwable ignored) {
                        // WRITE_SECURE_SETTINGS may not be granted; the failure is ignored.
                    }
                }
                return;

            default:
                // Every kind other than 0 does the same check and write through the application
                // context rather than the context it was given.
                Context appContext = this.context.getApplicationContext();
                if (AdbHelper.getAdbMode(appContext) == 1) {
                    AdbHelper.disconnect();
                    try {
                        Settings.Global.putInt(appContext.getContentResolver(),
                                "adb_enabled", 0);
                    } catch (Throwable ignored) {
                    }
                }
                return;
        }
    }
}
