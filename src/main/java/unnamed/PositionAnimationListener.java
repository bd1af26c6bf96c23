/*
 * Moves a StandbyClockView's drawing offset along a straight line as a ValueAnimator runs. Each
 * frame maps the animated fraction onto start + (end - start) * fraction for x and y, e.g. start
 * 0, end 100 and fraction 0.25 give 25. The view is redrawn only when the rounded position moves
 * by a whole pixel.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class PositionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final StandbyClockView owner;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;
    public PositionAnimationListener(StandbyClockView standbyClockView, float f, float f2, float f3, float f4) {
        this.owner = standbyClockView;
        this.startX = f;
        this.endX = f2;
        this.startY = f3;
        this.endY = f4;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        StandbyClockView standbyClockView = this.owner;
        standbyClockView.getClass();
        // Expects the animator to produce Float values, normally 0 to 1, giving the start position
        // at 0 and the end position at 1.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = this.startX;
        float f2 = ((this.endX - f) * floatValue) + f;
        float f3 = this.startY;
        float f4 = ((this.endY - f3) * floatValue) + f3;
        boolean z = true;
        // Sub-pixel moves that round to the same pixel in both axes still update the offsets but
        // skip invalidate, which avoids redrawing identical frames.
        if (Math.round(f2) == Math.round(standbyClockView.offsetX) && Math.round(f4) == Math.round(standbyClockView.offsetY)) {
            z = false;
        }
        standbyClockView.offsetX = f2;
        standbyClockView.offsetY = f4;
        if (z) {
            standbyClockView.invalidate();
        }
    }
}
