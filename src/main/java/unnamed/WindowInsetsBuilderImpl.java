/*
 * Collects insets in a platform WindowInsets.Builder: onEvent sets stable insets and onAction sets
 * system insets, each converted by EdgeInsets.toInsets, and getConfig calls reset, builds the
 * platform insets and wraps them as a WindowInsetsCompat2 with no root view.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets builder backed by a platform {@link WindowInsets.Builder}.
 */
public class WindowInsetsBuilderImpl extends BaseController {

    public final WindowInsets.Builder platBuilder;

    public WindowInsetsBuilderImpl() {
        platBuilder = ApiCompat.newWindowInsetsBuilder();
    }

    @Override
    public WindowInsetsCompat2 getConfig() {
        reset();
        WindowInsetsCompat2 insets = WindowInsetsCompat2.toCompat(platBuilder.build(), null);
        insets.impl.setRootView(null);
        return insets;
    }

    @Override
    public void onEvent(EdgeInsets type) {
        ApiCompat.setStableInsets(platBuilder, type.toInsets());
    }

    @Override
    public void onAction(EdgeInsets type) {
        ApiCompat.setSystemInsets(platBuilder, type.toInsets());
    }
}
