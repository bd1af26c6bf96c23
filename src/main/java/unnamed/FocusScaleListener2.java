/*
 * Focus listener that animates a view up when it gains focus and back to normal size when it loses
 * it. Modes 0 and 1 scale to 115% over 180 ms, and any other mode scales to 114% over 140 ms.
 */
package unnamed;

import android.view.View;

public final class FocusScaleListener2 implements View.OnFocusChangeListener {
    public final int mode;

    public FocusScaleListener2(int i) {
        this.mode = i;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        switch (this.mode) {
            case 0:
                view.animate().scaleX(focused ? 1.15f : 1.0f).scaleY(focused ? 1.15f : 1.0f).setDuration(180L).start();
                return;
            case 1:
                view.animate().scaleX(focused ? 1.15f : 1.0f).scaleY(focused ? 1.15f : 1.0f).setDuration(180L).start();
                return;
            default:
                view.animate().scaleX(focused ? 1.14f : 1.0f).scaleY(focused ? 1.14f : 1.0f).setDuration(140L).start();
                return;
        }
    }
}
