/*
 * Puts focus back on a row of a settings panel's item list on the next pre-draw pass, but only if
 * the panel still shows the target level and nothing has focus.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class FocusRestoreOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
   public final SettingsPanel panel;
   public final Row target;
   public final int childIndex;

   public FocusRestoreOnPreDraw(SettingsPanel panel, Row target, int index) {
      this.panel = panel;
      this.target = target;
      this.childIndex = index;
   }

   @Override // android.view.ViewTreeObserver.OnPreDrawListener
   public final boolean onPreDraw() {
      SettingsPanel panel = this.panel;
      // Unregistering first makes this a one-shot listener, even when no focus is moved.
      panel.itemList.getViewTreeObserver().removeOnPreDrawListener(this);
      if (panel.peekLevel() == target && panel.itemList.findFocus() == null) {
         int index = childIndex;
         View view = null;
         if (index >= 0 && index < panel.itemList.getChildCount()) {
            View child = panel.itemList.getChildAt(index);
            view = SettingsPanel.findFocusTarget(child);
         }
         if (view != null) {
            view.requestFocus();
         }
      }
      // Returning true lets the frame draw.
      return true;
   }
}
