package unnamed;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Posted once a popup is shown (and laid out): its content grows in and its rows stagger in. Kind 0
 * grows from the top right corner, where the inputs popup hangs under its button; any other kind
 * grows from the centre, for popups shown in the middle of the screen.
 */
public final class RevealAnimTask implements Runnable {
    public final int kind;
    public final View content;
    public final LinearLayout rows;

    public RevealAnimTask(View content, LinearLayout rows, int kind) {
        this.kind = kind;
        this.content = content;
        this.rows = rows;
    }

    @Override
    public final void run() {
        View content = this.content;
        if (this.kind == 0) {
            ViewAnimations.animateIn(content, this.rows, content.getWidth(), 0.0f);
        } else {
            ViewAnimations.animateIn(content, this.rows, content.getWidth() / 2.0f, content.getHeight() / 2.0f);
        }
    }
}
