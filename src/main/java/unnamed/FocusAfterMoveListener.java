package unnamed;

import android.view.ViewTreeObserver;

import com.elsano.tvos.MainActivity;

/**
 * Puts focus back on the dock after the layout that follows a change of the dock row, then
 * removes itself. Kind 0 follows an app moved by delta places: focusOffset is its old on-screen
 * position minus its old place in the dock, so its new on-screen position is its new place in the
 * dock less the dock's new first index. Kind 1 (the dock window shifted while an item is being
 * moved) keeps focus on the same on-screen slot, position.
 */
public final class FocusAfterMoveListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final MainActivity activity;
    public final int position;
    public final int delta;

    public FocusAfterMoveListener(MainActivity activity, int position, int delta, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
        this.delta = delta;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;
        activity.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int target;
        if (this.kind == 0) {
            int oldDockIndex = MainActivity.selectedIndex - this.position;
            target = oldDockIndex + this.delta - activity.tileAdapter.firstIndex;
        } else {
            target = this.position;
        }
        activity.focusRow(target);
    }
}
