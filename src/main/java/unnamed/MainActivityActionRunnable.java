/*
 * Finishes one of several MainActivity actions, chosen by action, using a single boolean that
 * means success for some actions and a new switch state for others. Result actions show a toast,
 * then on success refresh the tiles or reopen the active settings panel. Settings actions write
 * the inverse of the flag into the "appearance" SharedPreferences. The remaining actions hand off
 * to activity methods. Every preference write uses apply(), so it is saved to disk asynchronously.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class MainActivityActionRunnable implements Runnable {
    public final int action;

    public final MainActivity activity;

    public final boolean enabled;

    public MainActivityActionRunnable(int action, MainActivity activity, boolean enabled) {
        this.action = action;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        boolean z;
        MainActivity mainActivity;
        switch (this.action) {
            case 0:
                mainActivity = this.activity;
                z = this.enabled;
                // Duration 0 is Toast.LENGTH_SHORT. On failure the toast shows cw_picture_failed
                // and the tiles are left as they are.
                Toast.makeText(mainActivity, mainActivity.getString(z ? R.string.custom_icon_set : R.string.cw_picture_failed), 0).show();
                if (z) {
                    mainActivity.refreshTiles();
                    return;
                }
                return;

            default:
                // Every action other than 0 goes through this nested switch, and any value above
                // 10 reaches its default.
                int currentAction = this.action;
                int failedMessage = R.string.cw_picture_failed;
                switch (currentAction) {
                    case 1:
                        mainActivity = this.activity;
                        z = this.enabled;
                        // On success the open settings panel, if there is one, is reopened; with
                        // no panel open only the toast appears.
                        Toast.makeText(mainActivity, mainActivity.getString(z ? R.string.cw_picture_set : failedMessage), 0).show();
                        if (z) {
                            SettingsPanel settingsPanel = mainActivity.activePanel;
                            if (settingsPanel != null) {
                                settingsPanel.reopen();
                                return;
                            }
                            return;
                        }
                        return;

                    case 2:
                        mainActivity = this.activity;
                        // isWallpaperSet is cleared before either path runs.
                        mainActivity.isWallpaperSet = false;
                        boolean newDark = this.enabled;
                        // Example: when not animating and the stored dark mode already equals the
                        // flag, only the wallpaper is refreshed; during an animation, or when the
                        // dark setting differs, the shelves are rebuilt instead.
                        if (!mainActivity.animating && AppearancePrefs.isDarkMode(mainActivity) == newDark)
                            mainActivity.refreshWallpaper();
                        else
                            mainActivity.rebuildShelves();
                        return;

                    case 3:
                        mainActivity = this.activity;
                        z = this.enabled;
                        // Duration 1 is Toast.LENGTH_LONG; this message is literal text, not a
                        // string resource.
                        Toast.makeText(mainActivity, z ? "Font installed" : "Couldn't use that font file", 1).show();
                        if (z) {
                            SettingsPanel settingsPanel = mainActivity.activePanel;
                            if (settingsPanel != null) {
                                settingsPanel.reopen();
                                return;
                            }
                            return;
                        }
                        return;

                    case 4:
                        mainActivity = this.activity;
                        z = this.enabled;
                        // Stores the negation of enabled. The tile leaves the hidden apps when it
                        // is turned on and joins them when it is turned off.
                        mainActivity.getSharedPreferences("appearance", 0).edit().putBoolean("inputs_tile", !z).apply();
                        // The hidden set is edited and written back whole under "pkgs" in
                        // "hidden_apps". The tile adapter then reloads so the change shows at
                        // once.
                        java.util.HashSet<String> hidden = LauncherUtils.getHiddenApps(mainActivity);
                        if (!z) {
                            hidden.remove("tvos.inputs");
                        } else {
                            hidden.add("tvos.inputs");
                        }
                        mainActivity.getSharedPreferences("hidden_apps", 0).edit().putStringSet("pkgs", hidden).apply();
                        mainActivity.tileAdapter.reloadApps();
                        return;

                    case 5:
                        mainActivity = this.activity;
                        // The current recent size is read and written back unchanged, alongside
                        // recent_ram, which stores the inverse of enabled.
                        int sizeIndex = AppearancePrefs.getRecentSize(mainActivity);
                        mainActivity.getSharedPreferences("appearance", 0).edit().putInt("recent_size", sizeIndex).putBoolean("recent_ram", !this.enabled)
                                .apply();
                        return;

                    case 6:
                        mainActivity = this.activity;
                        // Cases 6, 7 and 9 each store only the inverse of enabled under their own
                        // key, with no refresh afterwards.
                        mainActivity.getSharedPreferences("appearance", 0).edit().putBoolean("recent_hide_labels", !this.enabled).apply();
                        return;

                    case 7:
                        mainActivity = this.activity;
                        mainActivity.getSharedPreferences("appearance", 0).edit().putBoolean("recent_hide_hint", !this.enabled).apply();
                        return;

                    case 8:
                        mainActivity = this.activity;
                        boolean disabled = this.enabled;
                        mainActivity.getSharedPreferences("appearance", 0).edit().putBoolean("recent_shots", !disabled).apply();
                        // When enabled is true, recent_shots becomes false and the shared
                        // DEFAULT_CACHE is emptied while the CacheDefaults class lock is held.
                        if (disabled) {
                            synchronized (CacheDefaults.class) {
                                CacheDefaults.DEFAULT_CACHE.clear();
                            }
                        }
                        return;

                    case 9:
                        mainActivity = this.activity;
                        mainActivity.getSharedPreferences("appearance", 0).edit().putBoolean("home_double_recents", !this.enabled).apply();
                        return;

                    case 10:
                        mainActivity = this.activity;
                        z = this.enabled;
                        // With enabled true the accessibility screen opens directly. Otherwise the
                        // service is enabled through LauncherUtils, and the screen opens only when
                        // that call returns false.
                        if (z) mainActivity.openAccessibility();
                        else if (!LauncherUtils.enableAccessibilityService(mainActivity)) mainActivity.openAccessibility();
                        return;

                    default:
                        mainActivity = this.activity;
                        z = this.enabled;
                        // Remaining actions call onBackStateChanged only when enabled is true;
                        // false does nothing.
                        if (z) mainActivity.onBackStateChanged();
                        return;
                }
        }
    }
}
