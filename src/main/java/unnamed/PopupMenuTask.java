/*
 * Runs one of two deferred UI actions chosen by constructor: showing a popup menu placed under an
 * anchor view's parent, or pushing a choice dialog onto a settings panel. The fields are untyped
 * and shared by both modes, so each branch casts them back to the types its constructor stored.
 * Each constructor sets the mode together with the fields, so the casts match.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

public final class PopupMenuTask implements Runnable {

    @Override
    public final void run() {
        Object anchor = this.anchor;
        Object callback = this.callback;
        Object container = this.container;
        Object popup = this.popup;
        Object item = this.item;
        Object context = this.context;
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) context;
                activity.getClass();
                int[] anchorLocation = new int[2];
                View view = (View) anchor;
                view.getLocationInWindow(anchorLocation);
                View parent = (View) view.getParent();
                int[] parentLocation = new int[2];
                parent.getLocationInWindow(parentLocation);
                // Sixteen density-independent pixels become the horizontal margin; at density 2
                // that is 32 pixels.
                int margin = (int) (activity.density * 16.0F);
                int index = 0;
                // The x position aims at the anchor's right edge minus padding and is clamped
                // between margin and rootWidth minus padding minus margin. Example: density 2,
                // anchor at x 100 with width 200, padding 50, root width 1000: min(250, 918) is
                // 250, then max(32, 250) is 250.
                int x = Math.max(margin, Math.min(anchorLocation[0] + view.getWidth() - this.padding, activity.rootLayout.getWidth() - this.padding - (int) (activity.density * 16.0F)));
                // The menu sits 10 dp below the bottom of the anchor's parent, not below the
                // anchor itself.
                int y = parentLocation[1] + parent.getHeight() + (int) (activity.density * 10.0F);
                View menuView = (View) item;
                // Called before the window is shown, with the same coordinates later passed to
                // showAtLocation.
                activity.measureAndBlur(menuView, (Anchor) callback, x, y, this.padding);
                menuView.setAlpha(0.0F);
                FrameLayout rootLayout = activity.rootLayout;
                ((PopupWindow) popup).showAtLocation(rootLayout, 8388659, x, y);
                ViewGroup layout = (LinearLayout) container;
                ViewAnimations.animateIn(menuView, layout, this.padding, 0.0F);
                activity.captureBlurBackground(false);
                // Focus the first focusable entry of the menu.
                while (index < layout.getChildCount()) {
                    // If no child is focusable, the loop ends without moving focus.
                    if (layout.getChildAt(index).isFocusable()) {
                        layout.getChildAt(index).requestFocus();
                        break;
                    }
                    index++;
                }
                break;
            default:
                SettingsPanel settingsPanel = (SettingsPanel) context;
                settingsPanel.getClass();
                int[] typeValues = (int[]) item;
                IntCallback onSelect = (IntCallback) popup;
                IntCallback onDismissed = (IntCallback) container;
                String[] labels = (String[]) callback;
                ChoiceDialog choiceDialog = new ChoiceDialog(settingsPanel, typeValues, labels, onSelect, onDismissed);
                // In this mode the padding field is passed straight through as pushLevel's first
                // argument, alongside the title string.
                settingsPanel.pushLevel(this.padding, (String) anchor, choiceDialog);
                break;
        }
    }

    public final Object anchor;
    public final int padding;
    public final Object item;
    public final int mode;
    public final Object popup;
    public final Object callback;
    public final Object container;
    public final Object context;

    public PopupMenuTask(MainActivity activity, View anchorView, int padding, View menuView, Anchor anchorSpec, PopupWindow popupWindow, LinearLayout layout) {
        this.mode = 0;
        this.context = activity;
        this.anchor = anchorView;
        this.padding = padding;
        this.item = menuView;
        this.callback = anchorSpec;
        this.popup = popupWindow;
        this.container = layout;
    }

    public PopupMenuTask(SettingsPanel settingsPanel, int padding, String title, int[] values, String[] labels, IntCallback onSelect, IntCallback onDismissed) {
        this.mode = 1;
        this.context = settingsPanel;
        this.padding = padding;
        this.anchor = title;
        this.item = values;
        this.callback = labels;
        this.popup = onSelect;
        this.container = onDismissed;
    }
}
