/*
 * Applies each animated value to one target, whose type depends on the mode. The target is a list
 * of glow drawables, a toggle view, a view whose width changes, an image tint or a rim view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.RimView;

import java.util.ArrayList;

public final class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public ValueAnimatorUpdater(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        Object b = this.target;
        switch (mode) {
            case 0: {
                // Modes 0, 1 and the default cast the value to float, while modes 2 and 3 cast it
                // to int, so the animator's value type must match the mode.
                float p = (float) anim.getAnimatedValue();
                for (GlowBorderDrawable w : (ArrayList<GlowBorderDrawable>) b) {
                    w.progress = p;
                    w.invalidateSelf();
                }
                break;
            }
            case 1: {
                AnimatedToggleView o = (AnimatedToggleView) b;
                o.progress = (float) anim.getAnimatedValue();
                o.invalidate();
                break;
            }
            case 2: {
                int cardW = (int) anim.getAnimatedValue();
                View itemView = (View) b;
                // The new width takes effect only through the requestLayout call after it.
                itemView.getLayoutParams().width = cardW;
                itemView.requestLayout();
                break;
            }
            case 3: {
                ColorStateList tint =
                        ColorStateList.valueOf((int) anim.getAnimatedValue());
                ((ImageView) b).setImageTintList(tint);
                break;
            }
            default: {
                RimView ringView = (RimView) b;
                ringView.progress = (float) anim.getAnimatedValue();
                // Example: progress 0 gives alpha 0.55 and a 1 dp stroke, and progress 1 gives
                // alpha 1.0 and a 1.6 dp stroke. Display density converts the stroke to pixels.
                ringView.setAlpha(0.55f + 0.45f * ringView.progress);
                float dp = ringView.getResources().getDisplayMetrics().density;
                ringView.ringPaint.setStrokeWidth((1f + 0.6f * ringView.progress) * dp);
                ringView.invalidate();
            }
        }
    }
}
