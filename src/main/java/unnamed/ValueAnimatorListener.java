/*
 * Forwards each frame of a ValueAnimator to the activity. The mode chooses what the animated Float
 * drives: layout progress, blur fraction, logo rotation, or, for any other mode, reveal progress.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.elsano.tvos.MainActivity;

public final class ValueAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode; public final MainActivity activity;

    public ValueAnimatorListener(MainActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override public final void onAnimationUpdate(ValueAnimator va) {
        final MainActivity a = activity;
        switch (mode) {
            case 0: {
                // Every case casts the animated value to Float, so the animator must produce
                // floats.
                a.updateLayoutProgress((Float) va.getAnimatedValue(), true);
                break;
            }
            case 1: {
                a.expandedFraction = (Float) va.getAnimatedValue();
                // Below 0.5 the render effect is removed. From 0.5 up, both blur arguments equal
                // the fraction, so 0.8 gives (0.8, 0.8).
                if (a.expandedFraction < 0.5f) RenderEffectUtil.clearFrameEffect(a.blurTarget);
                else a.blurTarget.setRenderEffect(RenderEffectUtil.createBlurEffect(a.expandedFraction, a.expandedFraction));
                break;
            }
            case 2: {
                a.logoView.setRotation((Float) va.getAnimatedValue());
                break;
            }
            default: {
                a.revealProgress = (Float) va.getAnimatedValue();
                // The field is set first, so applyRevealProgress reads the current value.
                a.applyRevealProgress();
                break;
            }
        }
    }
}
