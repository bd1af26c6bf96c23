/*
 * Click listener that closes a popup or side panel and then continues with a Runnable. Both
 * constructors take the same values, and only their argument order picks the mode. The first gives
 * mode 0, which deals only with the popup; the second gives mode 1, which tries the activity's
 * side panel first.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

public final class PopupDismissListener2 implements View.OnClickListener {
    public final int mode;

    public final MainActivity activity;

    public final PopupWindow popup;

    public final Runnable onDone;

    public PopupDismissListener2(MainActivity activity, PopupWindow popup, Runnable onDone) {
        mode = 0;

        this.activity = activity;
        this.popup = popup;
        this.onDone = onDone;
    }

    public PopupDismissListener2(MainActivity activity, Runnable runnable, PopupWindow popup) {
        mode = 1;

        this.activity = activity;
        this.onDone = runnable;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        final PopupWindow popup = this.popup;
        final Runnable onDone = this.onDone;
        final MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Animate the popup away before running the action, if it is showing.
                if (popup != null && popup.isShowing()) {
                    // onDone is passed to the Callback2 and not run here. With no popup showing it
                    // runs at once, and a null onDone is skipped.
                    ViewAnimations.animateOut(popup.getContentView(), new Callback2(popup, onDone, 21));
                } else if (onDone != null) {
                    onDone.run();
                }
                break;

            default:
                // Mode 1 hides the side panel whenever the activity's focusListenersEnabled is
                // set, passing onDone along.
                if (activity.focusListenersEnabled) activity.hideSidePanelAnimated(onDone);
                else if (popup != null && popup.isShowing()) {
                    ViewAnimations.animateOut(popup.getContentView(), new Callback2(popup, onDone, 21));
                } else {
                    onDone.run();
                }
                break;
        }
    }
}
