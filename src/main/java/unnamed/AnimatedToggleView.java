/*
 * Draws a small rounded on/off switch whose track colour and thumb position follow progress, from
 * 0 (off) to 1 (on). setCheckedAnimated flips checked, starts a 260 ms animator from the current
 * progress to the new end, and posts a completion callback 280 ms later. onDraw reads progress on
 * every draw. Drawable state is duplicated from the parent, so a parent focus change reaches
 * drawableStateChanged and the switch is redrawn with the focused track colour.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.PathInterpolator;

public final class AnimatedToggleView extends View {
    public boolean animating;
    public ValueAnimator animator;
    public final float density;
    public boolean checked;
    public float progress;
    public final Paint paint = new Paint(1);
    public final RectF bounds = new RectF();

    public AnimatedToggleView(Context context, boolean initiallyOn) {
        super(context);
        this.density = context.getResources().getDisplayMetrics().density;
        this.checked = initiallyOn;
        this.progress = initiallyOn ? 1.0f : 0.0f;
        // Because the view copies parent state and is neither focusable nor clickable, focus and
        // clicks stay with the parent, and only the parent's state decides the focused look.
        this.setDuplicateParentStateEnabled(true);
        this.setFocusable(false);
        this.setClickable(false);
    }

    public final void setCheckedAnimated(boolean on, Runnable onComplete) {
        // While animating is set, further calls return at once without posting onComplete. A call
        // with an unchanged state still sets the flag and still posts the callback.
        if (this.animating) {
            return;
        }
        this.animating = true;
        if (this.checked != on) {
            this.checked = on;
            ValueAnimator existing = this.animator;
            if (existing != null) {
                // The old animator is cancelled first so its LayerTypeResetListener resets the
                // layer before layer type 2 is set below.
                existing.cancel();
            }
            ValueAnimator anim = this.animator = ValueAnimator.ofFloat(this.progress, this.checked ? 1.0f : 0.0f);
            anim.setDuration(260L);
            anim.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
            this.setLayerType(2, null);
            anim.addListener(new LayerTypeResetListener(this));
            anim.addUpdateListener(new ValueAnimatorUpdater(1, this));
            anim.start();
        }
        this.postDelayed(new Callback2(this, onComplete, 10), 280L);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float f = this.density;
        // The measure specs are ignored and the size is always 46 by 24 dp, for example 92 by 48
        // px at density 2.
        this.setMeasuredDimension(Math.round((float) 46 * f), Math.round((float) 24 * f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = this.getWidth();
        float height = this.getHeight();
        boolean focused = false;
        for (int state : this.getDrawableState()) {
            if (state == 16842908) {
                focused = true;
                break;
            }
        }
        Paint p = this.paint;
        p.setStyle(Paint.Style.FILL);
        int off = focused ? 1073741824 : 1719171200;
        // Blend the track colour from the off colour towards the on colour as progress goes 0 to 1.
        float t = this.progress;
        int oa = off >>> 24;
        int or = (off >> 16) & 255;
        int og = (off >> 8) & 255;
        int ob = off & 255;
        // Each channel is round((target - off) * t + off). For example, a channel of 100 heading
        // to 52 at t = 0.5 gives 76.
        p.setColor((Math.round((255 - oa) * t + oa) << 24) | (Math.round((52 - or) * t + or) << 16) | (Math.round((199 - og) * t + og) << 8) | Math.round((89 - ob) * t + ob));
        this.bounds.set(0.0f, 0.0f, width, height);
        float r = height / 2.0f;
        canvas.drawRoundRect(this.bounds, r, r, p);
        float f = this.density;
        float pad = 2.0f * f;
        float tr = (height - (2.0f * pad)) / 2.0f;
        // The thumb stretches horizontally mid-animation.
        float stretch = ((float) Math.sin(this.progress * 3.141592653589793) * 0.28f + 1.0f) * tr;
        // At density 1 and a 46 by 24 size, pad is 2 and tr is 10, so tc runs from 12 at progress
        // 0 to 34 at 1. At 0.5, stretch is 12.8 and the thumb spans 10.2 to 35.8.
        float tc = (width - (2.0f * pad) - (2.0f * tr)) * this.progress + (pad + tr);
        float tl = Math.max(pad, tc - stretch);
        float tri = Math.min(width - pad, tc + stretch);
        p.setColor((int)0x33000000);
        // The shadow is the same shape shifted 1.2 dp down, drawn before the white thumb so the
        // thumb covers most of it.
        this.bounds.set(tl, (r - tr) + 1.2f * f, tri, (r + tr) + 1.2f * f);
        canvas.drawRoundRect(this.bounds, tr, tr, p);
        p.setColor((int)0xFFFFFFFF);
        this.bounds.set(tl, r - tr, tri, r + tr);
        canvas.drawRoundRect(this.bounds, tr, tr, p);
    }
}
