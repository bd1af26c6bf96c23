/*
 * Listener that ends a SlideItemAnimator animation. Kind 0, made with holder, animator, view,
 * resets alpha and removes the holder from removeAnimations. Kind 1, made with holder, view,
 * animator, removes the holder from addAnimations. Both detach themselves, report the holder
 * finished and then call dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SlideItemAnimator animator;
    public final CardViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator animation;

    public ItemAnimatorListener(SlideItemAnimator slideItemAnimator, CardViewHolder viewHolder, ViewPropertyAnimator viewPropertyAnimator, View toTarget) {
        this.kind = 0;
        this.animator = slideItemAnimator;
        this.holder = viewHolder;
        this.animation = viewPropertyAnimator;
        this.view = toTarget;
    }

    public ItemAnimatorListener(SlideItemAnimator slideItemAnimator, CardViewHolder viewHolder, View fromTarget, ViewPropertyAnimator viewPropertyAnimator) {
        this.kind = 1;
        this.animator = slideItemAnimator;
        this.holder = viewHolder;
        this.view = fromTarget;
        this.animation = viewPropertyAnimator;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // The listener is cleared first so that later use of this view's animator does not
                // call it again.
                this.animation.setListener(null);
                this.view.setAlpha(1.0f);
                this.animator.dispatchAnimationFinished(this.holder);
                this.animator.removeAnimations.remove(this.holder);
                // This runs after the holder has left its list, so the check no longer sees it.
                this.animator.dispatchFinishedWhenDone();
                return;
            default:
                this.animation.setListener(null);
                this.animator.dispatchAnimationFinished(this.holder);
                this.animator.addAnimations.remove(this.holder);
                this.animator.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                // A cancelled add leaves the view fully opaque; Animator still calls
                // onAnimationEnd after a cancel, so the cleanup there still runs.
                this.view.setAlpha(1.0f);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
