/*
 * Wraps a platform WindowInsets in an InsetsImpl chosen by SDK level: 30 and above, 29, 28, or
 * older. toCompat does more when the view is attached: it gives the impl the view's root insets,
 * taken from the platform on API 23 and above and computed otherwise, and the root view. Equality
 * and hashing delegate entirely to impl. The no-argument constructor uses a bare InsetsImpl with
 * no platform insets.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat2 {
    public final InsetsImpl impl;

    static {
        if(Build.VERSION.SDK_INT >= 30) {
            int mode = InsetsImplConsumed.mode;
        }
        else {
            int none = InsetsImpl.NONE;
        }
    }

    public WindowInsetsCompat2(WindowInsets insets) {
        if(Build.VERSION.SDK_INT >= 30) {
            this.impl = new InsetsImplConsumed(this, insets);
        }
        else if(Build.VERSION.SDK_INT >= 29) {
            this.impl = new InsetsImplApi21(this, insets);
        }
        else if(Build.VERSION.SDK_INT >= 28) {
            this.impl = new DisplayCutoutInsets(this, insets);
        }
        else {
            this.impl = new ConsumedWindowInsets(this, insets);
        }
    }

    public static WindowInsetsCompat2 toCompat(WindowInsets windowInsets, View view) {
        // A null windowInsets throws here, before any implementation is built.
        WindowInsetsCompat2 compat = new WindowInsetsCompat2(Objects.requireNonNull(windowInsets));
        if(view != null) {
            Field accessibilityField = AccessibilityCompat.accessibilityField;
            // A detached view gets no root insets, and the wrapper is returned holding only the
            // platform insets.
            if(ViewAttachState.isAttached(view)) {
                WindowInsetsCompat2 rootInsets;
                if(Build.VERSION.SDK_INT >= 23) {
                    rootInsets = RootInsetsApi23.getRootInsets(view);
                }
                else {
                    rootInsets = RootInsetsLegacy.computeRootInsets(view);
                }

                InsetsImpl compatImpl = compat.impl;
                // The root insets are set before setupView receives the root view.
                compatImpl.setImpl(rootInsets);
                compatImpl.setupView(view.getRootView());
            }
        }

        return compat;
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if(!(object instanceof WindowInsetsCompat2)) {
            return false;
        }

        return Objects.equals(this.impl, ((WindowInsetsCompat2)object).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl currentImpl = this.impl;
        // Null impl hashes to 0, which matches equals treating two null impls as equal through
        // Objects.equals.
        int hash = currentImpl == null ? 0: currentImpl.hashCode();
        return hash;
    }

    public WindowInsetsCompat2() {
        this.impl = new InsetsImpl(this);
    }
}
