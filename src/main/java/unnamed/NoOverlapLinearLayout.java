/*
 * LinearLayout that reports no overlapping rendering, so Android can apply alpha without an
 * offscreen layer.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public final class NoOverlapLinearLayout
extends LinearLayout {
    public final int kind;

    public NoOverlapLinearLayout(Context context, int n) {
        super(context);
        this.kind = n;
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Both branches return false, so kind is stored but does not change the result.
        switch (this.kind) {
            case 0: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
