/*
 * Cleans up after one item's view animation run by SlideItemAnimator. On cancel it zeroes any
 * translation the view had been given. On end it detaches itself from the view's animator, reports
 * the holder's removal as finished, drops the holder from moveAnimations, and lets the item
 * animator check whether all its work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class AnimatorRemoveListener extends AnimatorListenerAdapter {
    public final SlideItemAnimator itemAnimator;
    public final CardViewHolder holder;
    public final ViewPropertyAnimator oldViewAnim;
    public final int prevTranslationX;
    public final int prevTranslationY;
    public final View view;

    public AnimatorRemoveListener(SlideItemAnimator itemAnimator, CardViewHolder holder, int prevTranslationX, View view, int prevTranslationY, ViewPropertyAnimator oldViewAnim) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.prevTranslationX = prevTranslationX;
        this.view = view;
        this.prevTranslationY = prevTranslationY;
        this.oldViewAnim = oldViewAnim;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.getClass();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only an axis that started with a nonzero offset is reset; an axis that started at 0 is
        // left alone.
        if (this.prevTranslationX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.prevTranslationY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A ViewPropertyAnimator keeps its listener for later animations on the same view, so it
        // is cleared first.
        this.oldViewAnim.setListener(null);
        this.itemAnimator.dispatchRemoveFinished(this.holder);
        this.itemAnimator.moveAnimations.remove(this.holder);
        this.itemAnimator.dispatchFinishedWhenDone();
    }
}
