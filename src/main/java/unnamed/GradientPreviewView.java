/*
 * Paints a miniature card as a custom view: a rounded three-colour diagonal gradient body, two
 * translucent header blocks, a glass pad holding five coloured keys, and a row of bars at the
 * bottom edge. Every position is a fraction of the view's width or height, and radii and stroke
 * width are multiples of u, so the drawing scales with the view. The dark flag picks the darker
 * palette and tints. One Paint is reused, so its shader, style and colour are reset between the
 * steps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public final class GradientPreviewView extends View {
    /**
     * Scale unit multiplied into corner radii, stroke width and the bottom bars' overhang.
     */
    public final float u;
    public final boolean dark;
    public final Paint paint;

    public GradientPreviewView(float u, Context context, boolean dark) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.u = u;
        this.dark = dark;
    }

    @Override
    public final void onDraw(Canvas c) {
        float w = getWidth();
        float h = getHeight();
        float u = this.u;
        float r = 9f * u;
        paint.setStyle(Paint.Style.FILL);
        // card body: 3-stop diagonal gradient
        int[] stops = dark
                ? new int[]{0xFF141A38, 0xFF2C3A68, 0xFF0E1226}
                : new int[]{0xFFE9DFCC, 0xFFB8AD9B, 0xFF6F6A63};
        paint.setShader(new LinearGradient(0, 0, w, h, stops, null, Shader.TileMode.CLAMP));
        c.drawRoundRect(0, 0, w, h, r, r, paint);
        // Clearing the shader is needed because otherwise the later setColor fills would still
        // paint the gradient.
        paint.setShader(null);
        // frosted header block
        paint.setColor(dark ? 0x33FFFFFF : 0x55FFFFFF);
        float hx1 = w * 0.70f, hx2 = w * 0.94f, hy1 = h * 0.08f, hy2 = h * 0.18f;
        c.drawRoundRect(hx1, hy1, hx2, hy2, 4f * u, 4f * u, paint);
        paint.setColor(dark ? 0x55FFFFFF : 0x88FFFFFF);
        float tx1 = w * 0.06f, tx2 = w * 0.20f;
        c.drawRoundRect(tx1, hy1, tx2, hy2, 4f * u, 4f * u, paint);
        // streaming key pad (rounded glass outer, 5 colour keys inside)
        float pX = w * 0.06f;
        float pTop = h * 0.56f;
        float pBottom = h * 0.86f;
        float pR = 6f * u;
        paint.setColor(dark ? 0x40000000 : 0x40FFFFFF);
        c.drawRoundRect(pX, pTop, w * 0.94f, pBottom, pR, pR, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Keeps the outline at least one pixel wide when u is small.
        paint.setStrokeWidth(Math.max(1f, 0.8f * u));
        paint.setColor(dark ? 0x40FFFFFF : 0x66FFFFFF);
        c.drawRoundRect(pX, pTop, w * 0.94f, pBottom, pR, pR, paint);
        paint.setStyle(Paint.Style.FILL);
        int[] keys = {0xFFFF3B30, 0xFF0A84FF, 0xFF34C759, 0xFFFF9F0A, 0xFFAF52DE};
        float gap = w * 0.02f;
        float keyAreaL = pX + gap;
        // Six gaps are taken out: one on each side and four between the five keys. With w = 200:
        // pX = 12, gap = 4, width = 188 - 12 - 24 = 152, kw = 30.4, and the last key ends at 184,
        // one gap before 188.
        float keyAreaW = (w * 0.94f) - pX - gap * 6f;
        float kw = keyAreaW / 5f;
        float keyH = (pBottom - pTop) * 0.62f;
        // Keys take 62% of the pad's height and are centred vertically within it.
        float keyT = pTop + ((pBottom - pTop) - keyH) / 2f;
        for (int i = 0; i < 5; i++) {
            float left = keyAreaL + (kw + gap) * i;
            paint.setColor(keys[i]);
            c.drawRoundRect(left, keyT, left + kw, keyT + keyH, 3f * u, 3f * u, paint);
        }
        // chip hairline at the bottom of the card
        paint.setColor(dark ? 0x44FFFFFF : 0x66FFFFFF);
        for (int i = 0; i < 5; i++) {
            float left = keyAreaL + (kw + gap) * i;
            // Each bar lines up with a key above it, starts at 92% of the height, and its bottom
            // edge lies 4u below the view's height.
            c.drawRoundRect(left, h * 0.92f, left + kw, 4f * u + h, 3f * u, 3f * u, paint);
        }
    }
}
