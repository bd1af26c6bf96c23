/*
 * Adapts one object to three callback interfaces used by settings dialogs; mode picks the
 * behaviour and value carries a number for it. The string callback takes the first grapheme of the
 * input and saves it as a custom avatar (mode 3) or applies it as a custom emoji. The index
 * callback saves a gradient wallpaper. The int callback sets a scene interval (modes 0 and 1) or a
 * third gradient colour.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class SettingsChoiceHandler implements IntCallback, OnSelectionListener, IndexCallback {

    public final int mode;
    public final MainActivity activity;
    public final int value;
    public final SettingsPanel callback;

    public SettingsChoiceHandler(MainActivity activity, int value, SettingsPanel callback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onSelected(String input) {
        int value = this.value;
        SettingsPanel callback = this.callback;
        MainActivity activity = this.activity;
        switch (mode) {
            case 3: {
                // When firstGrapheme returns null, nothing is saved or refreshed.
                String name = MainActivity.firstGrapheme(input);
                if (name != null) {
                    ProfileAvatar.saveCustomAvatar(activity, name, value);
                    activity.refreshWallpaper();
                    callback.refreshLevel();
                }
                return;
            }
            default: {
                String name = MainActivity.firstGrapheme(input);
                if (name != null) {
                    activity.applyCustomEmoji(callback, name, value);
                }
                return;
            }
        }
    }

    @Override
    public void onIndex(int index) {
        // onIndex ignores mode; the index is passed with value and false to saveGradientWallpaper.
        activity.saveGradientWallpaper(callback, value, index, false);
    }

    @Override
    public void onSelected(int selected) {
        SettingsPanel callback = this.callback;
        int value = this.value;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                int[] intervals = MainActivity.AUTO_LOCK_SECONDS;
                // Indices inside AUTO_LOCK_SECONDS pick a preset; any index past its end is the
                // custom entry and opens a text input dialog instead.
                if (selected < intervals.length) {
                    int seconds = intervals[selected];
                    // The preset is clamped to 15..86400 seconds before saving, so a 10 s preset
                    // would be stored as 15; scheduleDepthRefresh is then called.
                    WallpaperHelper.getPrefs(activity).edit().putInt("wp_depth_interval", Math.max(15, Math.min(86400, seconds))).apply();
                    activity.scheduleDepthRefresh();
                } else {
                    // The dialog's starting text is value in whole minutes, at least 1: value 90
                    // gives 1 and value 300 gives 5. The entry is handled by SettingsHandler mode
                    // 1.
                    activity.showTextInputDialog("Minutes between scenes", String.valueOf(Math.max(1, value / 60)),
                            "e.g. 2 or 0.5 (minimum 15 seconds)", new SettingsHandler(activity, callback, 1));
                }
                return;
            }
            case 1: {
                int[] intervals = MainActivity.AUTO_LOCK_SECONDS;
                if (selected < intervals.length) {
                    int seconds = intervals[selected];
                    // Uses the same clamping as mode 0 but stores under wp_sb_slide_sec with no
                    // rescheduling; custom input goes to SettingsHandler mode 7.
                    WallpaperHelper.getPrefs(activity).edit().putInt("wp_sb_slide_sec", Math.max(15, Math.min(86400, seconds))).apply();
                } else {
                    activity.showTextInputDialog("Minutes between scenes", String.valueOf(Math.max(1, value / 60)),
                            "e.g. 2 or 0.5 (minimum 15 seconds)", new SettingsHandler(activity, callback, 7));
                }
                return;
            }
            default: {
                // The shelf is switched to wallpaper mode first, then selected == 1 becomes the
                // boolean given to setThirdGradientColour.
                AppearancePrefs.setShelfContentMode(activity, "wallpaper");
                WallpaperHelper.setThirdGradientColour(activity, selected == 1, value);
                activity.refreshWallpaper();
                callback.refreshLevel();
                return;
            }
        }
    }

    /**
     * Takes callback and value in swapped parameter order but sets the same fields, so equal
     * arguments give identical objects with either constructor.
     */
    public SettingsChoiceHandler(MainActivity activity, SettingsPanel callback, int value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callback;
        this.value = value;
    }
}
