/*
 * Cursor for one RecyclerView layout pass: position is the next adapter position and step the
 * signed amount it advances by. nextView takes that view from the recycler, or from the matching
 * entry when a holders list is set. In that case updateNearestPosition re-aims position at the
 * closest holder still ahead.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ChildScrollState {
    public boolean hasTarget;
    public int offset;
    public int remaining;
    public int position;
    public int step;
    public int direction;
    public int scrollOffset;
    public int extraSpace;
    public int reservedSpace;
    public int lastDelta;
    public List holders;
    public boolean wrapped;

    /**
     * Distance is counted in steps so that only holders ahead count: with position 5 and step -1,
     * a holder at 3 gives (3 - 5) * -1 = 2, while one at 7 gives -2 and is ignored. root and
     * removed holders are skipped, a distance of 0 ends the search at once, and no candidate sets
     * position to -1.
     */
    public final void updateNearestPosition(View root) {
        View nearest = null;
        int n = this.holders.size();
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            View view = ((CardViewHolder) this.holders.get(i)).itemView;
            ItemLayoutParams lp2 = (ItemLayoutParams) view.getLayoutParams();
            if (view != root && !lp2.holder.isRemoved()) {
                int distance = (lp2.holder.getBindingPosition() - this.position) * this.step;
                if (distance >= 0 && distance < minDistance) {
                    nearest = view;
                    minDistance = distance;
                    if (distance == 0) {
                        break;
                    }
                }
            }
        }
        if (nearest == null) {
            this.position = -1;
            return;
        }
        this.position = ((ItemLayoutParams) nearest.getLayoutParams()).holder.getBindingPosition();
    }

    public final View nextView(RecyclerView.Recycler recycler) {
        View view2;
        // With a list, a null result means no holder sits at position, and position is not
        // advanced by step here.
        if (this.holders != null) {
            int n = this.holders.size();
            for (int i = 0; i < n; i++) {
                view2 = ((CardViewHolder) this.holders.get(i)).itemView;
                ItemLayoutParams lp = (ItemLayoutParams) view2.getLayoutParams();
                if (!lp.holder.isRemoved() && this.position == lp.holder.getBindingPosition()) {
                    updateNearestPosition(view2);
                    return view2;
                }
            }
            return null;
        }
        View view3 = recycler.getViewForPosition(this.position);
        this.position += this.step;
        return view3;
    }
}
