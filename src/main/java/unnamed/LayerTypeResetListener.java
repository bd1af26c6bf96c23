/*
 * Puts an AnimatedToggleView back to layer type 0 when its animator ends or is cancelled, undoing
 * the layer type 2 that setCheckedAnimated sets for the animation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class LayerTypeResetListener extends AnimatorListenerAdapter {
    public final AnimatedToggleView view;

    public LayerTypeResetListener(AnimatedToggleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.view.setLayerType(0, null);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.view.setLayerType(0, null);
    }
}
