/*
 * Per-lane bookkeeping for a staggered grid: it holds the views placed in one lane in order and
 * caches the lane's start and end lines, with Integer.MIN_VALUE meaning not yet computed.
 * getStartLine and getEndLine fill that cache lazily from the first and last view through
 * manager.r, and reset clears the views and both lines. The other methods scan the lane's views
 * for the first or last visible adapter position or a focusable view near a position. When
 * manager.w is true, those scans run the other way.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public final class StaggeredSpanHelper {
    public int endLine = Integer.MIN_VALUE;
    public final ArrayList views = new ArrayList();
    public int lastOffset = 0;
    public final int laneIndex;
    public final StaggeredGridLayoutManager layoutManager;
    public int startLine = Integer.MIN_VALUE;

    public StaggeredSpanHelper(StaggeredGridLayoutManager layoutManager, int spanIndex) {
        this.layoutManager = layoutManager;
        this.laneIndex = spanIndex;
    }

    /**
     * Needs at least one view; getEndLine checks for an empty lane before calling it.
     */
    public final void updateEndLine() {
        View view = (View) this.views.get(this.views.size() - 1);
        GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
        this.endLine = this.layoutManager.r.getDecoratedEnd(view);
    }

    public final void reset() {
        this.views.clear();
        this.startLine = Integer.MIN_VALUE;
        this.endLine = Integer.MIN_VALUE;
        this.lastOffset = 0;
    }

    public final int findFirstVisiblePosition() {
        // With w set, the views are walked from the last one back, so first and last visible swap
        // ends of the list.
        return this.layoutManager.w ? findVisiblePosition(this.views.size() - 1, -1) : findVisiblePosition(0, this.views.size());
    }

    public final int findLastVisiblePosition() {
        return this.layoutManager.w ? findVisiblePosition(0, this.views.size()) : findVisiblePosition(this.views.size() - 1, -1);
    }

    /**
     * Scans from fromIndex toward toIndex (exclusive) and returns the adapter position of the
     * first view that overlaps the padded area, fully or partly, and -1 means none was found.
     */
    public final int findVisiblePosition(int fromIndex, int toIndex) {
        StaggeredGridLayoutManager manager = this.layoutManager;
        int mStartLine = manager.r.getStartAfterPadding();
        int mEndLine = manager.r.getEndAfterPadding();
        // The step follows the bounds: (4, -1) walks indices 4 down to 0, and (0, 5) walks 0 up to
        // 4.
        int next = toIndex > fromIndex ? 1 : -1;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = (View) this.views.get(i);
            int start = manager.r.getDecoratedStart(child);
            int end = manager.r.getDecoratedEnd(child);
            boolean startInRange;
            // With a padded area of 0 to 1000, a view spanning 950 to 1100 passes both tests,
            // while one spanning 1010 to 1200 fails this first one.
            if (start <= mEndLine) {
                startInRange = true;
            } else {
                startInRange = false;
            }
            boolean endInRange;
            if (end >= mStartLine) {
                endInRange = true;
            } else {
                endInRange = false;
            }
            // visible, fully or cut off at one of the edges
            if (startInRange && endInRange) {
                return LayoutManager.getPosition(child);
            }
        }
        return -1;
    }

    /**
     * def is returned for an empty lane but not cached, so a later call recomputes once views are
     * added.
     */
    public final int getEndLine(int def) {
        if (this.endLine != Integer.MIN_VALUE) {
            return this.endLine;
        }
        if (this.views.size() == 0) {
            return def;
        }
        updateEndLine();
        return this.endLine;
    }

    /**
     * For direction -1 it walks from the first view while each lies before index (after it when w
     * is set) and has focusables, returning the last one passed, which is the closest to index.
     * Other directions walk back from the last view with the comparisons flipped. null means the
     * first view checked already failed.
     */
    public final View findFocusableView(int index, int direction) {
        View fallback = null;
        ArrayList mViews = this.views;
        StaggeredGridLayoutManager manager = this.layoutManager;
        if (direction == -1) {
            int count = mViews.size();
            for (int i = 0; i < count; i++) {
                View view = (View) mViews.get(i);
                if ((manager.w && LayoutManager.getPosition(view) <= index)
                        || (!manager.w && LayoutManager.getPosition(view) >= index)
                        || !view.hasFocusable()) {
                    break;
                }
                fallback = view;
            }
            return fallback;
        }
        for (int i = mViews.size() - 1; i >= 0; i--) {
            View view = (View) mViews.get(i);
            if ((manager.w && LayoutManager.getPosition(view) >= index)
                    || (!manager.w && LayoutManager.getPosition(view) <= index)
                    || !view.hasFocusable()) {
                break;
            }
            fallback = view;
        }
        return fallback;
    }

    /**
     * Same lazy rule as getEndLine, but read from the first view's decorated start.
     */
    public final int getStartLine(int def) {
        if (this.startLine != Integer.MIN_VALUE) {
            return this.startLine;
        }
        if (this.views.size() == 0) {
            return def;
        }
        View startView = (View) this.views.get(0);
        GridLayoutParams lp = (GridLayoutParams) startView.getLayoutParams();
        this.startLine = this.layoutManager.r.getDecoratedStart(startView);
        return this.startLine;
    }
}
