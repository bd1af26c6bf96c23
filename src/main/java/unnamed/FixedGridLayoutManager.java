/*
 * Grid layout manager for MainActivity's lists. It never scrolls to bring a focused child into
 * view, and it lays out extra rows beyond the viewport, sized from the height of one of the
 * activity's lists chosen by tag.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;

public final class FixedGridLayoutManager extends GridLayoutManager {
    public final int tag;

    public final MainActivity activity;

    public FixedGridLayoutManager(MainActivity activity, int spanCount, int tag) {
        super(activity, spanCount);

        this.tag = tag;

        this.activity = activity;
    }

    @Override
    public final boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Returning false tells RecyclerView that no scroll was done, so focus moving between
        // children does not move the list.
        return false;
    }

    // Lays out one extra screen height of items on each side.
    @Override
    public final void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        // Tag 0 takes the height of appsList and any other tag the height of recyclerView. Index 0
        // is the extra space before the visible area and index 1 the space after it, so a 600 px
        // list gets 600 px each way.
        switch (tag) {
            case 0:
                int height = activity.appsList.getHeight();
                extraLayoutSpace[0] = height;
                extraLayoutSpace[1] = height; break;

            default: {
                int i = activity.recyclerView.getHeight();
                extraLayoutSpace[0] = i;
                extraLayoutSpace[1] = i;
                break;
            }
        }
    }
}
