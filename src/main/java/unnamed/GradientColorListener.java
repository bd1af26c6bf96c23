/*
 * Animator update listener that writes each animated fraction into a shared one-element array. It
 * then uses the same ArgbEvaluator to tint a gradient background between two fixed colours and a
 * TextView between the colours passed to the constructor.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;

public final class GradientColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final float[] fraction;
    public final GradientDrawable background;
    public final ArgbEvaluator evaluator;
    public final TextView textView;
    public final int fromColor;
    public final int toColor;

    public GradientColorListener(float[] fArr, GradientDrawable gradientDrawable, ArgbEvaluator argbEvaluator, TextView textView, int i, int i2) {
        this.fraction = fArr;
        this.background = gradientDrawable;
        this.evaluator = argbEvaluator;
        this.textView = textView;
        this.fromColor = i;
        this.toColor = i2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fFloatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float[] fArr = this.fraction;
        fArr[0] = fFloatValue;
        // The background always blends the same two constants; only the text colours are
        // configurable.
        this.background.setColor(((Integer) this.evaluator.evaluate(fFloatValue, 16777215, -1)).intValue());
        // Reads the fraction back from the array just written, so both colours use one value per
        // frame.
        this.textView.setTextColor(((Integer) this.evaluator.evaluate(fArr[0], this.fromColor, this.toColor)).intValue());
    }
}
