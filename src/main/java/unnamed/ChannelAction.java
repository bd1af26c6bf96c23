/*
 * Hands a settings panel to the activity together with the captured entry. Every value of kind
 * leads to the same showDisableableApps call, so kind does not change what happens.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

/** Callback that hands the panel and the captured entry to the activity. */
public final class ChannelAction implements Callback {
  public final MainActivity activity;
  public final GroupedEntry controller;

  public ChannelAction(MainActivity activity, GroupedEntry controller, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.controller = controller;
  }

public final int kind;

  @Override
  public final void populate(SettingsPanel panel) {
    switch(kind) {
      case 0: activity.showDisableableApps(panel, controller); break;
      default: activity.showDisableableApps(panel, controller); break;
    }
  }
}
