package unnamed;

import android.view.View;

/**
 * Keeps the status pill's outline and scale pivot in step with its size, which changes with the
 * clock text and the avatar: the focus scale grows it from its centre and the pill-shaped outline
 * follows the new width.
 */
public final class StatusLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move without a resize needs nothing.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        view.setPivotX((right - left) / 2.0f);
        view.setPivotY((bottom - top) / 2.0f);
        view.invalidateOutline();
    }
}
