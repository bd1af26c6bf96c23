/*
 * Registered as an attach-state listener on a view; the held animator is cancelled on detach,
 * while attaching again neither restarts nor changes it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/** Cancels an animator when its view leaves the window. */
public final class AnimatorDetachListener implements View.OnAttachStateChangeListener {

    public final ValueAnimator anim;

    public AnimatorDetachListener(ValueAnimator anim) {
        this.anim = anim;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        anim.cancel();
    }
}
