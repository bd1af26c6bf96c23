/*
 * Consumes every long press: in direct mode it sends action 4, and otherwise it sends 10 when the
 * controller has no last focus key or 11 when that key equals this one.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {

    public final boolean direct;

    public final ActionController controller;

    public final String key;

    public LongClickHandler(boolean direct, ActionController controller, String key) {
        this.direct = direct;
        this.controller = controller;
        this.key = key;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.direct) {
            this.controller.onAction(4, this.key);
            return true;
        }
        ActionController actionController = this.controller;
        String key = this.key;
        String currentKey = actionController.getLastFocusKey();
        if (currentKey == null) {
            actionController.onAction(10, key);
            return true;
        } else if (currentKey.equals(key)) {
            actionController.onAction(11, key);
            return true;
        } else {
            // With a different focus key nothing is sent, but the press is still consumed.
            return true;
        }
    }
}
