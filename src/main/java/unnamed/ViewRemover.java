/*
 * Runnable acting on a bottom-row card, with the kind chosen by which constructor built it. Kind 0
 * removes the view from bottomLayout and hiddenViews, adjusts the focus bookkeeping and starts at
 * most one frame callback. It then focuses a neighbour or shows the empty state. Kind 1 only
 * decides whether to hide the view.
 */
package unnamed;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import com.elsano.tvos.MainActivity;

public final class ViewRemover implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final View view;
    public final boolean focusNext;

    public ViewRemover(MainActivity activity, View view, boolean focusNext) {
        this.kind = 0;
        this.activity = activity;
        this.view = view;
        this.focusNext = focusNext;
    }

    public ViewRemover(MainActivity activity, boolean focusNext, View view) {
        this.kind = 1;
        this.activity = activity;
        this.focusNext = focusNext;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                ViewGroup viewGroup = activity.bottomLayout;
                View view = this.view;
                int i = viewGroup.indexOfChild(view);
                activity.bottomLayout.removeView(view);
                activity.hiddenViews.remove(view);
                // A view that was not a child gives index -1, which skips the bookkeeping.
                if (i >= 0) {
                    float f = activity.focusedPosition;
                    // Removing a card before the focus shifts the focus down by one; for example,
                    // focusedPosition 4.0 with index 2 removed becomes 3.0.
                    if (i < f) {
                        activity.focusedPosition = f - 1.0f;
                    }
                    activity.firstFocusableIndex = Math.min(activity.firstFocusableIndex, i);
                    activity.cardBlurAmount += 1.0f;
                    // The frameRequested flag keeps repeated removals from posting the callback
                    // more than once, and frameStartNanos is reset to 0 for the new run.
                    if (!activity.frameRequested) {
                        activity.frameRequested = true;
                        activity.frameStartNanos = 0L;
                        Choreographer.getInstance().postFrameCallback(activity.dismissListener);
                    }
                    activity.updateCardTransforms();
                }
                boolean z = false;
                for (int i2 = 0; i2 < activity.bottomLayout.getChildCount(); i2++) {
                    if (activity.bottomLayout.getChildAt(i2).getTag() instanceof HomeItem) {
                        z = true;
                    }
                }
                boolean z2 = this.focusNext;
                if (!z) {
                    if (z2) {
                        activity.showEmptyState();
                        break;
                    }
                } else if (z2) {
                    ViewGroup viewGroup2 = activity.bottomLayout;
                    // Focuses the card that took the removed slot, or the last card when the
                    // removed one was last; removing index 4 of 5 leaves 4 cards and focuses index
                    // 3.
                    View view2 = viewGroup2.getChildAt(Math.min(i, viewGroup2.getChildCount() - 1));
                    if (view2 != null) {
                        view2.requestFocus();
                        break;
                    }
                }
                break;
            default:
                MainActivity activity2 = this.activity;
                View view3 = activity2.rootFrame;
                // Hides the view when rootFrame is visible, an action is pending or focusNext is
                // false; otherwise its visibility is left unchanged.
                if (view3 != null && view3.getVisibility() == View.VISIBLE || MainActivity.pendingAction != null || !this.focusNext) {
                    this.view.setVisibility(View.GONE);
                }
                break;
        }
    }
}
