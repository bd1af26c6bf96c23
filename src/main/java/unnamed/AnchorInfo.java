/*
 * Records where a RecyclerView layout pass should anchor: an adapter position, the pixel
 * coordinate of that item's edge, and which end the layout grows from. reset marks the anchor
 * empty, assignCoordinate pins it to a padded edge, and the two assign-from-view methods take the
 * edge of an existing child. Each method except reset reads mOrientationHelper, so it must be set
 * before they are called. The ifVisible variant also corrects the coordinate when the layout has
 * shrunk since the last pass.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

public final class AnchorInfo {
    public OrientationHelper mOrientationHelper;
    /**
     * Pixel offset on the layout axis; Integer.MIN_VALUE after reset means no coordinate has been
     * assigned yet.
     */
    public int mCoordinate;
    public boolean mLayoutFromEnd;
    public int mPosition;
    public boolean mValid;

    public AnchorInfo() {
        reset();
    }

    public final void assignCoordinate() {
        // From the end, the anchor sits at the last usable pixel before end padding; otherwise it
        // sits at the first pixel after start padding.
        this.mCoordinate = this.mLayoutFromEnd ? this.mOrientationHelper.getEndAfterPadding() : this.mOrientationHelper.getStartAfterPadding();
    }

    public final void assignFromView(View view, int position) {
        if (this.mLayoutFromEnd) {
            int decoratedEnd = this.mOrientationHelper.getDecoratedEnd(view);
            OrientationHelper orientationHelper = this.mOrientationHelper;
            // The end edge is shifted by how much the total space changed since the last layout
            // (no shift before the first layout). For example, total 1000 with last 900 and view
            // end 500 gives 600.
            this.mCoordinate = orientationHelper.getTotalSpaceChange() + decoratedEnd;
        } else {
            this.mCoordinate = this.mOrientationHelper.getDecoratedStart(view);
        }
        this.mPosition = position;
    }

    public final void assignFromViewIfVisible(View view, int position) {
        OrientationHelper orientationHelper = this.mOrientationHelper;
        int totalSpaceChange = orientationHelper.getTotalSpaceChange();
        // When the space did not shrink, the child's plain edge is used; the correction below
        // applies only after a shrink.
        if (totalSpaceChange >= 0) {
            assignFromView(view, position);
            return;
        }
        this.mPosition = position;
        if (this.mLayoutFromEnd) {
            // endMargin is the gap between the child's end and the end the layout had before it
            // shrank, so the coordinate works out to the child's end plus the negative change.
            // Example: end 1000, change -100 and child end 850 give margin 250 and coordinate 750.
            int endMargin = (this.mOrientationHelper.getEndAfterPadding() - totalSpaceChange) - this.mOrientationHelper.getDecoratedEnd(view);
            this.mCoordinate = this.mOrientationHelper.getEndAfterPadding() - endMargin;
            if (endMargin > 0) {
                int decoratedMeasurement = this.mCoordinate - this.mOrientationHelper.getDecoratedMeasurement(view);
                int startPadding = this.mOrientationHelper.getStartAfterPadding();
                // Estimates where the child would start at the new coordinate and compares that
                // with the layout start, lowered to the child's current start if the child already
                // sits above it. Continuing the example: a measurement of 800 puts the start at
                // -50; with start padding 0 and child start 100, startReference is -50, so the
                // coordinate moves by min(250, 50) to 800.
                int startReference = decoratedMeasurement - (Math.min(this.mOrientationHelper.getDecoratedStart(view) - startPadding, 0) + startPadding);
                if (startReference < 0) {
                    this.mCoordinate += Math.min(endMargin, -startReference);
                    return;
                }
                return;
            }
            return;
        }
        int decoratedStart = this.mOrientationHelper.getDecoratedStart(view);
        int startMargin = decoratedStart - this.mOrientationHelper.getStartAfterPadding();
        this.mCoordinate = decoratedStart;
        if (startMargin > 0) {
            int estimatedEnd = this.mOrientationHelper.getDecoratedMeasurement(view) + decoratedStart;
            // Mirror of the end case: if the child, laid out from its start, would overrun the
            // end, the coordinate moves back by at most startMargin. Example: padding 0, start
            // 100, size 1000, end 1000, change -100 and child end 1100 give endReference -100, so
            // the coordinate drops to 0.
            int endMargin = (this.mOrientationHelper.getEndAfterPadding() - totalSpaceChange) - this.mOrientationHelper.getDecoratedEnd(view);
            int endReference = (this.mOrientationHelper.getEndAfterPadding() - Math.min(0, endMargin)) - estimatedEnd;
            if (endReference < 0) {
                this.mCoordinate -= Math.min(startMargin, -endReference);
            }
        }
    }

    public final void reset() {
        // -1 and Integer.MIN_VALUE act as the unset markers for position and coordinate.
        this.mPosition = -1;
        this.mCoordinate = Integer.MIN_VALUE;
        this.mLayoutFromEnd = false;
        this.mValid = false;
    }

    @Override
    public final String toString() {
        return "AnchorInfo{mPosition=" + this.mPosition + ", mCoordinate=" + this.mCoordinate + ", mLayoutFromEnd=" + this.mLayoutFromEnd + ", mValid=" + this.mValid + "}";
    }
}
