package unnamed;

/**
 * The emoji tables of avatars and emoji wallpapers. Entry i of emojis, emojiNames and gradients
 * belong together (avatar "emoji:i", built-in wallpaper i + 1); the 12 custom colours (names and
 * gradient pairs) serve the custom emoji avatar and the custom emoji wallpaper; symbols are the
 * emoji offered for a custom emoji.
 */
public abstract class AvatarResources {

    public static final String[] emojis = {
        "\uD83C\uDF0A", "\uD83C\uDF38", "\uD83C\uDF35", "\uD83C\uDF40", "\uD83C\uDF19", "\u2600\uFE0F", "\uD83C\uDF49", "\uD83E\uDD8A",
        "\uD83D\uDC3C", "\uD83D\uDC19", "\uD83D\uDE80", "\uD83C\uDFAE", "\uD83C\uDFA7", "\uD83C\uDF55", "\uD83C\uDF69", "\uD83C\uDF08",
        "\u2744\uFE0F", "\uD83D\uDD25", "\u26A1", "\uD83C\uDF3B", "\uD83C\uDF41", "\uD83D\uDC1D", "\uD83E\uDD8B", "\uD83D\uDC33",
        "\uD83C\uDF34", "\uD83C\uDF44", "\uD83C\uDF88", "\uD83E\uDE90", "\uD83D\uDC31", "\uD83D\uDC36", "\uD83C\uDF3A", "\u2B50"
    };

    public static final String[] emojiNames = {
        "Ocean", "Blossom", "Desert", "Clover", "Night", "Sun", "Melon", "Fox",
        "Panda", "Octopus", "Rocket", "Games", "Music", "Pizza", "Donut", "Rainbow",
        "Snow", "Fire", "Bolt", "Sunflower", "Autumn", "Bee", "Butterfly", "Whale",
        "Palm", "Mushroom", "Balloon", "Planet", "Cat", "Dog", "Hibiscus", "Star"
    };

    /** Two colours per emoji, light to dark. */
    public static final int[][] gradients = {
        {0xFF1E6FD9, 0xFF0B2A5B}, {0xFFFF8FB1, 0xFFB03A6F}, {0xFFE9A23B, 0xFF8C4A1C}, {0xFF3DBE6B, 0xFF14532D},
        {0xFF3B3F8F, 0xFF0E0F2E}, {0xFFFFC93C, 0xFFFF6B1A}, {0xFFFF5A6E, 0xFF2E9E5B}, {0xFFFF8A3D, 0xFF8A2E0E},
        {0xFF8E9AAF, 0xFF2B2D42}, {0xFFB05CFF, 0xFF3A0F6B}, {0xFF5B6CFF, 0xFF14163F}, {0xFF7A3CFF, 0xFF1A0B40},
        {0xFFFF3D7F, 0xFF3F0D2A}, {0xFFFFB347, 0xFFC0392B}, {0xFFFF9ECF, 0xFF7B3F00}, {0xFFFF6B6B, 0xFF4D96FF},
        {0xFF9AD0F5, 0xFF2F5D8A}, {0xFFFF7B00, 0xFF8B0000}, {0xFFFFE14D, 0xFF6B4E00}, {0xFFFFD23F, 0xFF3E7C17},
        {0xFFE2572C, 0xFF5C1F0A}, {0xFFFFC300, 0xFF2B2B2B}, {0xFF5FD4FF, 0xFF4B2BB5}, {0xFF2AA7C9, 0xFF0A3550},
        {0xFF22C1A6, 0xFF0F5E4F}, {0xFFE74C3C, 0xFF5B2C1A}, {0xFFFF4F70, 0xFF5E60CE}, {0xFFC49BFF, 0xFF2D1B69},
        {0xFFF4A261, 0xFF6D3B1E}, {0xFFD4A373, 0xFF5A3E2B}, {0xFFFF5E9C, 0xFF7A1743}, {0xFFFFD166, 0xFF3A2C8C}
    };

    public static final String[] colourNames = {
        "Blue", "Purple", "Pink", "Red", "Orange", "Yellow", "Green", "Teal", "Cyan", "Indigo", "Graphite", "Brown"
    };

    public static final int[][] customGradients = {
        {0xFF0A84FF, 0xFF003A8C}, {0xFFBF5AF2, 0xFF4B1A7A}, {0xFFFF375F, 0xFF7A1030}, {0xFFFF453A, 0xFF7A1410},
        {0xFFFF9F0A, 0xFF8A3C00}, {0xFFFFD60A, 0xFF8A6A00}, {0xFF30D158, 0xFF0E5A24}, {0xFF40C8E0, 0xFF0C5866},
        {0xFF64D2FF, 0xFF0A4F73}, {0xFF5E5CE6, 0xFF1F1D6B}, {0xFF8E8E93, 0xFF2C2C2E}, {0xFFAC8E68, 0xFF4A3524}
    };

    public static final String[] symbols = {
        "\uD83D\uDE00", "\uD83D\uDE0E", "\uD83E\uDD73", "\uD83D\uDE07", "\uD83E\uDD29", "\uD83D\uDE0D", "\uD83E\uDD13", "\uD83D\uDE34",
        "\uD83D\uDC31", "\uD83D\uDC36", "\uD83E\uDD8A", "\uD83D\uDC3C", "\uD83D\uDC28", "\uD83E\uDD81", "\uD83D\uDC2F", "\uD83D\uDC38",
        "\uD83D\uDC35", "\uD83D\uDC27", "\uD83E\uDD89", "\uD83E\uDD84", "\uD83D\uDC19", "\uD83D\uDC33", "\uD83E\uDD8B", "\uD83D\uDC1D",
        "\uD83C\uDF38", "\uD83C\uDF3B", "\uD83C\uDF35", "\uD83C\uDF40", "\uD83C\uDF41", "\uD83C\uDF34", "\uD83C\uDF44", "\uD83C\uDF3A",
        "\uD83C\uDF4E", "\uD83C\uDF49", "\uD83C\uDF53", "\uD83C\uDF52", "\uD83C\uDF4D", "\uD83E\uDD51", "\uD83C\uDF55", "\uD83C\uDF69",
        "\u2600\uFE0F", "\uD83C\uDF19", "\u2B50", "\u26A1", "\u2744\uFE0F", "\uD83D\uDD25", "\uD83C\uDF08", "\uD83C\uDF0A",
        "\uD83D\uDE80", "\uD83E\uDE90", "\uD83C\uDFAE", "\uD83C\uDFA7", "\uD83C\uDFB8", "\u26BD", "\uD83C\uDFC0", "\uD83C\uDFAF",
        "\uD83C\uDF88", "\uD83C\uDF81", "\uD83D\uDC8E", "\uD83D\uDC51", "\u2764\uFE0F", "\uD83D\uDCA1", "\uD83D\uDCF7", "\uD83C\uDFE0"
    };

    /**
     * The opening animation of the "App Opening Animation" style (0 zoom, 1 reveal, 2 fade, 3 rise,
     * 4 pop) when there is no tile to start it from: zoom and reveal grow from the middle of the
     * screen, the others are window animations. Null when the context has no window to start from.
     */
    public static android.os.Bundle fallbackOptions(android.content.Context context, int style) {
        if (style == 2) {
            return android.app.ActivityOptions.makeCustomAnimation(context, com.elsano.tvos.R.anim.fade_in_soft, com.elsano.tvos.R.anim.fade_out_soft).toBundle();
        }
        if (style == 3 || style == 4) {
            return android.app.ActivityOptions.makeCustomAnimation(context, style == 3 ? com.elsano.tvos.R.anim.open_rise : com.elsano.tvos.R.anim.open_pop, com.elsano.tvos.R.anim.fade_out_soft).toBundle();
        }
        if (!(context instanceof android.app.Activity)) return null;
        android.view.View root = ((android.app.Activity) context).getWindow().getDecorView();
        return android.app.ActivityOptions.makeScaleUpAnimation(root, root.getWidth() / 2, root.getHeight() / 2, 1, 1).toBundle();
    }

    /**
     * The base context of the app's screens in the language picked in settings (prefs
     * "lang"/"code", as TvSettingsActions 22 and the setup wizard store it); the empty code keeps
     * the system's language.
     */
    public static android.content.Context wrapBaseContext(android.content.Context base) {
        String code = base.getSharedPreferences("lang", 0).getString("code", "");
        if (code.isEmpty()) return base;
        java.util.Locale locale = java.util.Locale.forLanguageTag(code);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
