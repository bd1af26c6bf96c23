/*
 * Cleans up after one half of a SlideItemAnimator change animation: kind 0 handles the old holder,
 * and any other kind handles the new holder. When the animation ends, it detaches itself, restores
 * alpha 1 and zero translation, reports the holder finished, removes the holder from
 * changeAnimations, and then lets the animator check whether all of its work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SlideItemAnimator animator;
    public final ChangeInfo holder;
    public final ViewPropertyAnimator viewAnimator;
    public final View view;

    public ItemAnimationListener(SlideItemAnimator slideAnimator, ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View view, int i) {
        this.kind = i;
        this.animator = slideAnimator;
        this.holder = changeInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // The listener is cleared first because a ViewPropertyAnimator keeps its listener,
                // and a later animation on the same view would otherwise call this cleanup again.
                this.viewAnimator.setListener(null);
                this.view.setAlpha(1.0f);
                View view = this.view;
                view.setTranslationX(0.0f);
                view.setTranslationY(0.0f);
                ChangeInfo changeInfo = this.holder;
                CardViewHolder cardHolder2 = changeInfo.oldHolder;
                SlideItemAnimator slideItemAnimator = this.animator;
                slideItemAnimator.dispatchAnimationFinished(cardHolder2);
                // The holder leaves changeAnimations only after its finish has been dispatched.
                // dispatchFinishedWhenDone runs last, so the set it sees no longer holds this
                // holder.
                slideItemAnimator.changeAnimations.remove(changeInfo.oldHolder);
                slideItemAnimator.dispatchFinishedWhenDone();
                return;
            default:
                this.viewAnimator.setListener(null);
                this.view.setAlpha(1.0f);
                View view2 = this.view;
                view2.setTranslationX(0.0f);
                view2.setTranslationY(0.0f);
                ChangeInfo changeInfo2 = this.holder;
                CardViewHolder cardHolder22 = changeInfo2.newHolder;
                SlideItemAnimator slideItemAnimator2 = this.animator;
                slideItemAnimator2.dispatchAnimationFinished(cardHolder22);
                // The new-holder branch keeps the same order as the old-holder branch: dispatch,
                // then remove, then dispatchFinishedWhenDone.
                slideItemAnimator2.changeAnimations.remove(changeInfo2.newHolder);
                slideItemAnimator2.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                CardViewHolder cardHolder2 = this.holder.oldHolder;
                this.animator.getClass();
                return;
            default:
                CardViewHolder cardHolder22 = this.holder.newHolder;
                this.animator.getClass();
                return;
        }
    }
}
