/*
 * Two-stage bitmap display. A non-zero mode blurs a bitmap off the handler and posts the result to
 * the activity's handler. Mode 0 then sets it on the ImageView, using a 180 ms cross-fade when
 * crossFade is set and a start bitmap exists. Mode 0 skips the update entirely while rootFrame is
 * not visible.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

/**
 * Mode 0 shows a bitmap in an ImageView, cross-fading from the previous one.
 * Any other mode first processes {@code fromBitmap} and then posts a mode 0 task
 * that fades from {@code toBitmap} to the processed result.
 */
public final class ImageFadeTask implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final boolean crossFade;
    public final Bitmap fromBitmap;
    public final Bitmap toBitmap;
    public final ImageView imageView;

    public ImageFadeTask(
            MainActivity activity,
            boolean crossFade,
            Bitmap fromBitmap,
            Bitmap toBitmap,
            ImageView imageView,
            int mode) {
        this.mode = mode;
        this.activity = activity;
        this.crossFade = crossFade;
        this.fromBitmap = fromBitmap;
        this.toBitmap = toBitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = this.fromBitmap;
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                // A hidden root frame means the image is not applied at all; nothing here retries
                // later.
                if (activity.rootFrame.getVisibility() == View.VISIBLE) {
                    boolean crossFade = this.crossFade;
                    Bitmap toBitmap = this.toBitmap;
                    ImageView imageView = this.imageView;
                    // With crossFade false or no start bitmap, the target is set immediately with
                    // no animation.
                    if (crossFade && bitmap != null) {
                        TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                                new BitmapDrawable(activity.getResources(), bitmap),
                                new BitmapDrawable(activity.getResources(), toBitmap)
                        });
                        transition.setCrossFadeEnabled(true);
                        imageView.setImageDrawable(transition);
                        // Layers are ordered old then new, so startTransition fades the new bitmap
                        // in over 180 ms.
                        transition.startTransition(180);
                    } else {
                        imageView.setImageBitmap(toBitmap);
                    }
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                boolean crossFade = this.crossFade;
                try {
                    if (crossFade) {
                        // The radius argument is the default ratio rounded to an int, with 0.8
                        // passed as the third argument.
                        BitmapBlurer.blur(bitmap, Math.round(AppearancePrefs.getDefaultRatio() * 1), 0.8F);
                    } else {
                        bitmap = BitmapBlurer.blur(bitmap);
                    }
                } catch (Throwable e) {
                    // Any Throwable from blurring, errors included, ends the task with nothing
                    // posted, so the ImageView keeps its current image.
                    return;
                }
                ImageView imageView = this.imageView;
                Bitmap toBitmap = this.toBitmap;
                // Posting to the handler moves the ImageView update onto the handler's thread. In
                // the new task the bitmaps trade places, so its fromBitmap is this task's
                // toBitmap.
                activity.handler.post(new ImageFadeTask(activity, crossFade, toBitmap, bitmap, imageView, 0));
                return;
            }
        }
    }
}
