/*
 * A Runnable posted for a SettingsPanel, in one of two kinds. Kind 0 opens MainActivity's colour
 * picker titled Colour 2. Kind 1 restores the scroll position and focus of a settings level after
 * it is shown. In kind 1, position is used as the vertical scroll offset and scrollY as the index
 * of the row to focus.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class RowFocusAction implements Runnable {
  public final Object item;
  public final int position;
  public final SettingsPanel owner;
  public final int scrollY;
  public final int kind;

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        MainActivity activity = (MainActivity) this.item;
        activity.getClass();
        // position goes to showColorPicker together with a SettingsChoiceHandler, which is built
        // with the panel, scrollY and mode 4.
        activity.showColorPicker("Colour 2", this.position, new SettingsChoiceHandler(activity, this.owner, this.scrollY, 4));
        return;
      default:
        Row peek = (Row) this.item;
        int i2 = this.position;
        // Only restore scroll and focus if this level is still on top
        if (this.owner.peekLevel() == peek) {
          this.owner.scrollView.scrollTo(0, i2);
          // autoSelected works once: when it is set, this run only clears it and leaves focus
          // alone.
          if (!this.owner.autoSelected) {
            View view = this.owner.sidebarList;
            // Focus moves only when the sidebar holds no focused view, so focus already in the
            // sidebar is not pulled away.
            if (view == null || view.findFocus() == null) {
              View target = null;
              // A row index outside 0 to childCount - 1, such as -1, finds no target and falls
              // back to findNextFocusable(0, 1).
              if (this.scrollY >= 0) {
                SettingsPanel ctr = this.owner;
                if (this.scrollY < ctr.itemList.getChildCount()) {
                  target = SettingsPanel.findFocusTarget(ctr.itemList.getChildAt(this.scrollY));
                }
              }
              View target2 = target;
              if (target2 == null) {
                target2 = this.owner.findNextFocusable(0, 1);
              }
              if (target2 != null) {
                target2.requestFocus();
                return;
              }
              return;
            }
            return;
          }
          this.owner.autoSelected = false;
          return;
        }
        return;
    }
  }

  public RowFocusAction(MainActivity host2, int i2, SettingsPanel sp, int i3) {
    this.kind = 0;
    this.item = host2;
    this.position = i2;
    this.owner = sp;
    this.scrollY = i3;
  }

  public RowFocusAction(SettingsPanel sp, Row peek, int i2, int i3) {
    this.kind = 1;
    this.owner = sp;
    this.item = peek;
    this.position = i2;
    this.scrollY = i3;
  }
}
