/*
 * Applies each animation frame to a glow drawable. Kinds 0 and 1 take a float progress, store it
 * in slot 0 of a shared array and set the drawable's alpha from it. Kind 0 also drives badgeView's
 * fraction, and kind 1 blends the logo tint starting from white. The View constructor gives kind
 * 2, which takes an animated ARGB color and derives an icon tint from that color's alpha.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class GlowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final KeyEvent.Callback target;
    public final GradientDrawable drawable;
    public final Object value;

    public GlowUpdateListener(View target, GradientDrawable drawable, ImageView value) {
        this.kind = 2;
        this.target = target;
        this.drawable = drawable;
        this.value = value;
    }

    public GlowUpdateListener(MainActivity activity, float[] progress, GradientDrawable drawable, int kind) {
        this.kind = kind;
        this.target = activity;
        this.value = progress;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        MainActivity host;
        switch (this.kind) {
            case 0:
                host = (MainActivity) this.target;
                host.getClass();
                float progress = (float) animation.getAnimatedValue();
                ((float[]) this.value)[0] = progress;
                // Alpha is progress times 255, truncated, so 0.5 gives 127.
                this.drawable.setAlpha((int) (255f * progress));
                // Clamped so an overshooting interpolator cannot push the blend outside 0..1.
                host.badgeView.fraction = Math.max(0f, Math.min(1f, progress));
                host.badgeView.invalidate();
                host.badgeView.invalidate();
                break;

            case 1:
                host = (MainActivity) this.target;
                host.getClass();
                progress = (float) animation.getAnimatedValue();
                ((float[]) this.value)[0] = progress;
                this.drawable.setAlpha((int) (progress * 255f));
                host.logoView.setImageTintList(ColorStateList.valueOf(
                        (int) new ArgbEvaluator().evaluate(
                                ((float[]) this.value)[0],
                                -1,
                                -15658732)));
                break;

            default:
                int animatedColor = (int) animation.getAnimatedValue();
                ((View) this.target).setTag(animatedColor);
                this.drawable.setColor(animatedColor);
                // The top byte is the alpha, and (alpha - 0.2) / 0.75 is clamped to 0..1. Alpha
                // 0.2 or below gives a white tint and 0.95 or above gives the full second color;
                // byte 128 gives 0.502, then about 0.40.
                float alpha = (float) (animatedColor >>> 24) / 255f;
                float normalized = (alpha - 0.2f) / 0.75f;
                normalized = Math.max(0f, Math.min(1f, normalized));
                ColorStateList iconTint = ColorStateList.valueOf(
                        (int) new ArgbEvaluator().evaluate(
                                normalized,
                                -1,
                                -14935010));
                ((ImageView) this.value).setImageTintList(iconTint);
                break;
        }
    }
}
