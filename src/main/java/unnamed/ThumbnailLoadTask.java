/*
 * Runs a deferred thumbnail step for a launcher item, and does so only if the activity's
 * currentPage and focusIndex still equal the values captured when the task was posted; otherwise
 * the stale request is dropped. A bitmap cached under the item's subtitle is crossfaded into the
 * slot only when focusIndex also equals currentIndex and animateHeroIn is set. On a cache miss,
 * the task preloads the subtitle's URL variants at a clamped width and passes the same page, focus
 * and slot on to BitmapTask2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.elsano.tvos.MainActivity;

public final class ThumbnailLoadTask implements Runnable {
    public final MainActivity activity;
    public final LauncherItem item;
    public final int requestIndex;
    public final int requestVersion;
    public final int slot;

    public ThumbnailLoadTask(MainActivity mainActivity, int i, int i2, LauncherItem launcherItem, int i3) {
        this.activity = mainActivity;
        this.requestIndex = i;
        this.requestVersion = i2;
        this.item = launcherItem;
        this.slot = i3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.currentPage != this.requestIndex) {
            return;
        }
        int i = mainActivity.focusIndex;
        int i2 = this.requestVersion;
        if (i != i2) {
            return;
        }
        Bitmap bitmap = (Bitmap) mainActivity.thumbnailCache.get(this.item.subtitle);
        int i3 = this.slot;
        if (bitmap != null) {
            if (mainActivity.focusIndex == mainActivity.currentIndex && mainActivity.animateHeroIn) {
                mainActivity.crossfadeBackground(bitmap, i3);
                return;
            }
            return;
        }
        ImageUtils.preloadImages(mainActivity, WatchNextManager.imageUrlVariants(this.item.subtitle), BannerUtils.clampWidth(mainActivity.rootLayout.getWidth()), new BitmapTask2(mainActivity, this.requestIndex, i2, this.item, i3));
    }
}
