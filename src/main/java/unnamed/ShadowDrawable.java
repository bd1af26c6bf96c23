/*
 * Renders one 96x54 shadow bitmap the first time an instance is constructed and shares it with
 * every instance through a static field. The creation runs under the class lock, so concurrent
 * constructors create it only once. draw stretches that bitmap over the drawable's bounds with
 * bitmap filtering. Alpha is passed to the paint, while color filters are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Stretches a shared, pre-rendered shadow bitmap (darkest toward the left, top and bottom edges) over its bounds. */
public final class ShadowDrawable extends Drawable {
    public static Bitmap shadowBitmap;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public ShadowDrawable() {
        synchronized (ShadowDrawable.class) {
            if (shadowBitmap == null) shadowBitmap = createShadowBitmap();
        }
    }

    public static Bitmap createShadowBitmap() {
        int width = 96;
        int height = 54;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.DITHER_FLAG);
        // The left fade covers 72 of the 96 columns; its three stops have null positions, so they
        // fall evenly at 0, 36 and 72.
        float anchorW = 72f;
        // Left edge fade
        p.setShader(new LinearGradient(0, 0, anchorW, 0, new int[]{0xCC000000, 0x66000000, 0x00000000}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, anchorW, 54f, p);
        // Top edge fade
        int tW = 96;
        p.setShader(new LinearGradient(0, 0, 0, 11.88f, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, tW, 11.88f, p);
        // Bottom edge fade
        p.setShader(new LinearGradient(0, 24.3f, 0, 54, new int[]{0x00000000, 0x26000000, 0xB3000000}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 24.3f, tW, 54, p);
        return bitmap;
    }

    @Override public void draw(Canvas canvas) { canvas.drawBitmap(shadowBitmap, null, getBounds(), paint); }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @SuppressWarnings("deprecation") @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
