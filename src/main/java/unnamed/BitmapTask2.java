package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

/**
 * Receives a shelf item's downloaded artwork and hands it to BitmapUpdateTask on the image
 * executor, which crops it off the main thread and drops it if the page or focus has moved.
 */
public final class BitmapTask2 implements BitmapCallback {
    public final MainActivity activity;
    public final int requestIndex;
    public final int requestVersion;
    public final LauncherItem item;
    public final int slot;

    public BitmapTask2(MainActivity activity, int requestIndex, int requestVersion, LauncherItem item, int slot) {
        this.activity = activity;
        this.requestIndex = requestIndex;
        this.requestVersion = requestVersion;
        this.item = item;
        this.slot = slot;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        ImageUtils.executor.execute(new BitmapUpdateTask(this.activity, this.requestIndex, this.requestVersion, bitmap, this.item, this.slot));
    }
}
