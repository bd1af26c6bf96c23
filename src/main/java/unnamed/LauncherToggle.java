/*
 * A settings action that flips the override_stock_launcher flag in the appearance preferences. It
 * only does so when the accessibility service is on.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.BootReceiver;
import com.elsano.tvos.MainActivity;

public final class LauncherToggle implements Runnable {
  public final MainActivity activity;
  public final SettingsPanel panel;
  public final boolean accessibilityEnabled;
  public final boolean overrideEnabled;

  @Override
  public final void run() {
    MainActivity ctr = this.activity;
    final SettingsPanel sp = this.panel;
    boolean z = this.accessibilityEnabled;
    int i2 = 0;
    // Without the service, nothing is saved. It tries to enable the service directly and, if that
    // fails, opens the accessibility settings.
    if (!z) {
      Toast.makeText(ctr, "Enable Accessibility Service first", Toast.LENGTH_SHORT).show();
      if (!LauncherUtils.enableAccessibilityService(ctr)) {
        ctr.openAccessibility();
      }
      return;
    }
    // The new value is the opposite of overrideEnabled as captured at construction, so running the
    // same instance twice writes the same value both times.
    boolean z2 = !this.overrideEnabled;
    int i3 = BootReceiver.NONE;
    ctr.getSharedPreferences("appearance", i2).edit().putBoolean("override_stock_launcher", z2).apply();
    // The panel level is refreshed after the preference is written.
    sp.refreshLevel();
  }

  public LauncherToggle(MainActivity activity, boolean accessibilityEnabled, boolean overrideEnabled, SettingsPanel panel) {
    this.activity = activity;
    this.accessibilityEnabled = accessibilityEnabled;
    this.overrideEnabled = overrideEnabled;
    this.panel = panel;
  }
}
