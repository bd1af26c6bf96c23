/*
 * Static helper that resolves a color state list resource against a theme through
 * Resources.getColorStateList.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;

public abstract class ColorStateListCompat {
    public static ColorStateList getColorStateList(Resources resources, int colorStateList, Resources.Theme theme) {
        return resources.getColorStateList(colorStateList, theme);
    }
}
