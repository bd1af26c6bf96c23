/*
 * Holds a ColorStateList together with a Configuration in two final fields, with no behavior of
 * its own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

public final class ThemedColors {
  public final ColorStateList colors;
  public final Configuration configuration;

  public ThemedColors(ColorStateList colors, Configuration configuration) {
    this.colors = colors;
    this.configuration = configuration;
  }
}
