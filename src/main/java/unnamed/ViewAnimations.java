/*
 * Shared enter and exit animations for panels. animateIn starts the panel at alpha 0 and 90% scale
 * around the given pivot, scales it to full size over 280 ms while it fades in over 200 ms, and
 * slides up the first seven children of content in a stagger. animateOut fades the panel and
 * shrinks it to 95% over 160 ms, then runs an AnimTask holding the callback. Both cancel any
 * running animation and draw the panel on a hardware layer while animating.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

public abstract class ViewAnimations {
    /**
     * Cubic-bezier curves; the emphasized curve's first control point sits at y=1, so it rises
     * faster at the start.
     */
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.32f, 0.72f, 0f, 1f);
    public static final PathInterpolator emphasizedInterpolator = new PathInterpolator(0.23f, 1f, 0.32f, 1f);

    /**
     * GPU-composited entrance: hardware layer + scale/alpha.
     */
    public static void animateIn(View panel, ViewGroup content, float pivotX, float pivotY) {
        float dp = panel.getResources().getDisplayMetrics().density;
        // Cancelling first stops an unfinished exit animation from continuing to drive scale or
        // alpha.
        panel.animate().cancel();
        panel.setPivotX(pivotX);
        panel.setPivotY(pivotY);
        panel.setAlpha(0f);
        panel.setScaleX(0.9f);
        panel.setScaleY(0.9f);
        panel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ViewPropertyAnimator scaleAnimator = panel.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(280);
        scaleAnimator
                .setInterpolator(standardInterpolator)
                .withEndAction(new ViewTask(panel, 4))
                .start();
        // Alpha runs on its own ObjectAnimator, with a shorter duration and a different curve than
        // the scale animation.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(panel, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.setInterpolator(emphasizedInterpolator);
        fadeIn.start();
        if (content != null) {
            int count = Math.min(content.getChildCount(), 7);
            for (int i = 0; i < count; i++) {
                View child = content.getChildAt(i);
                child.setAlpha(0f);
                // Each child starts 6 dp below its place, for example 18 px at density 3.
                child.setTranslationY(dp * 6f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child,
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dp * 6f, 0f));
                // Child i starts after 40 + 24·i ms. The seventh child (i=6) therefore starts at
                // 184 ms and finishes at 404 ms.
                animator.setStartDelay((i * 24L) + 40L);
                animator.setDuration(220);
                animator.setInterpolator(standardInterpolator);
                animator.start();
            }
        }
    }

    /**
     * GPU-composited exit: hardware layer + scale/alpha. Callback fires on end.
     */
    public static void animateOut(View panel, Callback2 callback) {
        panel.animate().cancel();
        panel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        panel.animate()
                .alpha(0f)
                .scaleX(0.95f).scaleY(0.95f)
                .setDuration(160)
                .setInterpolator(emphasizedInterpolator)
                .withEndAction(new AnimTask(8, callback))
                .start();
    }
}
