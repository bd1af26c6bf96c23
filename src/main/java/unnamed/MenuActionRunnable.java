/*
 * Runs one settings-menu action, chosen by actionId, against the given activity and panel. Some
 * cases fill the panel with rows such as text size, font, settings style, dock and widget entries;
 * some push a sub-level whose rows come from another action object; some open system settings
 * screens through loadHeroImage or show dialogs for streaming services, languages, a token, a
 * place or a colour; others write preferences and then reopen or refresh the panel. Any id outside
 * 0 to 28 falls to the default case, which sets up a wallpaper scene.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class MenuActionRunnable implements Runnable {
    /**
     * Picks the switch branch; 0 to 28 have their own cases and every other value runs the
     * default.
     */
    public final int actionId;
    public final MainActivity activity;
    public final SettingsPanel menu;

    public MenuActionRunnable(MainActivity activity, SettingsPanel panel, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.menu = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsPanel menu = this.menu;
        MainActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                // Refreshes only while this panel is still the activity's active panel, so a
                // runnable that fires after the user has moved on does nothing.
                if (activity.activePanel == menu) {
                    menu.refreshLevel();
                    return;
                }
                return;
            case 1:
                String[] strArr = LauncherUtils.textSizeNames;
                menu.addOptionItem(R.drawable.ic_columns, "Text Size", strArr, LauncherUtils.getUiTextSizeIndex(activity), null, new PrefsActionHandler(activity, menu, 1));
                // The stored font index, default 1, is clamped to the list: a stored 7 with four
                // fonts becomes 3, and a negative value becomes 0.
                menu.addOptionItem(R.drawable.ic_textformat, "Font", LauncherUtils.getFontNames(activity), Math.max(0, Math.min(LauncherUtils.getFontNames(activity).length - 1, LauncherUtils.getUiPrefs(activity).getInt("ui_font_v2", 1))), null, new PrefsActionHandler(activity, menu, 2));
                Intent intent = activity.openDocumentIntent();
                // The install row is added only when openDocumentIntent returns an intent.
                if (intent != null) {
                    menu.addItem(R.drawable.ic_download, "Install Custom Font", ".ttf or .otf", new IntentLaunchTask(activity, intent, 4));
                }
                // The reset row appears only when the custom font file exists.
                if (LauncherUtils.getCustomFontFile(activity).isFile()) {
                    menu.addItem(R.drawable.ic_restore, "Reset Font", "Inter", new MenuActionRunnable(activity, menu, 11));
                }
                // A stored -1, which is also the default, means no custom colour; both this label
                // and the reset row below depend on it.
                menu.addItem(R.drawable.ic_palette, "Font Colour", LauncherUtils.getUiPrefs(activity).getInt("ui_text_color", -1) != -1 ? "Custom" : "Default", new MenuActionRunnable(activity, menu, 12));
                if (LauncherUtils.getUiPrefs(activity).getInt("ui_text_color", -1) != -1) {
                    menu.addItem(R.drawable.ic_refresh, "Reset Font Colour", "White", new MenuActionRunnable(activity, menu, 13));
                    return;
                }
                return;
            case 2:
                String[] strArr2 = {"tvOS UI", "Sidebar UI"};
                // Index 1 is chosen only when the style equals "sidebar"; any other value,
                // including null, selects 0.
                menu.addOptionItem(R.drawable.ic_settings_gear, "Settings Style", strArr2, "sidebar".equals(AppearancePrefs.getSettingsStyle(activity)) ? 1 : 0, null, new PrefsActionHandler(activity, menu, 0));
                menu.addNavItem(R.drawable.ic_apps, "Dock Style", activity.getSharedPreferences("appearance", 0).getInt("dock_style", 0) == 1 ? "Compact" : "Standard", new TvSettingsPage(activity, 18));
                menu.addNavItem(R.drawable.ic_cards, "Home Widgets", activity.getString(activity.getSharedPreferences("appearance", 0).getBoolean("home_widgets", false) ? R.string.state_on : R.string.state_off), new TvSettingsPage(activity, 19));
                return;
            case 3:
                activity.animStartTime = SystemClock.uptimeMillis();
                menu.dismiss(new ActivityTask(activity, 26));
                return;
            case 4:
                activity.loadHeroImage(menu, "android.settings.SETTINGS");
                return;
            case 5:
                activity.loadHeroImage(menu, "android.settings.DATE_SETTINGS");
                return;
            case 6:
                activity.loadHeroImage(menu, "android.settings.INTERNAL_STORAGE_SETTINGS");
                return;
            case 7:
                activity.loadHeroImage(menu, "android.settings.ACCESSIBILITY_SETTINGS");
                return;
            case 8:
                // Does nothing when no panel was given, and refreshes only while the panel is the
                // active one.
                if (menu != null) {
                    if (activity.activePanel == menu) {
                        menu.refreshLevel();
                    }
                } else {
                }
                return;
            case 9:
                activity.loadHeroImage(menu, "android.settings.DISPLAY_SETTINGS");
                return;
            case 10:
                activity.loadHeroImage(menu, "android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                return;
            case 11:
                // Deleting the file, clearing the cached typeface and storing index 1, the same
                // default read for the Font row, all happen before reopen rebuilds the rows.
                LauncherUtils.getCustomFontFile(activity).delete();
                LauncherUtils.customTypeface = null;
                LauncherUtils.getUiPrefs(activity).edit().putInt("ui_font_v2", 1).apply();
                menu.reopen();
                return;
            case 12:
                activity.showColorPicker("Font Colour", activity.getSharedPreferences("appearance", 0).getInt("ui_text_color", -1), new PrefsActionHandler(activity, menu, 6));
                return;
            case 13:
                // Removing the key brings back the -1 default, so after reopen the colour label
                // reads "Default" and the reset row is gone.
                LauncherUtils.getUiPrefs(activity).edit().remove("ui_text_color").apply();
                menu.reopen();
                return;
            case 14:
                if (activity.activePanel == menu) {
                    menu.refreshLevel();
                }
                return;
            case 15:
                if (activity.activePanel == menu) {
                    menu.refreshLevel();
                }
                return;
            case 16:
                menu.pushLevel(R.drawable.ic_tag, "Topic", new TvSettingsActions(activity, 16));
                return;
            case 17:
                final int i16 = 1;
                final MainActivity activity2 = this.activity;
                // Names and checked flags are built in PROVIDERS order; a provider starts checked
                // when its id, as a string, is in the enabled set.
                int size = ShelfSuggestions.PROVIDERS.size();
                String[] strArr3 = new String[size];
                final boolean[] zArr = new boolean[size];
                HashSet enabledProviders = ShelfSuggestions.enabledProviders(activity2);
                for (int i18 = 0; i18 < size; i18++) {
                    strArr3[i18] = ((StreamingProvider) ShelfSuggestions.PROVIDERS.get(i18)).name;
                    zArr[i18] = enabledProviders.contains(String.valueOf(((StreamingProvider) ShelfSuggestions.PROVIDERS.get(i18)).id));
                }
                // The same flags array goes to the checked-item listener and the OK listener, both
                // given mode 1; Cancel has no listener and only closes the dialog.
                new AlertDialog.Builder(activity2, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle("Streaming services").setMultiChoiceItems(strArr3, zArr, new CheckedItemSetter(zArr, i16)).setPositiveButton(android.R.string.ok, new ProviderPickerClickListener(activity2, size, zArr, this.menu, i16)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            case 18:
                final int i19 = 0;
                final MainActivity activity3 = this.activity;
                int length = ShelfSuggestions.LANGUAGE_CODES.length;
                final boolean[] zArr2 = new boolean[length];
                HashSet preferredLanguages = ShelfSuggestions.preferredLanguages(activity3);
                for (int i21 = 0; i21 < length; i21++) {
                    zArr2[i21] = preferredLanguages.contains(ShelfSuggestions.LANGUAGE_CODES[i21]);
                }
                // Flags follow LANGUAGE_CODES order, which must match LANGUAGE_NAMES index for
                // index; the title changes when the source is not "tmdb", and both listeners get
                // mode 0.
                new AlertDialog.Builder(activity3, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(ShelfSuggestions.sourceName(activity3).equals("tmdb") ? "Languages (none = any)" : "Languages (TMDB source only)").setMultiChoiceItems(ShelfSuggestions.LANGUAGE_NAMES, zArr2, new CheckedItemSetter(zArr2, i19)).setPositiveButton(android.R.string.ok, new ProviderPickerClickListener(activity3, length, zArr2, this.menu, i19)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            case 19:
                activity.showTokenDialog(menu);
                return;
            case 20:
                MainActivity activity4 = this.activity;
                ArrayList arrayList = NewsFeeds.indianFeeds;
                int size2 = arrayList.size();
                String[] strArr4 = new String[size2];
                String[] strArr5 = new String[size2];
                // Name and id arrays share indexes, so row i shows the name and saves the id of
                // the same feed.
                for (int i24 = 0; i24 < size2; i24++) {
                    strArr4[i24] = ((FeedSource) arrayList.get(i24)).name;
                    strArr5[i24] = ((FeedSource) arrayList.get(i24)).id;
                }
                menu.pushLevel(R.drawable.ic_bell, "Newsrooms", new SettingsRowFiller(activity4, new ContentViewSupplier(activity4, 5), strArr4, null, strArr5, "toi", new StringSetSaver(activity4, "news_sources")));
                return;
            case 21:
                activity.showChoiceSheet(this.menu, R.drawable.ic_newspaper, "Regional news", "news_regional", NewsFeeds.hindiStations);
                return;
            case 22:
                activity.showChoiceSheet(this.menu, R.drawable.ic_airplay, "International news", "news_intl", NewsFeeds.intlStations);
                return;
            case 23:
                activity.showTextInputDialog("Search a place", "", "City, town or area", new PrefsActionHandler(activity, menu, 29));
                return;
            case 24:
                activity.showTextInputDialog("Latitude, longitude", "", "e.g. 21.1458, 79.0882", new PrefsActionHandler(activity, menu, 22));
                return;
            case 25:
                // Clears the activity's focus lock before pushing the emoji wallpaper level.
                activity.isFocusLocked = false;
                menu.pushLevel(R.drawable.ic_palette, "Custom Emoji Wallpapers", new TvSettingsActions(activity, 20));
                return;
            case 26:
                menu.pushLevel(R.drawable.ic_columns, "Fractal Glass", new TvSettingsActions(activity, 27));
                return;
            case 27:
                menu.pushLevel(R.drawable.ic_blur, "Gradient & Solid Colour", new TvSettingsActions(activity, 15));
                return;
            case 28:
                menu.pushLevel(R.drawable.ic_refresh, "Online Wallpapers", new TvSettingsActions(activity, 26));
                return;
            default:
                AppearancePrefs.setShelfContentMode(activity, "wallpaper");
                Bitmap bitmap = WallpaperHelper.cachedBitmap;
                long nanoTime = System.nanoTime();
                // The unsigned shift keeps the seed non-negative, so it falls in 0 to 99999: a
                // nanoTime of 8,123,456 shifts to 1,015,432 and gives a seed of 15,432.
                WallpaperHelper.getPrefs(activity).edit().putLong("wp_scene_seed", (nanoTime >>> 3) % 100000).putBoolean("wp_depth_clock", true).putInt("wallpaper", 2300).apply();
                // The cache is cleared after the new prefs are written and before
                // refreshWallpaper, so the refresh does not reuse the old cached bitmap.
                WallpaperHelper.clearCache();
                activity.refreshWallpaper();
                menu.refreshLevel();
                return;
        }
    }
}
