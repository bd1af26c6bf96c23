/*
 * An LruCache of String-keyed bitmaps whose limit is counted in bytes, because each entry weighs
 * its bitmap's byte count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
  public final int mode;

  @Override
  public final int sizeOf(Object key, Object value) {
    switch (mode) {
      case 0:
        String ip = (String) key;
        return ((Bitmap) value).getByteCount();
      default:
        String tr = (String) key;
        return ((Bitmap) value).getByteCount();
    }
  }

  /**
   * size is the byte budget handed to LruCache; mode has no effect on how entries are measured.
   */
  public BitmapCache(int size, int mode) {
    super(size);
    this.mode = mode;
  }
}
