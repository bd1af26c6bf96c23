/*
 * Reacts to focus changes on a view. On focus it scales the view up by 7% and lifts it with
 * translationZ; on loss of focus it restores both. It also flips an Anchor drawable's selected
 * flag and fill colour, then animates a glow value toward 1 or 0 through GlowUpdateListener. Mode
 * 0 drives activity.appearance and skips all of this while isOverlayVisible2() is true; any other
 * mode drives activity.blurCallback. The animators and startValues arrays are passed in, so the
 * same slots are reused on every focus change.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.elsano.tvos.MainActivity;

public final class FocusAnimationListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the appearance anchor and GlowUpdateListener mode 1 is never used for it. Any
     * other value selects blurCallback and GlowUpdateListener mode 1.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Only slot 0 is used. It keeps the glow animator from the previous focus change so that the
     * next change can cancel it.
     */
    public final ValueAnimator[] animators;
    /**
     * Slot 0 is the starting value of each new glow animation, and the same array is handed to
     * every GlowUpdateListener built here.
     */
    public final float[] startValues;
    public final GradientDrawable glow;

    public FocusAnimationListener(MainActivity mainActivity, ValueAnimator[] valueAnimators, float[] values, GradientDrawable gradientDrawable, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.animators = valueAnimators;
        this.startValues = values;
        this.glow = gradientDrawable;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0: {
                // While this overlay check reports visible, mode 0 leaves scale, anchor and glow
                // exactly as they were.
                if (activity.isOverlayVisible2()) return;
                MainActivity.applyRenderEffects(view);
                // Cancelling first stops a half-finished scale from an earlier focus change, so
                // the new animation begins from the view's current scale.
                view.animate().cancel();
                // With density 2 the focused lift is 16. Focus uses the overshoot interpolator and
                // blur uses the press interpolator; both run for 200 ms.
                view.animate().scaleX(hasFocus ? 1.07f : 1.0f).scaleY(hasFocus ? 1.07f : 1.0f).translationZ(hasFocus ? activity.density * 8.0f : 0.0f).setDuration(200L).setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
                // Only gaining focus forces full alpha; losing focus keeps whatever alpha the view
                // already had.
                if (hasFocus) view.setAlpha(1.0f);
                Anchor anchor = activity.appearance;
                anchor.selected = hasFocus;
                // 0x52FFFFFF is a translucent white for the selected state. Unfocused goes back to
                // the anchor's own baseColor, and invalidateSelf makes the change draw.
                anchor.fill.setColor(hasFocus ? 0x52FFFFFF : anchor.baseColor);
                anchor.invalidateSelf();
                ValueAnimator valueAnimator = animators[0];
                // Cancelling the previous glow animator stops two animators from feeding updates
                // at the same time.
                if (valueAnimator != null) valueAnimator.cancel();
                // Starts from startValues[0] rather than a fixed end, and heads to 1 on focus or 0
                // on blur.
                ValueAnimator ofFloat = ValueAnimator.ofFloat(startValues[0], hasFocus ? 1.0f : 0.0f);
                ofFloat.setDuration(200L);
                ofFloat.addUpdateListener(new GlowUpdateListener(activity, startValues, glow, 0));
                animators[0] = ofFloat;
                ofFloat.start();
                break;
            }
            // Unlike mode 0, there is no overlay check, cancel runs before applyRenderEffects,
            // alpha is never reset, and the glow listener gets mode 1.
            default: {
                view.animate().cancel();
                MainActivity.applyRenderEffects(view);
                view.animate().scaleX(hasFocus ? 1.07f : 1.0f).scaleY(hasFocus ? 1.07f : 1.0f).translationZ(hasFocus ? activity.density * 8.0f : 0.0f).setDuration(200L).setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
                Anchor anchor = activity.blurCallback;
                anchor.selected = hasFocus;
                anchor.fill.setColor(hasFocus ? 0x52FFFFFF : anchor.baseColor);
                anchor.invalidateSelf();
                ValueAnimator valueAnimator = animators[0];
                if (valueAnimator != null) valueAnimator.cancel();
                ValueAnimator ofFloat = ValueAnimator.ofFloat(startValues[0], hasFocus ? 1.0f : 0.0f);
                ofFloat.setDuration(200L);
                ofFloat.addUpdateListener(new GlowUpdateListener(activity, startValues, glow, 1));
                animators[0] = ofFloat;
                ofFloat.start();
                break;
            }
        }
    }
}
