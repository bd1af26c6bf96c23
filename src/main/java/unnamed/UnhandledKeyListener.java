/*
 * Listener for key events no view handled, whose handler throws a NullPointerException whenever
 * invoked.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener
        implements View.OnUnhandledKeyEventListener {
    @Override
    public final boolean onUnhandledKeyEvent(
            View view,
            KeyEvent event
    ) {
        throw null;
    }
}
