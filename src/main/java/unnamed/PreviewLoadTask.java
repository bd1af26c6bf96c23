/*
 * Loads a preview image in two steps, with the mode picked by which constructor is used. Mode 0
 * starts a thread named fg-preview only if its sequence number still equals the activity's
 * currentPreviewSeq. Mode 1 runs on that thread, renders a 640 by 360 fractal, and hands it with
 * the same sequence number to PreviewImageUpdater on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class PreviewLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int previewSeq;
    public final Context appCtx;
    public final ImageView imageView;

    public PreviewLoadTask(MainActivity mainActivity, int i, Context context, ImageView imageView) {
        this.mode = 0;
        this.activity = mainActivity;
        this.previewSeq = i;
        this.appCtx = context;
        this.imageView = imageView;
    }

    public PreviewLoadTask(MainActivity mainActivity, Context context, int i, ImageView imageView) {
        this.mode = 1;
        this.activity = mainActivity;
        this.appCtx = context;
        this.previewSeq = i;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // only load if no newer preview was requested in the meantime
                if (this.previewSeq == this.activity.currentPreviewSeq) {
                    new Thread(new PreviewLoadTask(this.activity, this.appCtx, this.previewSeq, this.imageView), "fg-preview").start();
                }
                return;
            default:
                // The bitmap is built on the background thread; only the view update is sent back.
                Bitmap wall = Utils.renderFractal(this.appCtx, 640, 360);
                this.activity.runOnUiThread(new PreviewImageUpdater(this.activity, this.previewSeq, this.imageView, wall));
                return;
        }
    }
}
