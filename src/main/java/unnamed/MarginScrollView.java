/*
 * Scroll view that leaves dp-sized margins above and below a child it scrolls into view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ScrollView;

// Purpose: ScrollView with top/bottom margin for scroll targets

public final class MarginScrollView extends ScrollView {
    public final int topMargin, bottomMargin;

    public MarginScrollView(Context context, int topDp, int bottomDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        topMargin = (int)(topDp * density);
        bottomMargin = (int)(bottomDp * density);

        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((int)(26 * density));
    }

    @Override
    public final int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Widening the target stops the scroll short of the edge, e.g. topDp 20 at density 2 adds
        // 40 px above it; the passed rect is changed in place.
        rect.top -= topMargin;
        rect.bottom += bottomMargin;
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }
}
