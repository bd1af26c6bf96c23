package unnamed;

import android.view.WindowInsets;

/**
 * Insets variant in which setStableInsets has no effect.
 */
public class InsetsImplApi21 extends DisplayCutoutInsets {
    public InsetsImplApi21(WindowInsetsCompat2 compat, WindowInsets insets) {
        super(compat, insets);
    }

    // Stable insets are ignored at this level.
    @Override
    public void setStableInsets(EdgeInsets edgeInsets) {
    }
}
