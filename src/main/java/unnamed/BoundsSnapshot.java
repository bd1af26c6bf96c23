/*
 * Holds the left and top offsets of a card holder's item view, copied from the view each time
 * captureBounds is called.
 */
package unnamed;

import android.view.View;

public final class BoundsSnapshot {

    public int left;
    public int top;

    public final void captureBounds(CardViewHolder holder) {
        View view = holder.itemView;
        left = view.getLeft();
        top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
