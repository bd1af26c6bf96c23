/*
 * Key listener for a settings panel item, where the panel's onItemKey handles the key first.
 * Failing that, DPAD left (21) on the anchor focuses the selected entry, but only when a sidebar
 * exists, the back stack holds at most one entry and an index is selected. Left or right (22) on
 * the anchor is otherwise consumed, and all other keys pass through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class DpadKeyListener implements View.OnKeyListener {
    public final SettingsPanel panel;
    public final View anchor;
    public final View target;

    public DpadKeyListener(SettingsPanel panel, View anchor, View target) {
        this.panel = panel;
        this.anchor = anchor;
        this.target = target;
    }

    @Override
    public final boolean onKey(View candidate, int keyCode, KeyEvent event) {
        if (this.panel.onItemKey(this.anchor, keyCode, event)) {
            return true;
        }
        if (this.target == this.anchor && keyCode == 21
                && this.panel.sidebarList != null && this.panel.backStack.size() <= 1
                && this.panel.selectedIndex >= 0) {
            this.panel.focusSelected();
            return true;
        }
        return this.target == this.anchor
                && (keyCode == 21 || keyCode == 22);
    }
}
