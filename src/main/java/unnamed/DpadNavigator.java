/*
 * Handles D-pad keys for a SettingsPanel row in one of two ways, set by the constructor that
 * builds it. Kind 0 moves focus between the row's first two children. Kind 1 moves focus from a
 * view back to the row, or down to the panel's next focusable child. The key codes are Android's
 * D-pad values: 19 up, 20 down, 21 left, 22 right.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elsano.tvos.MainActivity;

public final class DpadNavigator implements View.OnKeyListener {
  public final SettingsPanel owner;
  public final LinearLayout row;
  public final int index;
  public final int kind;

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    switch (kind) {
      case 0:
        if (event.getAction() != 0) {
          return false;
        }
        // Left from index 0 hands focus back to the panel's selected item; from any other index it
        // goes to the row's first child.
        if (keyCode == 21) {
          if (this.index == 0) {
            this.owner.focusSelected();
          } else {
            this.row.getChildAt(0).requestFocus();
          }
        } else if (keyCode != 22) {
          return false;
        } else {
          // Right moves to the second child only from index 0; from any other index the key is
          // consumed and focus does not move.
          if (this.index == 0) {
            this.row.getChildAt(1).requestFocus();
          }
        }
        return true;
      default:
        this.owner.getClass();
        // Key-up of any D-pad key is consumed so no other handler receives it.
        if (event.getAction() != 0) {
          if (keyCode == 19 || keyCode == 20 || keyCode == 21 || keyCode == 22) {
            return true;
          }
          return false;
        } else if (keyCode == 21) {
          this.row.requestFocus();
          return true;
        } else if (keyCode == 20) {
          // Down focuses the panel child at index + 1; the key is consumed even when there is no
          // such child, so focus stays where it is.
          View target = this.owner.getFocusableChild(this.index + 1);
          if (target != null) {
            target.requestFocus();
            return true;
          }
          return true;
        } else if (keyCode != 19 && keyCode != 22) {
          return false;
        } else {
          return true;
        }
    }
  }

  /**
   * The argument order selects the kind: (panel, row, index) builds kind 1, and (index, panel,
   * row) builds kind 0.
   */
  public DpadNavigator(SettingsPanel sp, LinearLayout row, int i2) {
    this.kind = 1;
    this.owner = sp;
    this.row = row;
    this.index = i2;
  }

  public DpadNavigator(int i, SettingsPanel sp, LinearLayout row) {
    this.kind = 0;
    this.index = i;
    this.owner = sp;
    this.row = row;
  }
}
