/*
 * Flips one setup switch, chosen by kind, to the opposite of the enabled value captured at
 * construction, and then rebuilds the current step. Kind 0 sets status-minimal and refocuses row
 * 0. Any other kind sets dark mode and refocuses row 2.
 */
package unnamed;

import com.elsano.tvos.SetupActivity;

public final class ToggleAction implements Runnable {
  public final boolean enabled;
  public final SetupActivity activity;
  public final int kind;

  @Override
  public final void run() {
    boolean z = !this.enabled;
    SetupActivity activity = this.activity;
    switch (kind) {
      case 0:
        int i = SetupActivity.NO_FLAGS;
        activity.getClass();
        AppearancePrefs.setStatusMinimal(activity, z);
        activity.showStep(activity.currentStep, 0);
        activity.focusListItem(0);
        return;
      default:
        int i2 = SetupActivity.NO_FLAGS;
        activity.getClass();
        AppearancePrefs.setDarkMode(activity, z);
        activity.showStep(activity.currentStep, 0);
        activity.focusListItem(2);
        return;
    }
  }

  public ToggleAction(SetupActivity activity, boolean enabled, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.enabled = enabled;
  }
}
