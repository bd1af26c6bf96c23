/*
 * One click listener that does one of four things, chosen by kind at construction, with data cast
 * to the type that kind expects. It reports a position to an ActionController, switches a
 * MainActivity page, runs a SettingsPanel sidebar command, or saves a setup avatar choice. In each
 * case position is the index of the clicked item.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class ClickAction implements View.OnClickListener {
  public final int position;
  public final Object data;
  public final int kind;

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        ((ActionController) data).onAction(position, "");
        return;
      case 1:
        MainActivity ctr = (MainActivity) data;
        int i = ctr.currentPage;
        // The direction is -1 when the clicked page lies before the current one and 1 otherwise;
        // currentPage 3 and position 1 give selectIndex(1, -1). Clicking the current page does
        // nothing.
        int i2 = position;
        if (i2 != i) {
          ctr.selectIndex(i2, i2 <= i ? -1 : 1);
          return;
        }
        return;
      case 2:
        SettingsPanel panel = (SettingsPanel) data;
        int position2 = position;
        java.util.ArrayList<Command> arrayList = panel.sidebarItems;
        Command command = (Command) arrayList.get(position2);
        java.lang.Runnable runnable = command.action;
        // A sidebar entry with no action instead moves focus to whatever findNextFocusable(0, 1)
        // returns, if anything.
        if (runnable != null) {
          runnable.run();
          return;
        } else {
          View findNextFocusable = panel.findNextFocusable(0, 1);
          if (findNextFocusable != null) {
            findNextFocusable.requestFocus();
          }
          return;
        }
      default:
        SetupActivity setupActivity = (SetupActivity) data;
        int position3 = position;
        setupActivity.getClass();
        // The current step is redrawn after the avatar is saved.
        ProfileAvatar.saveEmojiAvatar(setupActivity, position3);
        setupActivity.showStep(setupActivity.currentStep, 0);
        return;
    }
  }

  public ClickAction(int position, int kind, Object data) {
    this.kind = kind;
    this.data = data;
    this.position = position;
  }
}
