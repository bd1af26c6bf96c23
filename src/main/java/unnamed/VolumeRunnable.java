package unnamed;

import android.media.AudioManager;

import com.elsano.tvos.RemapService;

/**
 * RemapService's timed steps, kept as its fields so removeCallbacks can cancel them. Kinds 0 and
 * 1 repeat the volume change while a volume key seen through ADB getevent stays held (many TV
 * remotes send no key repeats, so a hold would otherwise change the volume by one step): kind 0
 * is the first step, a second after the press, and kind 1 each following one. Kind 2 screenshots
 * the app in front for the recent-apps cards a few seconds after it opened.
 */
public final class VolumeRunnable implements Runnable {
    /** Time between two volume steps while the key stays held. */
    static final long REPEAT_MS = 150L;

    public final RemapService service;
    public final int kind;

    public VolumeRunnable(RemapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RemapService service = this.service;
        switch (kind) {
            case 2:
                service.takeScreenshotThen(null);
                return;
            default: {
                // heldKey is +1 (volume up), -1 (volume down) or 0 once released.
                int direction = service.heldKey;
                AudioManager am = (AudioManager) service.getSystemService("audio");
                if (direction == 0 || am == null) {
                    return;
                }
                service.holdTicks = kind == 0 ? 1 : service.holdTicks + 1;
                // Stream 3 is STREAM_MUSIC. The steps count from the volume recorded 500 ms into
                // the hold (RemapServiceTask 0), or from the current one when none was recorded.
                int start = service.lastEventTime >= 0 ? service.lastEventTime : am.getStreamVolume(3);
                int max = am.getStreamMaxVolume(3);
                int target = Math.max(0, Math.min(max, start + direction * service.holdTicks));
                // Flag 1 is FLAG_SHOW_UI, so the TV's volume bar follows the change.
                am.setStreamVolume(3, target, 1);
                if (target > 0 && target < max) {
                    RemapService.mainHandler.postDelayed(service.hideOverlayRunnableAlt, REPEAT_MS);
                }
                return;
            }
        }
    }
}
