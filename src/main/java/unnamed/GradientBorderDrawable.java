/*
 * Strokes a rounded rectangle inside its own bounds with a fixed diagonal white gradient, using a
 * stroke 1.2 times the width passed in. The shader is rebuilt only when the bounds change, and
 * alpha and colour filter are applied to the paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientBorderDrawable extends Drawable {
    public final float radius;
    public final boolean circular;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public GradientBorderDrawable(float width, float radius, boolean circular) {
        this.radius = radius;
        this.circular = circular;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width * 1.2f);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = this.paint;
        float w = paint.getStrokeWidth() / 2.0f;
        RectF bounds = this.bounds;
        // The box is inset by half the stroke so the whole stroke stays inside the bounds; a width
        // of 5 gives a stroke of 6 and an inset of 3.
        bounds.set(getBounds());
        bounds.inset(w, w);
        // Corners shrink by the same half-stroke so the outer edge keeps the requested radius,
        // with a floor of 0 when the radius is smaller than the inset.
        float radius = circular ? Math.min(bounds.width(), bounds.height()) / 2.0f : Math.max(0.0f, this.radius - w);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // The gradient runs along the diagonal of the new bounds, from top-left to bottom-right,
        // through five stops.
        paint.setShader(new LinearGradient(
                bounds.left, bounds.top, bounds.right, bounds.bottom,
                new int[]{0x80FFFFFF, 0x33FFFFFF, 0x15FFFFFF, 0x26FFFFFF, 0x67FFFFFF},
                new float[]{0.0f, 0.22f, 0.5f, 0.78f, 1.0f},
                Shader.TileMode.CLAMP));
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
