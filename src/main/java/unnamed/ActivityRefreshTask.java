/*
 * Runnable that returns a bitmap and its array of blur frames to the main activity. Every mode
 * stores them through cacheBlurSteps. Mode 0 then starts the background animation, but only when
 * the hero animation flag is off and the activity's cachedBitmap is still this same bitmap object.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class ActivityRefreshTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Bitmap bitmap;
    public final Bitmap[] frames;

    public ActivityRefreshTask(MainActivity mainActivity, Bitmap bitmap, Bitmap[] bitmapArr, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.bitmap = bitmap;
        this.frames = bitmapArr;
    }

    @Override
    public final void run() {
        Bitmap bmp = this.bitmap;
        Bitmap[] frameCopy = this.frames;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Caching runs first, so the frames are kept even when the animation below is
                // skipped.
                mainActivity.cacheBlurSteps(bmp, frameCopy);
                // animate only if this bitmap is still the current one
                if (!mainActivity.animateHeroIn && mainActivity.cachedBitmap == bmp) {
                    mainActivity.animateBackgroundSequence(bmp, frameCopy);
                }
                return;
            default:
                mainActivity.cacheBlurSteps(bmp, frameCopy);
                return;
        }
    }
}
