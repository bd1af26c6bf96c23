/*
 * A click listener that runs a stored Runnable. kind changes nothing except that kind 0 ignores a
 * null action.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class ListenerAction implements View.OnClickListener {
  public final Runnable action;
  public final int kind;

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        Runnable runnable = this.action;
        if (runnable != null) {
          runnable.run();
          return;
        }
        return;
      case 1:
        // Kinds other than 0 call the action without a null check, so they need a non-null action.
        Runnable runnable2 = this.action;
        runnable2.run();
        return;
      case 2:
        Runnable runnable3 = this.action;
        runnable3.run();
        return;
      case 3:
        this.action.run();
        return;
      default:
        Runnable runnable4 = this.action;
        int i3 = SetupActivity.NO_FLAGS;
        runnable4.run();
        return;
    }
  }

  public ListenerAction(Runnable action, int kind) {
    this.kind = kind;
    this.action = action;
  }
}
