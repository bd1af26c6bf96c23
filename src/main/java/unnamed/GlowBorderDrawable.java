/*
 * Draws a glowing gradient outline around a separate target view, placing it from that view's
 * position, translation and scale rather than from this drawable's own bounds. progress widens and
 * brightens the stroke. Nothing is drawn while the target has zero width, is not visible or is
 * detached.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class GlowBorderDrawable extends Drawable {
    public float progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final float baseWidth;
    public final boolean circular;
    public final float cornerRadius;
    public final View target;

    public GlowBorderDrawable(View target, float width, float cornerRadius, boolean circular) {
        baseWidth = width;
        this.cornerRadius = cornerRadius;
        this.circular = circular;
        this.target = target;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void draw(Canvas canvas) {
        View view = target;
        if (view.getWidth() != 0 && view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
            float sw = baseWidth * 1.2f;
            // At progress 0 the stroke is 1.2 times baseWidth at alpha 40, and at progress 1 it is
            // 5.04 times baseWidth at alpha 255.
            float stroke = (progress * 3.2f + 1.0f) * sw;
            float scaleX = view.getScaleX();
            float scaleY = view.getScaleY();
            // The box is the scaled size centred on the unscaled layout centre plus translation,
            // which matches the view's drawn box when it scales about its centre.
            float width = view.getWidth() * scaleX;
            float height = view.getHeight() * scaleY;
            // getLeft and getTop are relative to the target's parent, so the canvas must use that
            // parent's coordinate space.
            float l = view.getLeft() + view.getTranslationX();
            float cx = (view.getWidth() / 2.0f) + l;
            float t = view.getTop() + view.getTranslationY();
            float cy = (view.getHeight() / 2.0f) + t;
            // The box grows by half the stroke on every side so the stroke's inner edge meets the
            // view's edge; a stroke of 10 grows each side by 5.
            float hl = stroke / 2.0f;
            RectF bounds = this.bounds;
            bounds.set(cx - (width / 2.0f) - hl,
                    cy - (height / 2.0f) - hl,
                    cx + (width / 2.0f) + hl,
                    cy + (height / 2.0f) + hl);
            Paint paint = this.paint;
            // A new gradient is built on every draw because the box moves with the target.
            paint.setShader(new LinearGradient(
                    bounds.left, bounds.top, bounds.right, bounds.bottom,
                    new int[]{0x80FFFFFF, 0x33FFFFFF, 0x15FFFFFF, 0x26FFFFFF, 0x67FFFFFF},
                    new float[]{0.0f, 0.22f, 0.5f, 0.78f, 1.0f},
                    Shader.TileMode.CLAMP));
            paint.setStrokeWidth(stroke);
            paint.setAlpha(Math.round(progress * 215.0f + 40.0f));
            // Circular mode rounds the corners to half the shorter side; otherwise the corner
            // radius is scaled by scaleX and grown by the same half-stroke, so the curve stays
            // concentric with the view's own corners.
            float radius = circular ? Math.min(bounds.width(), bounds.height()) / 2.0f : hl + (scaleX * cornerRadius);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    /**
     * Alpha and colour filter requests are ignored here; alpha comes only from progress.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
