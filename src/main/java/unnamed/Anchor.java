package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

/**
 * The glass background drawable of pills, popups, cards and the settings panel: a rounded shape
 * showing a blurred backdrop under a tint, with a lit rim.
 * <p>
 * Frosted glass draws the blurred bitmap handed in through {@link #setBitmap}. Liquid glass, on a
 * hardware canvas from API 31, records {@link #sourceView} behind {@link #hostView} into the
 * renderer's node and draws it through {@link LiquidGlassRenderer#createGlassEffect}; elsewhere it
 * falls back to the bitmap and the tint.
 */
public final class Anchor extends android.graphics.drawable.Drawable {
    /** Tint of dark glass (the weather card and dark panels). */
    public static final int DARK_TINT = 0x66181820;
    /** Tint of light glass (pills over the wallpaper). */
    public static final int LIGHT_TINT = 0x29FFFFFF;
    /** Saturation the liquid look gives the backdrop. */
    public static final float SATURATION = 1.3f;

    public final float density;
    public float cornerRadius;
    /** Blur radius in pixels of the liquid look. */
    public float blurRadius;
    /** The tint when not focused; focus listeners set {@link #fill}'s colour and restore this. */
    public int baseColor = LIGHT_TINT;
    public final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean selected;
    public boolean dark;
    public boolean glassEnabled;
    /** The view this drawable is the background of. */
    public View hostView;
    /** The view whose pixels show through the liquid glass. */
    public View sourceView;
    public final LiquidGlassRenderer renderer = new LiquidGlassRenderer();
    public Bitmap bitmap;

    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final Path path = new Path();
    public final int[] hostLocation = new int[2];
    public final int[] sourceLocation = new int[2];
    /** Set while drawing, so a source view that contains the host does not draw it again. */
    public boolean drawing;
    public float rimHeight = -1f;

    /** A pill: the radius is big enough to round the short sides fully. */
    public Anchor(float density) {
        this(density, 100f * density);
    }

    public Anchor(float density, float radius) {
        this.density = density;
        this.cornerRadius = radius;
        this.blurRadius = 28f * density;
        fill.setColor(baseColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(Math.max(1f, density));
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        baseColor = dark ? DARK_TINT : LIGHT_TINT;
        fill.setColor(baseColor);
        renderer.isDirty = true;
        invalidateSelf();
    }

    /** True for the liquid look, false for frosted glass. */
    public void setGlassEnabled(boolean enabled) {
        glassEnabled = enabled;
        renderer.isDirty = true;
        invalidateSelf();
    }

    /** The blurred backdrop for this drawable's bounds; null clears it. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty() || drawing) return;
        drawing = true;
        try {
            rect.set(b);
            float r = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2f);
            path.reset();
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            if (!drawLiveGlass(canvas, b)) {
                Bitmap bmp = bitmap;
                if (bmp != null && !bmp.isRecycled()) canvas.drawBitmap(bmp, null, rect, bitmapPaint);
            }
            canvas.drawRect(rect, fill);
            if (renderer.innerShadow) {
                shadowPaint.setShader(new LinearGradient(0, rect.bottom - rect.height() * 0.35f, 0, rect.bottom,
                        0x00000000, dark ? 0x40000000 : 0x26000000, Shader.TileMode.CLAMP));
                canvas.drawRect(rect, shadowPaint);
            }
            canvas.restore();
            if (renderer.edgeLight || selected) {
                if (rimHeight != rect.height()) {
                    rimHeight = rect.height();
                    rimPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom,
                            new int[]{0x8CFFFFFF, 0x1AFFFFFF, 0x14FFFFFF, 0x4DFFFFFF},
                            new float[]{0f, 0.3f, 0.7f, 1f}, Shader.TileMode.CLAMP));
                }
                float inset = rimPaint.getStrokeWidth() / 2f;
                rect.inset(inset, inset);
                rimPaint.setAlpha(selected ? 255 : 170);
                canvas.drawRoundRect(rect, r - inset, r - inset, rimPaint);
            }
        } finally {
            drawing = false;
        }
    }

    /** Returns false when the live look cannot be drawn here, so the bitmap is drawn instead. */
    public boolean drawLiveGlass(Canvas canvas, Rect b) {
        if (!glassEnabled || Build.VERSION.SDK_INT < 31 || hostView == null || sourceView == null
                || renderer.renderFactoryHandle == null || !canvas.isHardwareAccelerated()) {
            return false;
        }
        int w = b.width(), h = b.height();
        RenderEffect effect;
        if (renderer.fastPath && renderer.hasCachedEffect && !renderer.isDirty && renderer.lastBlurRadius == blurRadius
                && renderer.tmpSize[0] == w && renderer.tmpSize[1] == h) {
            effect = (RenderEffect) renderer.cachedEffect;
        } else {
            effect = renderer.createGlassEffect(w, h, SATURATION, blurRadius, baseColor);
            renderer.cachedEffect = effect;
            renderer.hasCachedEffect = effect != null;
            renderer.lastBlurRadius = blurRadius;
            renderer.tmpSize[0] = w;
            renderer.tmpSize[1] = h;
            renderer.isDirty = false;
        }
        if (effect == null) return false;
        RenderNode node = (RenderNode) renderer.renderFactoryHandle;
        hostView.getLocationInWindow(hostLocation);
        sourceView.getLocationInWindow(sourceLocation);
        ApiCompat.setNodePosition(node, w, h);
        Canvas recording = node.beginRecording(w, h);
        // Moves the source so the part behind this drawable lands at the node's origin.
        recording.translate(sourceLocation[0] - hostLocation[0] - b.left, sourceLocation[1] - hostLocation[1] - b.top);
        sourceView.draw(recording);
        node.endRecording();
        RenderEffectUtil.applyRenderEffect(node, effect);
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.drawRenderNode(node);
        canvas.restore();
        renderer.frameCounter++;
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha * (baseColor >>> 24) / 255);
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
