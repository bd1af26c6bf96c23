/*
 * Static one-call wrappers around permission checks, permission requests, the AppOpsManager lookup
 * and the stream-mute query. The check methods return the raw checkSelfPermission result, which is
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, not a boolean.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.media.AudioManager;

import com.elsano.tvos.MainActivity;

public abstract class PermissionUtils {
    public static int checkWriteSecureSettings(Context context) {
        return context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS");
    }

    public static int hasWriteSecureSettings(MainActivity mainActivity) {
        return mainActivity.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS");
    }

    public static Object getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static void requestStoragePermissions(Activity mainActivity, String[] strArr) {
        // The outcome arrives in the activity's onRequestPermissionsResult with request code 77,
        // which the handler must match.
        mainActivity.requestPermissions(strArr, 77);
    }

    public static boolean isStreamMuted(AudioManager audioManager) {
        return audioManager.isStreamMute(3);
    }

    public static int checkBluetoothConnectPermission(MainActivity mainActivity) {
        return mainActivity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }

    public static int checkBluetoothScanPermission(MainActivity mainActivity) {
        return mainActivity.checkSelfPermission("android.permission.BLUETOOTH_SCAN");
    }
}
