package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsano.tvos.RemapService;

/**
 * Registered by RemapService for SCREEN_ON: when the TV wakes, the service's onScreenOn runs on
 * its main handler (AnimTask kind 9).
 */
public final class ScreenOnReceiver extends BroadcastReceiver {
    public final RemapService service;

    public ScreenOnReceiver(RemapService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            RemapService.mainHandler.post(new AnimTask(9, this));
        }
    }
}
