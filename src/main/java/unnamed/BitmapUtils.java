package unnamed;

import android.graphics.Bitmap;

/**
 * Helpers for finished bitmaps.
 */
public abstract class BitmapUtils {
    /**
     * Readies a bitmap that is kept in a cache for drawing (Bitmap.prepareToDraw: on a hardware
     * canvas its upload to the GPU starts now rather than at its first draw) and returns it.
     */
    public static Bitmap prepareForCache(Bitmap bitmap) {
        bitmap.prepareToDraw();
        return bitmap;
    }
}
