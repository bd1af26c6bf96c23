/*
 * Consumes key-down presses of D-pad up (19), down (20) and right (22); left and every key-up pass
 * through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.elsano.tvos.MainActivity;

public final class DpadKeyFilter implements View.OnKeyListener {
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == 0 && (keyCode == 19 || keyCode == 20 || keyCode == 22);
  }
}
