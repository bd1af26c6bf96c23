/*
 * Runnable that animates its view's X and Y scale to the stored value over 170 ms.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

/** Animates a view's scale to the given target with an overshoot. */
public final class ScaleInRunnable implements Runnable {

    public final View view; public final float scale;

    public ScaleInRunnable(View view, float scale) {
        this.view = view; this.scale = scale;
    }

    @Override public final void run() {
        ViewPropertyAnimator animator = view.animate();
        // A new OvershootInterpolator with tension 2.2 is created on each run.
        animator.scaleX(scale).scaleY(scale).setDuration(170).setInterpolator(new OvershootInterpolator(2.2f)).start();
    }
}
