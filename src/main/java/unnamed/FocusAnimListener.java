/*
 * Wraps a focus listener so that one fixed target view also animates whenever focus changes.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class FocusAnimListener implements View.OnFocusChangeListener { // ▸ forwards focus, then fades and scales the target view

    public final View.OnFocusChangeListener listener; public final View view; public final float scale;

    public FocusAnimListener(View.OnFocusChangeListener listener, View view, float scale) {
        this.listener = listener; this.view = view; this.scale = scale;
    }

    @Override public final void onFocusChange(View view, boolean focused) {
        // The wrapped listener runs first and may be null; the animation runs in either case.
        if (listener != null) listener.onFocusChange(view, focused);
        // The animated view is the stored one, not the view whose focus changed. Losing focus
        // returns it to alpha 0 and scale 1.
        ViewPropertyAnimator animator = this.view.animate().alpha(focused ? 1.0f : 0.0f);
        animator.scaleX(focused ? this.scale : 1.0f).scaleY(focused ? this.scale : 1.0f).setDuration(200).start();
    }
}
