/*
 * Applies a preview bitmap to an ImageView when run, in one of three modes: a direct set that is
 * skipped for stale positions, a cross-fade from the current image, or a plain set of the rounded
 * preview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class PreviewImageUpdater implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ImageView view;
    public final Bitmap bitmap;
    public final int position;

    /**
     * This constructor always uses mode 0, and its argument order differs from the five-argument
     * one.
     */
    public PreviewImageUpdater(MainActivity activity, int position, ImageView view, Bitmap bitmap) {
        this.mode = 0;
        this.activity = activity;
        this.position = position;
        this.view = view;
        this.bitmap = bitmap;
    }

    public PreviewImageUpdater(MainActivity activity, ImageView view, Bitmap bitmap, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
        this.bitmap = bitmap;
        this.position = position;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        ImageView view = this.view;
        int position = this.position;
        Bitmap bitmap = this.bitmap;
        switch (mode) {
            case 0:
                // Skips the update if the current preview position has changed or the view is
                // detached, so a late bitmap cannot overwrite a newer one.
                if (position == activity.currentPreviewPosition && view.isAttachedToWindow()) {
                    view.setImageBitmap(bitmap);
                }
                break;
            case 1: {
                Drawable currentPreview = view.getDrawable();
                if (currentPreview instanceof TransitionDrawable) {
                    TransitionDrawable previous = (TransitionDrawable) currentPreview;
                    // Takes the top layer of an earlier cross-fade so transitions do not nest
                    // inside each other on repeated updates.
                    currentPreview = previous.getDrawable(previous.getNumberOfLayers() - 1);
                }
                // With nothing shown yet there is nothing to fade from, so the rounded preview is
                // set at once.
                if (currentPreview == null) {
                    view.setImageDrawable(activity.createRoundedPreview(bitmap, position));
                } else {
                    TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                        currentPreview,
                        activity.createRoundedPreview(bitmap, position)
                    });
                    view.setImageDrawable(transition);
                    // Cross-fade also fades out the old layer, over 160 ms.
                    transition.setCrossFadeEnabled(true);
                    transition.startTransition(160);
                }
                break;
            }
            default: {
                view.setImageDrawable(activity.createRoundedPreview(bitmap, position));
                break;
            }
        }
    }
}
