/*
 * Callback interface that passes a Bitmap to its receiver through onBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmap(Bitmap bitmap);
}
