/*
 * A global focus listener that reads the id of each view that gains focus, and skips a change of
 * focus to null.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.elsano.tvos.MainActivity;

public final class FocusTracker implements ViewTreeObserver.OnGlobalFocusChangeListener {

   @Override
   public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
      if (newFocus != null) {
         newFocus.getId();
      }
   }
}
