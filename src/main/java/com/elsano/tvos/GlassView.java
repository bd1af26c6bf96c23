/*
 * Draws the frame of a glass panel: a soft drop shadow around a rounded rectangle inset 30dp from
 * each edge, and, when enabled, a gradient rim just outside that rectangle. The shadow is drawn
 * once into an alpha-only bitmap and reused until the view size or corner radius changes. The
 * rim's gradient shaders are likewise rebuilt only when the rim's size changes. setRadius stores a
 * new corner radius and redraws, which forces a new shadow bitmap on the next draw.
 */
package com.elsano.tvos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import unnamed.AppearancePrefs;
import unnamed.UiHelpers;

public class GlassView extends View {

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF innerRect = new RectF(), outerRect = new RectF();
    public final android.graphics.Path clipPath = new android.graphics.Path();
    public float lastOuterWidth = -1f, lastOuterHeight = -1f;

    public final float density;
    public float cornerRadius;
    public Bitmap shadowBitmap;
    public int cachedWidth, cachedHeight;

    public float cachedRadius;

    public GlassView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        density = getResources().getDisplayMetrics().density;
        cornerRadius = 20f * density;

        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setFilterBitmap(true);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.2f * density);
        highlightPaint.setStyle(Paint.Style.STROKE);

        highlightPaint.setStrokeWidth(2.6f * density);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float d = density, sp = 30f * d;
        // At density 2, sp is 60px, so a 1000x600 view gets an inner rectangle from (60,60) to
        // (940,540).
        innerRect.set(sp, sp, getWidth() - sp, getHeight() - sp);
        clipPath.reset();
        clipPath.addRoundRect(innerRect, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);

        // The bitmap is rebuilt only when one of these checks fails. The old bitmap is recycled
        // first to release its pixels.
        if (shadowBitmap == null || cachedWidth != getWidth()
                || cachedHeight != getHeight() || cachedRadius != cornerRadius) {
            cachedWidth = getWidth();
            cachedHeight = getHeight();
            cachedRadius = cornerRadius;
            if (shadowBitmap != null) shadowBitmap.recycle();
            shadowBitmap = Bitmap.createBitmap(Math.max(1, cachedWidth), Math.max(1, cachedHeight), Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(shadowBitmap);
            // The shadow has two layers. The first is tight: 3dp down and blurred 5dp. The second
            // is a wider ambient layer: 11dp down, grown 2dp on every side, blurred 18dp, with its
            // corner radius grown to match.
            float dY = 3f * d;
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            RectF shape = new RectF(sp, sp + dY, cachedWidth - sp, cachedHeight - sp + dY);
            p.setColor(0x99000000);
            p.setMaskFilter(new BlurMaskFilter(5f * d, BlurMaskFilter.Blur.NORMAL));
            c.drawRoundRect(shape, cornerRadius, cornerRadius, p);

            float ambientY = 11f * d, ambientPad = 2f * d;
            RectF ambient = new RectF(sp - ambientPad, sp + ambientY - ambientPad,
                    cachedWidth - sp + ambientPad, cachedHeight - sp + ambientY + ambientPad);
            p.setColor(0x66000000);
            p.setMaskFilter(new BlurMaskFilter(18f * d, BlurMaskFilter.Blur.NORMAL));
            c.drawRoundRect(ambient, cornerRadius + ambientPad, cornerRadius + ambientPad, p);

            // ALPHA_8 stores one byte per pixel, so each byte read back is one alpha value.
            int total = shadowBitmap.getByteCount();
            ByteBuffer buf = ByteBuffer.allocate(total);
            shadowBitmap.copyPixelsToBuffer(buf);
            byte[] pixels = buf.array();
            int rng = 0x9E3779B9;
            // A fixed-seed xorshift sequence adds -1, 0 or +1 to each partly transparent pixel, so
            // the same size always gets the same grain. Fully clear and fully opaque pixels are
            // left alone, and each result is clamped to 0..255.
            for (int i = 0; i < total; i++) {
                int a = pixels[i] & 255;
                if (a == 0 || a == 255) continue;
                rng ^= rng << 13;
                rng ^= rng >>> 17;
                rng ^= rng << 5;
                pixels[i] = (byte) Math.max(0, Math.min(255, a + ((rng & 1) - ((rng >>> 9) & 1))));
            }
            ((Buffer) buf).rewind();
            shadowBitmap.copyPixelsFromBuffer(buf);
        }

        canvas.save();
        // Both branches clip out the inner rounded rectangle, so the shadow shows only around the
        // panel and not under it.
        if (Build.VERSION.SDK_INT >= 26) {
            UiHelpers.clipOutPath(canvas, clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
        canvas.drawBitmap(shadowBitmap, 0f, 0f, bitmapPaint);
        canvas.restore();
        if (!AppearancePrefs.isShowEnabled(getContext(), "outline")) return;

        float rimOutline = AppearancePrefs.STROKE_WIDTHS[AppearancePrefs.getOutlineWidth(getContext())] * d;
        Paint op = outlinePaint, hp = highlightPaint;
        op.setStrokeWidth(rimOutline);
        hp.setStrokeWidth(rimOutline + 1.4f * d);
        float inset = 3f * d;
        RectF rim = outerRect;
        // The rim path lies the inset plus half the stroke outside the inner rectangle, so the
        // stroke's inner edge stays 3dp clear of the panel. The corner radius grows by the same
        // amount so the rim stays concentric.
        rim.set(innerRect.left - inset - rimOutline / 2f, innerRect.top - inset - rimOutline / 2f,
                innerRect.right + inset + rimOutline / 2f, innerRect.bottom + inset + rimOutline / 2f);
        float rimR = cornerRadius + inset + rimOutline / 2f;
        if (lastOuterWidth != rim.width() || lastOuterHeight != rim.height()) {
            lastOuterWidth = rim.width();
            lastOuterHeight = rim.height();
            int[] rgb = {0x59FFFFFF, 0x40FFFFFF, 0x33FFFFFF, 0x3DFFFFFF, 0x4DFFFFFF};
            float[] stop = {0f, 0.22f, 0.50f, 0.78f, 1f};
            hp.setShader(new LinearGradient(rim.left, rim.top, rim.right, rim.bottom,
                    rgb, stop, Shader.TileMode.CLAMP));
            int[] fade = {0xFFFFFFFF, 0xE6FFFFFF, 0xCCFFFFFF, 0xD9FFFFFF, 0xF2FFFFFF};
            op.setShader(new LinearGradient(rim.left, rim.top, rim.right, rim.bottom,
                    fade, stop, Shader.TileMode.CLAMP));
        }
        // The highlight stroke is 1.4dp wider and drawn first, so it shows as a thin band on both
        // sides of the outline drawn over it.
        canvas.drawRoundRect(rim, rimR, rimR, hp);
        canvas.drawRoundRect(rim, rimR, rimR, op);
    }

    public void setRadius(float r) {
        cornerRadius = r;
        invalidate();
    }
}
