/*
 * Routes animator callbacks to one of two targets by the kind fixed at construction, casting the
 * stored target on each end callback. For kind 1 the end runs a task. For other kinds the end
 * resets the activity's reveal state, hides its scroll view, may fade the header in, and reapplies
 * the reveal progress.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.elsano.tvos.MainActivity;

import java.util.Arrays;

/**
 * One listener for two targets chosen by kind: 1 a MainActivityTask, any other a MainActivity. A
 * cancel sets cancelled so the end callback that follows skips its work, and the listener stays
 * cancelled. (Kind 0, RecyclerView's fast-scroller animator, is left out with that scroller.)
 */
public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    public boolean cancelled;

    public MultiAnimatorListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Every branch does the same thing, so a cancel marks the listener cancelled whatever the
        // kind.
        switch (this.kind) {
            case 0:
                this.cancelled = true;
                return;
            case 1:
                this.cancelled = true;
                return;
            default:
                this.cancelled = true;
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 1:
                if (!this.cancelled) {
                    ((MainActivityTask) this.target).run();
                    return;
                }
                return;
            default:
                if (!this.cancelled) {
                    MainActivity mainActivity = (MainActivity) this.target;
                    // In article mode the end callback leaves all reveal state untouched.
                    if (!mainActivity.articleMode) {
                        Arrays.fill(mainActivity.animationStarts, 0.0f);
                        mainActivity.revealProgress = 0.0f;
                        mainActivity.scrollView.setVisibility(View.GONE);
                        // The header fades in over 250 ms only when the font row is visible and
                        // the header has text. It starts from alpha 0, so it never flashes at full
                        // opacity.
                        if (mainActivity.fontRowVisible && mainActivity.headerView.getText().length() > 0) {
                            mainActivity.headerView.setAlpha(0.0f);
                            mainActivity.headerView.setVisibility(View.VISIBLE);
                            mainActivity.headerView.animate().alpha(1.0f).setDuration(250).start();
                        }
                        // This runs after revealProgress and animationStarts are zeroed, so it
                        // applies the reset state.
                        mainActivity.applyRevealProgress();
                    }
                }
                return;
        }
    }

}
