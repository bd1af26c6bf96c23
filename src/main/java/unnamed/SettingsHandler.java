/*
 * Routes dialog outcomes back to the activity and settings panel, with the mode choosing what a
 * selection does. Text results connect to Wi-Fi with WPA-PSK, store a minutes value as clamped
 * seconds, set a topic, or fetch an online wallpaper. Index results write wallpaper preferences
 * and switch the shelf to wallpaper, or start a wallpaper fetch. Most paths then refresh the panel
 * so its rows show the new values.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class SettingsHandler implements OnSelectionListener, ResultCallback, IntCallback, IndexCallback {

    /**
     * Only the two onSelected methods read the mode; onResult and onIndex ignore it.
     */
    public final int mode;
    public final MainActivity activity;
    public final SettingsPanel page;

    public SettingsHandler(MainActivity activity, SettingsPanel page, int mode) {
        this.mode = mode; this.activity = activity; this.page = page;
    }

    // Reports the message and refreshes the panel if it is still showing.
    @Override public void onResult(final String message, final boolean success) {
        final MainActivity a = activity; final SettingsPanel p = page;
        Toast.makeText(a, message, Toast.LENGTH_LONG).show();
        // The refresh is skipped if another panel became active while the operation ran.
        if (a.activePanel == p) p.refreshLevel();
    }

    @Override public void onSelected(String result) {
        switch (mode) {
            case 0: {
                final MainActivity a = activity; final SettingsPanel p = page;
                a.connectWifi(p, result, "WPA-PSK", false);
                break;
            }
            case 1: {
                final MainActivity a = activity; final SettingsPanel p = page;
                try {
                    // Minutes become rounded seconds clamped to 15..86400. For example, "2.5"
                    // gives 150, "0.1" gives 6 and is raised to 15, and "2000" gives 120000 and is
                    // cut to 86400.
                    int seconds = (int) Math.round(Double.parseDouble(result.trim()) * 60);
                    WallpaperHelper.getPrefs(a).edit()
                            .putInt("wp_depth_interval", Math.max(15, Math.min(86400, seconds))).apply();
                    // Only this interval reschedules the depth refresh; mode 7 just stores its
                    // value.
                    a.scheduleDepthRefresh();
                    if (a.activePanel == p) p.refreshLevel();
                } catch (NumberFormatException e) {
                    Toast.makeText(a, "Enter a number of minutes", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 7: {
                final MainActivity a = activity; final SettingsPanel p = page;
                try {
                    int seconds = (int) Math.round(Double.parseDouble(result.trim()) * 60);
                    WallpaperHelper.getPrefs(a).edit()
                            .putInt("wp_sb_slide_sec", Math.max(15, Math.min(86400, seconds))).apply();
                    if (a.activePanel == p) p.refreshLevel();
                } catch (NumberFormatException e) {
                    Toast.makeText(a, "Enter a number of minutes", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 12: {
                final MainActivity a = activity; final SettingsPanel p = page;
                String topic = result.trim();
                // A topic must be 2 to 40 letters, digits, spaces, underscores or hyphens. A
                // one-letter topic or a 41-character one is rejected.
                if (topic != null && topic.matches("[\\p{L}\\p{N} _-]{2,40}")) {
                    LauncherUtils.setAerialTopic(a, topic);
                    p.refreshLevel();
                } else Toast.makeText(a, "Not a valid topic", Toast.LENGTH_SHORT).show();
                break;
            }
            // Every mode not listed above, for text input, treats the text as a topic for an
            // online wallpaper fetch.
            default: {
                final MainActivity a = activity; final SettingsPanel p = page;
                String topic = result.trim();
                if (topic != null && topic.matches("[\\p{L}\\p{N} _-]{2,40}")) a.fetchOnlineWallpaper(p, topic);
                else Toast.makeText(a, "Not a valid topic", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override public void onIndex(int index) {
        final MainActivity a = activity;
        // The shelf switches to wallpaper before the index is set, then the page and the panel are
        // refreshed.
        AppearancePrefs.setShelfContentMode(a, "wallpaper");
        WallpaperHelper.setWallpaperIndex(a, index);
        a.refreshCurrentPage();
        page.refreshLevel();
    }

    /**
     * Modes 3, 4 and 5 write preferences and switch the shelf to wallpaper; mode 8 and the default
     * fetch through UiTaskRunnable with 9 or 8.
     */
    @Override public void onSelected(int index) {
        switch (mode) {
            case 3: {
                final MainActivity a = activity; final SettingsPanel p = page;
                AppearancePrefs.setShelfContentMode(a, "wallpaper");
                // Apply the selected gradient style immediately and drop into Wallpaper.
                android.content.SharedPreferences wp = WallpaperHelper.getPrefs(a);
                // The style and the wallpaper value are written in a single edit, and the cache is
                // cleared after the write.
                wp.edit().putInt("wp_grad_style", index)
                  .putInt("wallpaper", 502).apply();
                WallpaperHelper.clearCache();
                a.refreshCurrentPage(); p.refreshLevel();
                break;
            }
            case 4: {
                final MainActivity a = activity; final SettingsPanel p = page;
                // The source goes through setFractalOption, while fg_use_image is forced to false
                // in a separate edit.
                WallpaperHelper.setFractalOption(a, "fg_source", index);
                // Apply directly and drop into the Wallpaper mode it produces.
                WallpaperHelper.getPrefs(a).edit()
                    .putBoolean("fg_use_image", false)
                    .putInt("wallpaper", 2100)
                    .apply();
                WallpaperHelper.clearCache();
                AppearancePrefs.setShelfContentMode(a, "wallpaper");
                a.refreshCurrentPage(); p.refreshLevel();
                break;
            }
            case 5: {
                final MainActivity a = activity; final SettingsPanel p = page;
                AppearancePrefs.setShelfContentMode(a, "wallpaper");
                // Apply directly: index 1 uses the foreground image.
                WallpaperHelper.getPrefs(a).edit()
                    .putBoolean("fg_use_image", index == 1)
                    .putInt("wallpaper", 2100)
                    .apply();
                WallpaperHelper.clearCache();
                a.refreshCurrentPage(); p.refreshLevel();
                break;
            }
            case 8: {
                final MainActivity a = activity; final SettingsPanel p = page;
                // The chosen index goes to UiTaskRunnable, and fetchWallpaper receives the panel
                // along with it.
                a.fetchWallpaper(p, new UiTaskRunnable(index, 9, a));
                break;
            }
            default: {
                final MainActivity a = activity; final SettingsPanel p = page;
                a.fetchWallpaper(p, new UiTaskRunnable(index, 8, a));
                break;
            }
        }
    }
}
