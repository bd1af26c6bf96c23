/*
 * Final insets implementation built on InsetsImplApi21 that ignores root view bounds; its
 * CONSUMED_STATE constant is always 0.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsImplConsumed extends InsetsImplApi21 {
    public static final int CONSUMED_STATE;

    static {
        CONSUMED_STATE = 0;
        // Wraps the platform's consumed insets; the result is not kept.
        WindowInsetsCompat2.toWindowInsetsCompat(WindowInsets.CONSUMED, null);
    }

    public InsetsImplConsumed(WindowInsetsCompat2 compat, WindowInsets insets) {
        super(compat, insets);
    }

    /**
     * Overridden as a no-op, so nothing is copied from the view.
     */
    @Override
    public final void copyRootViewBounds(View view) {
    }
}
