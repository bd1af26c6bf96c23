/*
 * Animation listener that fades a clock's background in and shifts its text colour as an animator
 * runs. It stores the current fraction in a shared one-element array and asks the activity's dim
 * view to redraw on every frame.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextClock;

import com.elsano.tvos.MainActivity;

public final class ClockColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final float[] fraction;
    public final GradientDrawable background;
    public final TextClock clock;

    public ClockColorListener(MainActivity mainActivity, float[] fArr, GradientDrawable gradientDrawable, TextClock textClock) {
        this.activity = mainActivity;
        this.fraction = fArr;
        this.background = gradientDrawable;
        this.clock = textClock;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        MainActivity activity = this.activity;
        activity.getClass();
        float fFloatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.fraction[0] = fFloatValue;
        // Alpha scales the fraction to the range 0..255 and truncates, so 0.5 gives 127.
        this.background.setAlpha((int) (255.0f * fFloatValue));
        // ArgbEvaluator blends the two fixed colours by the same fraction, so text colour and
        // background alpha move together.
        this.clock.setTextColor(((Integer) new ArgbEvaluator().evaluate(fFloatValue, -1, -14935010)).intValue());
        activity.dimView.invalidate();
    }
}
