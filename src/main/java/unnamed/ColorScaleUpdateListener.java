/*
 * Drives one animation step per frame. The animator's Float value is the fraction used to blend
 * the background colour, each label's text colour and a scale. The fraction is also stored as a
 * tag on the target under R.id.glide_progress. The scale goes either onto the target view itself
 * or, through MainActivity.applyScaleToChildren, to its children, depending on useViewScale.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class ColorScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final  int                endColor;
    public final  GradientDrawable   background;
    public final  TextView[]         labels;
    public final  int                startColor;
    /**
     * Parallel to labels: index i gives the start text colour of labels[i], so this array must be
     * at least as long as labels.
     */
    public final  int[]              startTextColors;
    public final  View               target;
    /**
     * The scale reached at fraction 1; fraction 0 always yields scale 1.
     */
    public final  float              scaleStart;
    public final int[] endTextColors;
    public final boolean useViewScale;

    public ColorScaleUpdateListener(float scaleStart, int startColor, int endColor, GradientDrawable background,
                                    View target, boolean useViewScale, int[] startTextColors, int[] endTextColors, TextView[] labels) {
        super();
        this.target = target;
        this.background = background;
        this.startColor = startColor;

        this.endColor = endColor;
        this.labels = labels;
        this.startTextColors = startTextColors;
        this.endTextColors = endTextColors;
        this.scaleStart = scaleStart;
        this.useViewScale = useViewScale;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values. Fraction 0 gives the start colours and 1 gives
        // the end colours.
        Float animatedValue = (Float) valueAnimator.getAnimatedValue();
        float fraction = animatedValue;
        View target = this.target;
        // Records the latest fraction on the target before any colours change.
        target.setTag(R.id.glide_progress, animatedValue);
        ArgbEvaluator evaluator = MainActivity.ARGB_EVALUATOR;
        int color = (Integer) evaluator.evaluate(fraction, this.startColor, this.endColor);
        this.background.setColor(color);
        int index = 0;
        while(index < this.labels.length) {
            // The end colours come from endTextColors at the same index, so it must match labels
            // in length too.
            this.labels[index].setTextColor((Integer) evaluator.evaluate(fraction, this.startTextColors[index], this.endTextColors[index]));
            ++index;
        }

        // A linear blend from 1 to scaleStart. With scaleStart 1.1 and fraction 0.5, scale = 0.1 *
        // 0.5 + 1 = 1.05.
        float scale = (this.scaleStart - 1f) * fraction + 1f;
        if(this.useViewScale) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
        else {
            MainActivity.applyScaleToChildren(target, scale);
        }
    }
}
