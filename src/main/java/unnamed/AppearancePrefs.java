package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * The appearance settings, all kept in the "appearance" preferences: settings style, glass style,
 * light or dark, what the shelf area shows, which status items show, clock format, recent-apps
 * cards and the standby wallpaper, with the option tables their pickers index.
 */
public final class AppearancePrefs {

    public static final String PREFS = "appearance";

    /** Shelf content modes in the order the mode picker lists them. */
    public static final String[] CONTINUE_WATCHING_MODES = {"app_cw", "all_cw", "top_shelf", "wallpaper", "off"};
    public static final String[] CONTINUE_WATCHING_MODE_NAMES = {"Continue Watching (this app)", "Continue Watching (all apps)", "Top Shelf", "Wallpaper", "Off"};

    /** Home grid columns by the "row_icons" index; index 2 is the default six. */
    public static final int[] GRID_COLUMNS = {4, 5, 6, 7, 8};
    /** Home row gap in dp by the "row_gap" index; index 2 is the default 24 dp. */
    public static final float[] TEXT_SIZES = {16.0f, 20.0f, 24.0f, 28.0f, 32.0f};
    /** Recent-apps card width as a share of the screen width, by the "recent_size" index. */
    public static final float[] ALPHA_LEVELS = {0.4f, 0.5f, 0.6f, 0.7f};
    /** Focus zoom of home tiles; index 2 is the default. */
    public static final float[] SCALE_FACTORS = {1.0f, 1.04f, 1.08f, 1.12f, 1.16f};
    /** Tile corner radius, in units of 16 dp, by the "icon_radius" index (Square … Round). */
    public static final float[] SHADOW_RADII = {0.0f, 0.5f, 1.0f, 1.5f, 2.5f};
    /** Focus outline width in dp by the "outline_width" index, with its labels. */
    public static final float[] STROKE_WIDTHS = {1.5f, 2.5f, 4.0f};
    public static final String[] STROKE_LABELS = {"Thin", "Medium", "Thick"};
    /** Idle time before the shelf clock shows, in seconds; 0 is off. */
    public static final int[] TIMEOUT_SECONDS = {0, 15, 30, 60, 120, 300};
    public static final String[] TIMEOUT_LABELS = {"Off", "15 seconds", "30 seconds", "1 minute", "2 minutes", "5 minutes"};
    /** StandBy accent colours by the "standby_colour" index. */
    public static final int[] ACCENT_COLORS = {0xFFFFFFFF, 0xFFFF9F0A, 0xFFFF453A, 0xFF30D158, 0xFF0A84FF};

    /** Shows "am"/"pm" in capitals wherever the clock text is drawn. */
    public static final TextTransformation timeTransformation = new TextTransformation();

    /** Blur strength multiplier of the glass: 1 gives a 28 dp radius on a glass drawable. */
    public static final float BLUR_RATIO = 1.0f;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    public static float getDefaultRatio() {
        return BLUR_RATIO;
    }

    /** "hume" (tvOS UI), "sidebar", or anything else for the floating card panel. */
    public static String getSettingsStyle(Context context) {
        return prefs(context).getString("settings_style", "sidebar");
    }

    public static boolean isSidebarStyle(Context context) {
        return "sidebar".equals(getSettingsStyle(context));
    }

    /** Glass style "liquid" or "frosted". */
    public static boolean isLiquidGlass(Context context) {
        return "liquid".equals(prefs(context).getString("glass_style", "liquid"));
    }

    public static void setGlassStyle(Context context, String style) {
        prefs(context).edit().putString("glass_style", style).apply();
    }

    public static boolean isDarkMode(Context context) {
        return prefs(context).getBoolean("dark_mode", true);
    }

    public static void setDarkMode(Context context, boolean dark) {
        prefs(context).edit().putBoolean("dark_mode", dark).apply();
    }

    /** Whether the optional item named key (statusbar, clock, weather_pill, outline …) shows. */
    public static boolean isShowEnabled(Context context, String key) {
        return prefs(context).getBoolean("show_" + key, true);
    }

    public static void setShowOption(Context context, String key, boolean show) {
        prefs(context).edit().putBoolean("show_" + key, show).apply();
    }

    public static void setIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** What the shelf area above the apps shows: one of CONTINUE_WATCHING_MODES. */
    public static String getShelfContentMode(Context context) {
        return prefs(context).getString("shelf_content", "app_cw");
    }

    public static void setShelfContentMode(Context context, String mode) {
        prefs(context).edit().putString("shelf_content", mode).apply();
    }

    public static boolean isOffMode(String mode) {
        return "off".equals(mode);
    }

    /** No content cards: the shelf is off or shows the wallpaper. */
    public static boolean isDisabled(String mode) {
        return isOffMode(mode) || "wallpaper".equals(mode);
    }

    public static boolean isShelfEnabled(Context context) {
        return !isDisabled(getShelfContentMode(context));
    }

    public static boolean isContinueWatchingEnabled(Context context) {
        String mode = getShelfContentMode(context);
        return "app_cw".equals(mode) || "all_cw".equals(mode);
    }

    public static boolean isLiveBackground(String mode) {
        return "wallpaper".equals(mode);
    }

    /** Stored index of a home layout table: "row_icons", "row_gap" or "icon_size". */
    public static int getRowIconsSpan(Context context, String key) {
        int def = "icon_size".equals(key) ? 1 : 2;
        int index = prefs(context).getInt(key, def);
        if ("row_icons".equals(key)) {
            return Math.max(0, Math.min(GRID_COLUMNS.length - 1, index));
        }
        if ("row_gap".equals(key)) {
            return Math.max(0, Math.min(TEXT_SIZES.length - 1, index));
        }
        return index;
    }

    public static boolean isStatusMinimal(Context context) {
        return prefs(context).getBoolean("status_minimal", false);
    }

    public static void setStatusMinimal(Context context, boolean minimal) {
        prefs(context).edit().putBoolean("status_minimal", minimal).apply();
    }

    /** 12, 24, or 0 to follow the device. */
    public static int getClockHours(Context context) {
        return prefs(context).getInt("clock_hours", 0);
    }

    public static boolean is24HourClock(Context context) {
        int hours = getClockHours(context);
        return hours == 0 ? DateFormat.is24HourFormat(context) : hours == 24;
    }

    public static CharSequence uppercaseAmPm(CharSequence text) {
        if (text == null) {
            return null;
        }
        String s = text.toString();
        return s.replace("am", "AM").replace("pm", "PM").replace("a.m.", "AM").replace("p.m.", "PM");
    }

    public static int getStandbyWallpaper(Context context) {
        return prefs(context).getInt("standby_wallpaper", 0);
    }

    public static int getOutlineWidth(Context context) {
        return Math.max(0, Math.min(STROKE_WIDTHS.length - 1, prefs(context).getInt("outline_width", 1)));
    }

    public static int getOpenStyle(Context context) {
        return prefs(context).getInt("open_style", 0);
    }

    public static int getRecentSize(Context context) {
        return prefs(context).getInt("recent_size", 1);
    }

    public static boolean isRecentRamEnabled(Context context) {
        return prefs(context).getBoolean("recent_ram", false);
    }

    public static boolean isRecentShotsEnabled(Context context) {
        return prefs(context).getBoolean("recent_shots", true);
    }
}
