/*
 * Crops a bitmap to the screen ratio and stores it in the activity's thumbnail cache, in two
 * stages. A task built with mode 0 or 1 does the cropping on whatever thread runs it, then posts a
 * new task to mainHandler in mode 2 or 3 carrying the cropped bitmap under the same key. Mode 2
 * always overwrites the cache entry, while mode 3 keeps an entry that is already there. Only mode
 * 0 calls prepareToDraw before the hand-off.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class BitmapCacheTask implements Runnable {
    public final String key;
    public final Bitmap bitmap;
    public final MainActivity owner;
    /**
     * Selects the stage run() takes: 0 and 1 crop, 2 stores unconditionally, any other value
     * stores only into an empty slot.
     */
    public final int forceHardwareLayer;
    public BitmapCacheTask(MainActivity mainActivity, Bitmap bitmap, String str, int i) {
        this.forceHardwareLayer = i;
        this.owner = mainActivity;
        this.bitmap = bitmap;
        this.key = str;
    }

    /**
     * Same fields as the first constructor with key and bitmap in swapped argument order; the
     * stage-two posts use this one.
     */
    public BitmapCacheTask(MainActivity mainActivity, String str, Bitmap bitmap, int i) {
        this.forceHardwareLayer = i;
        this.owner = mainActivity;
        this.key = str;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap = this.bitmap;
        String str = this.key;
        MainActivity mainActivity = this.owner;
        switch (this.forceHardwareLayer) {
            case 0:
                Bitmap cropToScreenRatio = mainActivity.cropToScreenRatio(bitmap);
                // The source is recycled only when cropping returned a new object; if
                // cropToScreenRatio returned the same bitmap, recycling it would put an unusable
                // bitmap into the cache.
                if (cropToScreenRatio != bitmap) {
                    bitmap.recycle();
                }
                cropToScreenRatio.prepareToDraw();
                mainActivity.mainHandler.post(new BitmapCacheTask(mainActivity, str, cropToScreenRatio, 2));
                return;
            case 1:
                Bitmap cropToScreenRatio2 = mainActivity.cropToScreenRatio(bitmap);
                if (cropToScreenRatio2 != bitmap) {
                    bitmap.recycle();
                }
                mainActivity.mainHandler.post(new BitmapCacheTask(mainActivity, str, cropToScreenRatio2, 3));
                return;
            case 2:
                mainActivity.thumbnailCache.put(str, bitmap);
                return;
            default:
                // A null lookup is the only case that stores, so an entry cached earlier wins and
                // this bitmap is simply dropped.
                if (mainActivity.thumbnailCache.get(str) == null) {
                    mainActivity.thumbnailCache.put(str, bitmap);
                    return;
                }
                return;
        }
    }
}
