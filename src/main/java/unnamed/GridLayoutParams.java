/*
 * Layout params that add a StaggeredSpanHelper slot to ItemLayoutParams; each constructor only
 * forwards to the matching super constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridLayoutParams extends ItemLayoutParams {
    /**
     * No constructor assigns it, so it is null until it is set after construction.
     */
    public StaggeredSpanHelper spec;

    public GridLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
