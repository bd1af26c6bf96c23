/*
 * Runs one of four RemapService actions picked by a code fixed when the task is built. Code 0
 * reads the music volume into the service's lastEventTime, code 2 always opens home, and code 1
 * opens home either for a recovery activity or when the foreground package is a launcher and
 * stock-launcher override or launch-on-boot is on. Any other code starts MainActivity with the
 * show_recents extra.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.elsano.tvos.BootReceiver;
import com.elsano.tvos.MainActivity;
import com.elsano.tvos.RemapService;

public final class RemapServiceTask implements Runnable {
    public final int action;
    public final RemapService service;

    public RemapServiceTask(RemapService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {
        AudioManager am;
        RemapService serviceA = service;
        switch (action) {
            case 0:
                Handler normalMainHandler = RemapService.mainHandler;
                am = (AudioManager) serviceA.getSystemService("audio");
                // Stream 3 is AudioManager.STREAM_MUSIC; when the audio service is unavailable, -1
                // is stored instead.
                serviceA.lastEventTime = am == null ? -1 : am.getStreamVolume(3);
                return;
            case 1:
                // A recovery activity sends the user home regardless of the preferences checked
                // below.
                if (RemapService.isRecoveryActivity(serviceA.currentPackage, serviceA.currentClassName)) {
                    serviceA.openHome();
                    return;
                }
                // override_stock_launcher defaults to true, so with no saved value this check
                // passes.
                if (!(serviceA.getSharedPreferences("appearance", 0).getBoolean("override_stock_launcher", true)
                        || BootReceiver.isLaunchOnBootEnabled(serviceA))) {
                    return;
                }
                if (!RemapService.isLauncherPackage(serviceA.currentPackage)) {
                    return;
                }
                serviceA.openHome();
                return;
            case 2:
                Handler handler = RemapService.mainHandler;
                serviceA.openHome();
                return;
            default:
                Handler recentsHandler = RemapService.mainHandler;
                serviceA.getClass();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context,
                // and SINGLE_TOP reuses a MainActivity already on top of its task instead of
                // creating another.
                serviceA.startActivity(new Intent(serviceA, MainActivity.class)
                        .putExtra("show_recents", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return;
        }
    }
}
