/*
 * Receives a finished blurred bitmap, such as one delivered after caching.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapSink {
    void accept(Bitmap blurred);
}
