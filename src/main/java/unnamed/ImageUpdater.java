/*
 * Runnable that shows a finished backdrop bitmap on the activity, but only when its request id
 * still equals the activity's captureGeneration, so results from superseded requests are dropped.
 * Both kinds do the same work; kind 0 fades in over 160 ms and any other kind over 240 ms.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class ImageUpdater implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final int requestId;
    public final Bitmap bitmap;
    public final boolean instant;

    public ImageUpdater(MainActivity mainActivity, int i, Bitmap bitmap, boolean z, int i2) {
        this.kind = i2;
        this.activity = mainActivity;
        this.requestId = i;
        this.bitmap = bitmap;
        this.instant = z;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                int i = activity.captureGeneration;
                int i2 = this.requestId;
                // A null backdropImage also skips the update instead of failing.
                if (i2 == i && activity.backdropImage != null) {
                    activity.updateIconTint();
                    activity.backdropImage.setImageBitmap(this.bitmap);
                    // Cancels any running fade first, so an earlier animation cannot keep changing
                    // alpha after this bitmap is set.
                    activity.backdropImage.animate().cancel();
                    // When instant is set, the bitmap appears at full opacity at once; otherwise
                    // alpha animates from its current value to 1 using AppListAdapter's
                    // sPressInterpolator.
                    if (this.instant) {
                        activity.backdropImage.setAlpha(1.0f);
                    } else {
                        activity.backdropImage.animate().alpha(1.0f).setDuration(160L).setInterpolator(AppListAdapter.sPressInterpolator).start();
                    }
                    break;
                }
                break;
            default:
                MainActivity activity3 = this.activity;
                int i3 = activity3.captureGeneration;
                int i4 = this.requestId;
                if (i4 == i3 && activity3.backdropImage != null) {
                    activity3.updateIconTint();
                    activity3.backdropImage.setImageBitmap(this.bitmap);
                    activity3.backdropImage.animate().cancel();
                    if (this.instant) {
                        activity3.backdropImage.setAlpha(1.0f);
                        return;
                    } else {
                        activity3.backdropImage.animate().alpha(1.0f).setDuration(240L).setInterpolator(AppListAdapter.sPressInterpolator).start();
                        return;
                    }
                }
                break;
        }
    }
}
