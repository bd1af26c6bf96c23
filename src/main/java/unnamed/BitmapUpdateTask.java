/*
 * Prepares a background bitmap in two stages, and the constructor used sets the stage: the first
 * sets variant 0, the second sets variant 1. Stage 0 crops the bitmap to the screen ratio and
 * posts a stage 1 task to the main handler. Stage 1 caches the result and crossfades it in only if
 * the request still matches what is shown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.elsano.tvos.MainActivity;

public final class BitmapUpdateTask implements Runnable {
    public final MainActivity activity;
    public final int variant;
    public final int index;
    public final int requestId;
    public final Bitmap result;
    public final LauncherItem sizeBucket;
    public final int token;

    public BitmapUpdateTask(MainActivity activity, int requestId, int token, Bitmap result, LauncherItem sizeBucket, int index) {
        this.variant = 0;
        this.activity = activity;
        this.requestId = requestId;
        this.token = token;
        this.result = result;
        this.sizeBucket = sizeBucket;
        this.index = index;
    }

    public BitmapUpdateTask(MainActivity activity, LauncherItem entry, Bitmap bitmap, int requestId, int token, int index) {
        this.variant = 1;
        this.activity = activity;
        this.sizeBucket = entry;
        this.result = bitmap;
        this.requestId = requestId;
        this.token = token;
        this.index = index;
    }

    @Override
    public void run() {
        switch (this.variant) {
            case 0:
                // requestId and token hold the page and focus at request time. For example, if the
                // request was for page 2, focus 5, and focus has since moved to 6, this returns
                // before cropping.
                if (this.activity.currentPage != this.requestId || this.activity.focusIndex != this.token) {
                    return;
                }
                Bitmap original = this.result;
                Bitmap cropToScreenRatio = this.activity.cropToScreenRatio(original);
                // The original is recycled only when cropping produced a new bitmap. If the same
                // object came back, it is still needed.
                if (cropToScreenRatio != original) {
                    original.recycle();
                }
                cropToScreenRatio.prepareToDraw();
                this.activity.mainHandler.post(new BitmapUpdateTask(this.activity, this.sizeBucket, cropToScreenRatio, this.requestId, this.token, this.index));
                return;
            default:
                MainActivity mainActivity = this.activity;
                LruCache cache = mainActivity.thumbnailCache;
                // The cropped bitmap is cached under the entry's subtitle before the freshness
                // check, so a stale request still fills the cache.
                cache.put(this.sizeBucket.subtitle, this.result);
                // The page and focus must be unchanged, focus must equal currentIndex, and
                // animateHeroIn must be set. Any mismatch leaves the bitmap only in the cache.
                if (this.activity.currentPage == this.requestId && this.activity.focusIndex == this.token && this.activity.focusIndex == this.activity.currentIndex && this.activity.animateHeroIn) {
                    this.activity.crossfadeBackground(this.result, this.index);
                    return;
                }
                return;
        }
    }
}
