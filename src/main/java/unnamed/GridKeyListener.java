/*
 * Key listener for a SettingsPanel sidebar row that moves focus with the D-pad keys 19 to 22 (up,
 * down, left and right). Up and down move focus to the row above or below. Right goes to the first
 * of the given views or falls back to the row's action or the next focusable view. Left is
 * consumed and does nothing.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public final class GridKeyListener implements View.OnKeyListener {
    public final SettingsPanel adapter;
    public final int position;
    public final boolean wrap;
    public final ImageView[] firstRowViews;

    public GridKeyListener(SettingsPanel settingsPanel, int i, boolean z, ImageView[] imageViewArr) {
        this.adapter = settingsPanel;
        this.position = i;
        this.wrap = z;
        this.firstRowViews = imageViewArr;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        SettingsPanel panel = this.adapter;
        int i = 0;
        // For any action other than ACTION_DOWN (0), the four arrow keys are consumed so a key
        // release cannot move focus; other keys pass through.
        if (event.getAction() != 0) {
            if (keyCode == 19 || keyCode == 20 || keyCode == 21 || keyCode == 22) {
                return true;
            }
            return false;
        }
        int i2 = this.position;
        if (keyCode == 19 || keyCode == 20) {
            int i3 = keyCode == 20 ? 1 : -1;
            int nextPos = i2 + i3;
            View neighbor = null;
            // At the first or last row there is no neighbour, so focus stays put but the key is
            // still consumed.
            if (nextPos >= 0 && nextPos < panel.sidebarItems.size()) {
                i = 1;
            }
            if (i != 0) {
                neighbor = panel.getFocusableChild(nextPos);
            }
            if (neighbor != null) {
                neighbor.requestFocus();
            }
            return true;
        }
        if (keyCode == 22) {
            View view = null;
            // With wrap off, or with a null first view, right runs the row's Command action if
            // there is one, else focuses findNextFocusable(0, 1).
            if (this.wrap) {
                view = this.firstRowViews[0];
            }
            View target = view;
            if (target != null) {
                target.requestFocus();
                return true;
            }
            ActionRunnable action = ((Command) panel.sidebarItems.get(i2)).action;
            if (action != null) {
                action.run();
                return true;
            }
            View next = panel.findNextFocusable(0, 1);
            if (next != null) {
                next.requestFocus();
                return true;
            }
            // Right is consumed even when nothing takes focus.
            return true;
        } else if (keyCode == 21) {
            return true;
        } else {
            return false;
        }
    }
}
