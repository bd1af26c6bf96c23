/*
 * Strokes a thin white gradient around the view's rounded bounds at 0.55 alpha. Focus is read from
 * the drawable state, and each real change starts an animator that moves progress from its current
 * value to 1 or 0. Each animation frame goes to a ValueAnimatorUpdater. onSizeChanged builds the
 * gradient shader for the current size, and onDraw uses the stroke width to inset the rim.
 */
package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import unnamed.AppListAdapter;
import unnamed.ValueAnimatorUpdater;

/**
 * A thin gradient rim stroked along the view's rounded bounds. Focus changes animate a
 * focus progress value between 0 and 1.
 */
public class RimView extends View {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved corners.
     */
    public final Paint ringPaint = new Paint(1);
    public final RectF ringBounds = new RectF();
    public float progress;        // 0 = not focused, 1 = focused.
    public boolean focused;
    public ValueAnimator focusAnimator;

    public RimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(density * 1f);
		setAlpha(0.55f);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        boolean focus = false;
        for (int state : getDrawableState()) if (state == android.R.attr.state_focused) { focus = true; break; }
        // Returns early when focus is unchanged, so repeated state refreshes don't restart the
        // animation.
        if (focus == focused) return;
        focused = focus;
        // The old animator is cancelled first so two animators never write progress at once.
        if (focusAnimator != null) focusAnimator.cancel();
        float target = focus ? 1f : 0f;
        focusAnimator = ValueAnimator.ofFloat(progress, target);
        focusAnimator.setDuration(focus ? 260L : 380L);
        focusAnimator.setInterpolator(new DecelerateInterpolator());
        focusAnimator.addUpdateListener(new ValueAnimatorUpdater(4, this));
        focusAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Inset by half the stroke so the rim stays inside the view.
        float inset = ringPaint.getStrokeWidth() / 2f;
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Example: icon radius 12 at density 2 gives 24 px, and a 100x60 view gives a half-side of
        // 30. With a 2 px stroke the inset is 1, so the radius is min(24, 30) - 1 = 23.
        float radius = Math.max(0f,
                Math.min(AppListAdapter.iconRadius(getContext()) * getResources().getDisplayMetrics().density,
                        Math.min(getWidth(), getHeight()) / 2f) - inset);
        canvas.drawRoundRect(ringBounds, radius, radius, ringPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient runs diagonally from (0,0) to (w,h), so it has to be rebuilt for each new
		// size.
		ringPaint.setShader(new LinearGradient(0, 0, w, h,
                new int[] { 0x66FFFFFF, 0x1FFFFFFF, 0x0DFFFFFF, 0x1AFFFFFF, 0x33FFFFFF },
                new float[] { 0f, 0.3f, 0.55f, 0.8f, 1f },
                Shader.TileMode.CLAMP));
    }

    @Override
    public final boolean hasOverlappingRendering() { return false; }
}
