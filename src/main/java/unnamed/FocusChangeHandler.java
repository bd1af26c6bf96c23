/*
 * Applies focus feedback to several kinds of view, with kind deciding what target and payload
 * hold. Kind 0 animates an icon's tint, scale and lift. Kind 1 defers to a FocusAnimator unless an
 * overlay is showing. Kind 2 sets a shared flag and redraws a view. Kind 3 chains another listener
 * and scrolls a settings panel to the top. Kind 4 and the default recolor a button's fill and
 * text.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public FocusChangeHandler(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onFocusChange(android.view.View view, boolean hasFocus) {
        int detectedColor = -15658732;
        int focusedColor = -1;
        Object localPayload = this.payload;
        Object localTarget = this.target;
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) localTarget;
                ImageView icon = (ImageView) localPayload;
                // The tint animates from the color showing now, so a focus change during a running
                // animation continues from there instead of jumping.
                int currentColor = icon.getImageTintList().getDefaultColor();
                int targetColor = hasFocus ? -15658735 : focusedColor;
                ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, targetColor);
                anim.setDuration(160L);
                anim.addUpdateListener(new ValueAnimatorUpdater(3, icon));
                anim.start();
                // Cancelling first stops a half-finished scale or lift from the previous focus
                // change from competing with the new one.
                view.animate().cancel();
                
                float targetScale = hasFocus ? 1.08f : 1.0f;
                // Gaining focus grows the view to 1.08 and lifts it by six density units, for
                // example 12 px at density 2, over 140 ms. Losing focus returns it in 110 ms with
                // a different interpolator.
                view.animate()
                        .scaleX(targetScale)
                        .scaleY(targetScale)
                        .translationZ(hasFocus ? activity.density * 6f : 0f)
                        .setDuration(hasFocus ? 140 : 110)
                        .setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator)
                        .start();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) localTarget;
                // While the overlay is visible, focus changes on these views have no visual
                // effect.
                if (!activity.isOverlayVisible()) {
                    MainActivity.applyRenderEffects(view);
                    ((FocusAnimator) localPayload).onFocusChange(view, hasFocus);
                }
                break;
            }
            case 2: {
                // The flag array and the view array are shared with the code that created this
                // handler. A drawing pass can read the flag, and the view slot may still be null
                // when focus changes.
                boolean[] focusTracker = (boolean[]) localTarget;
                focusTracker[0] = hasFocus;
                View targetView = ((View[]) localPayload)[0];
                if (targetView != null) {
                    targetView.invalidate();
                }
                break;
            }
            case 3: {
                View.OnFocusChangeListener wrapped = (View.OnFocusChangeListener) localTarget;
                // The wrapped listener is optional and runs before the scroll.
                if (wrapped != null) {
                    wrapped.onFocusChange(view, hasFocus);
                }
                if (hasFocus) {
                    ((SettingsPanel) localPayload).scrollView.smoothScrollTo(0, 0);
                }
                break;
            }
            case 4: {
                int fillColor = hasFocus ? focusedColor : -12961220;
                ((GradientDrawable) localTarget).setColor(fillColor);
                int txtColor = hasFocus ? detectedColor : focusedColor;
                ((TextView) localPayload).setTextColor(txtColor);
                break;
            }
            default: {
                int setupFlags = SetupActivity.NO_FLAGS;
                SetupActivity setup = (SetupActivity) localTarget;
                setup.getClass();
                int bg = hasFocus ? -218103809 : 654311423;
                ((GradientDrawable) localPayload).setColor(bg);
                setup.skipButton.setTextColor(hasFocus ? detectedColor : focusedColor);
                break;
            }
        }
    }
}
