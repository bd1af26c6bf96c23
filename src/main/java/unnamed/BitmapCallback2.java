/*
 * Crops a delivered bitmap to a stored rectangle at a target size and hands the result to an
 * Anchor. All sizes are fixed at construction, and a requested dimension that is zero or negative
 * is replaced by its fallback when the bitmap arrives.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class BitmapCallback2 implements BitmapSink {
    public final Anchor target;

    public final RectF bounds;

    public final int requestedWidth;

    public final int fallbackWidth;

    public final int requestedHeight;

    public final int fallbackHeight;

    /**
     * The ints are stored by position: the four after bounds become requested width, fallback
     * width, requested height and fallback height, in that order.
     */
    public BitmapCallback2(Anchor label, RectF bounds, int width, int height, int adjustedWidth, int adjustedHeight) {
        this.target = label;
        this.bounds = bounds;

        this.requestedWidth = width;
        this.fallbackWidth = height;
        this.requestedHeight = adjustedWidth;
        this.fallbackHeight = adjustedHeight;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        Anchor label = target;
        RectF match = this.bounds;

        // Non-positive requested sizes fall back to the alternative dimensions.
        int specifiedWidth = this.requestedWidth;
        // Example: requestedWidth 0 with fallbackWidth 320 gives 320, while requestedWidth 200
        // gives 200 whatever the fallback.
        int adjustedWidth = specifiedWidth <= 0 ? this.fallbackWidth : specifiedWidth;
        int specifiedHeight = this.requestedHeight;
        int adjustedHeight = specifiedHeight <= 0 ? this.fallbackHeight : specifiedHeight;

        Bitmap cachedOrDecodedBitmap = BitmapBlurer.cropToRect(bitmap, match, adjustedWidth, adjustedHeight);

        label.setBitmap(cachedOrDecodedBitmap);
    }
}
