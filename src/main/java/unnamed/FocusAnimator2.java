/*
 * Animates a focused or unfocused view: a colour-progress animator runs toward 1 on focus and
 * toward 0 on blur, while the view scales up or back down. The animator's update listener gets the
 * shared progress array, the background drawable, the label and both end colours. The caller owns
 * the one-slot animator array, so each focus change cancels whatever animator is already in slot 0
 * and replaces it. The progress array is passed along unchanged, so its slot 0 decides where each
 * new run starts.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;

public final class FocusAnimator2 implements View.OnFocusChangeListener {
    /**
     * Holder for the running colour animator. Only index 0 is used, so the array needs at least
     * one element. A null there just means nothing is running yet.
     */
    public final ValueAnimator[] colorAnimators;
    public final TextView label;
    public final GradientDrawable background;
    /**
     * Index 0 is the start value of the next animation. The same array is handed to each update
     * listener created below.
     */
    public final float[] startValues;
    public final int fromColor;
    public final int toColor;

    public FocusAnimator2(ValueAnimator[] colorAnimators, float[] startValues, GradientDrawable background, TextView label, int fromColor, int toColor) {
        this.colorAnimators = colorAnimators;
        this.startValues = startValues;
        this.background = background;
        this.label = label;
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ValueAnimator[] animators = colorAnimators;
        ValueAnimator valueAnimator = animators[0];
        if (valueAnimator != null) {
            // Cancelling first keeps two animators from updating the same drawable and label at
            // once when focus flips quickly.
            valueAnimator.cancel();
        }
        float[] progress = startValues;
        // The start is taken from startValues[0] rather than a fixed end. The target is 1.0 when
        // focused and 0.0 when not.
        ValueAnimator animator = ValueAnimator.ofFloat(progress[0], hasFocus ? 1.0f : 0.0f);
        // Gaining focus animates over 140 ms and losing it over 110 ms. The scale animation below
        // uses the same split.
        animator.setDuration(hasFocus ? 140L : 110L);
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        animator.addUpdateListener(new GradientColorListener(progress, background, argbEvaluator, label, fromColor, toColor));
        // The new animator is stored before starting so the next focus change can cancel it.
        animators[0] = animator;
        animator.start();
        // Clears any scale animation still running on the view before queuing the new one.
        view.animate().cancel();
        // Focused views grow to 1.04 with the overshoot interpolator. Unfocused views return to
        // 1.0 with the press interpolator.
        view.animate().scaleX(hasFocus ? 1.04f : 1.0f).scaleY(hasFocus ? 1.04f : 1.0f).setDuration(hasFocus ? 140L : 110L).setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
    }
}
