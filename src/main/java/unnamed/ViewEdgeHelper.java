/*
 * Measures child views and the layout's content edges along one axis: horizontal for kind 0,
 * vertical otherwise. Child edges include the item decoration insets and margins, and content
 * edges sit inside the layout padding. Callers can therefore compare a child's extent with the
 * visible space without checking orientation themselves.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewEdgeHelper {
    public final int kind;
    public final RecyclerView.LayoutManager layout;

    public ViewEdgeHelper(RecyclerView.LayoutManager layoutManager, int i) {
        this.kind = i;
        this.layout = layoutManager;
    }

    public final int getEnd(View child) {
        int i = this.kind;
        switch (i) {
            case 0: {
                ViewGroup.MarginLayoutParams lp = (ItemLayoutParams) child.getLayoutParams();
                // The end adds the decoration inset and margin: a right of 200 with inset 4 and
                // margin 8 gives 212.
                return child.getRight() + ((ItemLayoutParams) child.getLayoutParams()).decorRect.right + lp.rightMargin;
            }
            default: {
                ViewGroup.MarginLayoutParams lp2 = (ItemLayoutParams) child.getLayoutParams();
                return child.getBottom() + ((ItemLayoutParams) child.getLayoutParams()).decorRect.bottom + lp2.bottomMargin;
            }
        }
    }

    public final int getStart(View child) {
        int i = this.kind;
        switch (i) {
            case 0: {
                ViewGroup.MarginLayoutParams lp = (ItemLayoutParams) child.getLayoutParams();
                // The start subtracts both: a left of 100 with inset 4 and margin 8 gives 88.
                return child.getLeft() - ((ItemLayoutParams) child.getLayoutParams()).decorRect.left - lp.leftMargin;
            }
            default: {
                ViewGroup.MarginLayoutParams lp2 = (ItemLayoutParams) child.getLayoutParams();
                return child.getTop() - ((ItemLayoutParams) child.getLayoutParams()).decorRect.top - lp2.topMargin;
            }
        }
    }

    public final int getContentEnd() {
        int i = this.kind;
        RecyclerView.LayoutManager layoutManager = this.layout;
        switch (i) {
            case 0:
                // A width of 1920 with end padding 48 gives 1872; vertical uses the height and the
                // bottom padding.
                return layoutManager.getWidth() - layoutManager.getPaddingEnd();
            default:
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
        }
    }

    public final int getContentStart() {
        int i = this.kind;
        RecyclerView.LayoutManager layoutManager = this.layout;
        switch (i) {
            case 0:
                // The content start is the leading padding alone, start or top.
                return layoutManager.getPaddingStart();
            default:
                return layoutManager.getPaddingTop();
        }
    }
}
