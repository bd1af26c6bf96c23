/*
 * Keeps the focused row visible inside a clipped panel by sliding the row container with
 * translationY whenever focus moves inside it.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.elsano.tvos.MainActivity;

public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
   public final MainActivity activity;

   public FocusScrollListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
   public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
      MainActivity a = this.activity;
      if (newFocus != null) {
         if (a.inputRowContainer == null) {
            return;
         }
         View panel = a.panelContainer;
         if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
         }
         // Walk up to the direct child of the scrolled row container
         View focused = newFocus;
         // Stops at the ancestor whose parent is the row container. A non-View parent means focus
         // is outside the rows, so nothing scrolls.
         while (focused != null && focused.getParent() != a.inputRowContainer) {
            if (!(focused.getParent() instanceof View)) {
               return;
            }
            focused = (View) focused.getParent();
         }
         if (focused == null) {
            return;
         }
         int panelH = a.panelContainer.getHeight();
         int rowH = a.inputRowContainer.getHeight();
         if (panelH > 0 && rowH > panelH) {
            float currentScroll = -a.inputRowContainer.getTranslationY();
            int margin = (int) (a.density * 6.0f);
            // Keeps a 6dp margin around the row. At density 2, with panel 400, rows 1000 and
            // scroll 0, a row spanning 500 to 560 gives 572 > 400, so the target is 172. Clamped
            // to 0..600, that stays 172 and the container moves to -172.
            float targetScroll = focused.getTop() - margin < currentScroll ? (float) (focused.getTop() - margin) : (focused.getBottom() + margin > currentScroll + panelH) ? (float) (focused.getBottom() + margin - panelH) : currentScroll;
            targetScroll = Math.max(0.0f, Math.min(rowH - panelH, targetScroll));
            a.inputRowContainer.animate().translationY(-targetScroll).setDuration(140L).start();
         } else {
            // Rows that fit the panel, or a panel not yet laid out, slide back to the top.
            a.inputRowContainer.animate().translationY(0.0f).setDuration(120L).start();
         }
         return;
      }
      a.getClass();
   }
}
