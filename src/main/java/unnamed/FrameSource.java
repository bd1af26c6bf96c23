package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elsano.tvos.MainActivity;

/**
 * Frosted glass of one pill: takes the blurred wallpaper, crops the pill's rectangle (given in a
 * width x height space that the wallpaper covers) and hands it to the pill's glass drawable.
 */
public final class FrameSource implements BlurTarget {
    public final MainActivity activity;
    public final Anchor target;
    public final RectF cropRect;
    public final int width;
    public final int height;
    public final long generation;

    public FrameSource(MainActivity activity, Anchor target, RectF cropRect, int width, int height, long generation) {
        this.activity = activity;
        this.target = target;
        this.cropRect = cropRect;
        this.width = width;
        this.height = height;
        this.generation = generation;
    }

    @Override
    public void apply(Bitmap blurred) {
        // A blur of an older wallpaper than the latest one started is dropped.
        if (generation < activity.blurGeneration || AppearancePrefs.isLiquidGlass(activity)) return;
        target.setBitmap(BitmapBlurer.cropToRect(blurred, cropRect, width, height));
    }
}
