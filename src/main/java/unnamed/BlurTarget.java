package unnamed;

import android.graphics.Bitmap;

/**
 * Receives a blurred bitmap on the main thread (BitmapBlurer.blur(Bitmap, BlurTarget) through
 * BitmapTask kind 1).
 */
public interface BlurTarget {
    void apply(Bitmap blurred);
}
