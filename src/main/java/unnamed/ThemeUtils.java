package unnamed;

import android.content.Context;

/**
 * Colours of the settings UI for its dark or light theme ("appearance"/"settings_light"). The
 * rows are designed for the dark theme in translucent white; in the light theme that white
 * becomes the dark text colour at the same alpha, except for near-opaque white, the focus
 * surface, whose text stays dark in both themes.
 */
public abstract class ThemeUtils {
    /** Text colour of the light theme; also the focused-row text colour of both themes. */
    public static final int DARK_TEXT = 0xFF111114;

    public static boolean isDark(Context context) {
        return !context.getSharedPreferences("appearance", Context.MODE_PRIVATE).getBoolean("settings_light", false);
    }

    /** Primary text: white in the dark theme, DARK_TEXT in the light one. */
    public static int textColor(Context context) {
        return isDark(context) ? 0xFFFFFFFF : DARK_TEXT;
    }

    /** Secondary text: the primary text colour at the given alpha (0..255). */
    public static int textColorWithAlpha(Context context, int alpha) {
        return (alpha & 0xFF) << 24 | (textColor(context) & 0xFFFFFF);
    }

    /** A colour given for the dark theme, as the current theme shows it. */
    public static int resolveColor(Context context, int color) {
        if (isDark(context) || (color >>> 24) >= 0xE6 || (color & 0xFFFFFF) != 0xFFFFFF) return color;
        return (color & 0xFF000000) | (DARK_TEXT & 0xFFFFFF);
    }
}
