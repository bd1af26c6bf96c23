/*
 * Scales the stored target view to 1.2 times when focus arrives and back to 1.0 when it leaves,
 * over 160 ms; the view passed in by the focus event is not what gets animated.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View focusedView, boolean hasFocus) {
        float f = 1.2F;
        View view = this.target;
        // Both mode branches run the same animation, and a null target is ignored; the animator
        // starts from the current scale, so a quick focus change reverses mid-way.
        switch (mode) {
            case 0:
                if (view != null) {
                    view.animate().scaleX(hasFocus ? 1.2F : 1.0F).scaleY(!hasFocus ? 1.0F : f).setDuration(160).start();
                }
                break;
            default:
                if (view != null) {
                    view.animate().scaleX(hasFocus ? 1.2F : 1.0F).scaleY(!hasFocus ? 1.0F : f).setDuration(160).start();
                }
                break;
        }
    }

    public final View target;
    public final int mode;

    public FocusScaleListener(View view, int mode) {
        this.mode = mode;
        this.target = view;
    }
}
