/*
 * Fades the scrollbar overlay's vertical thumb and track together, redrawing the list on each
 * animation frame.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScrollbarOverlay owner;

    public AlphaUpdateListener(ScrollbarOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated float is scaled to an alpha; a value of 0.5 gives 127 because the cast
        // truncates.
        int alphaVal = (int) (255.0f * (Float) animation.getAnimatedValue());
        owner.verticalThumb.setAlpha(alphaVal);
        owner.verticalTrack.setAlpha(alphaVal);
        owner.recyclerView.invalidate();
    }
}
