/*
 * Animates a view on focus change: it scales to 1.08 and rises by 8 density units when focused,
 * and returns to 1 and 0 otherwise, while a second animator drives ClockColorListener from the
 * current shared value toward 1 or 0.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextClock;

import com.elsano.tvos.MainActivity;

public final class FocusAnimator implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final ValueAnimator[] animators;
    public final float[] scaleValues;
    public final GradientDrawable focusBackground;
    public final TextClock clock;

    public FocusAnimator(final MainActivity activity, final ValueAnimator[] animators, final float[] scaleValues, final GradientDrawable focusBackground, final TextClock clock) {
        this.activity = activity;
        this.animators = animators;
        this.scaleValues = scaleValues;
        this.focusBackground = focusBackground;
        this.clock = clock;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        MainActivity activity = this.activity;
        ValueAnimator[] animators = this.animators;
        float[] scaleValues = this.scaleValues;
        GradientDrawable focusBackground = this.focusBackground;
        TextClock clock = this.clock;
        view.animate().cancel();
        // Lift is scaled by density, e.g. density 2 gives translationZ 16 px; gaining focus uses
        // the overshoot interpolator, losing it the press one.
        view.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).translationZ(hasFocus ? activity.density * 8 : 0.0f).setDuration(200L).setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
        // The one-slot array keeps the running animator across calls, so an unfinished fade is
        // stopped before a new one replaces it in slot 0.
        if (animators[0] != null) {
            animators[0].cancel();
        }
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(scaleValues[0], hasFocus ? 1.0f : 0.0f);
        ofFloat.setDuration(200L);
        ofFloat.addUpdateListener(new ClockColorListener(activity, scaleValues, focusBackground, clock));
        animators[0] = ofFloat;
        animators[0].start();
    }
}
