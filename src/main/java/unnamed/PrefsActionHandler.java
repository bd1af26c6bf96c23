/*
 * Routes settings-panel callbacks to actions chosen by the kind given at construction; five of the
 * six callback methods switch on that kind, and onIndex ignores it. Most branches write the picked
 * index or text into a SharedPreferences file, then call either reopen or refreshLevel on the
 * owning SettingsPanel. After results, package changes and ADB actions, the refresh is guarded by
 * comparing the activity's activePanel with this panel, so nothing is refreshed once another panel
 * is showing. Kinds without their own case fall to each method's default branch.
 */
package unnamed;

import android.widget.Toast;

import com.elsano.tvos.AdminReceiver;
import com.elsano.tvos.MainActivity;
import com.elsano.tvos.Updater;

import java.io.File;
import java.util.ArrayList;

/** Settings callbacks in one class; {@code kind} picks what each callback does. */
public final class PrefsActionHandler implements
        IntCallback, IndexCallback, PackageHandler, ResultCallback,
        OnSelectionListener, StringCallback {
    public final int kind;
    public final MainActivity activity;
    public final SettingsPanel host;
    /**
     * All three fields are final, so a handler always takes the same branch for its whole life.
     */
    public PrefsActionHandler(MainActivity a, SettingsPanel p, int kind) { this.activity = a; this.host = p; this.kind = kind; }

    @Override public void onSelected(int index) {
        MainActivity a = activity;
        SettingsPanel panel = host;
        switch (kind) {
            case 0:
                // Only index 1 selects "sidebar"; 0, 2 or any other index stores "hume".
                String value = index == 1 ? "sidebar" : "hume";
                a.getSharedPreferences("appearance", 0).edit().putString("settings_style", value).apply();
                panel.reopen();
                break;
            case 1:
                LauncherUtils.getUiPrefs(a).edit().putInt("ui_text_size", index).apply();
                panel.reopen();
                break;
            case 2:
                LauncherUtils.getUiPrefs(a).edit().putInt("ui_font_v2", index).apply();
                panel.reopen();
                break;
            case 3:
                a.getSharedPreferences("appearance", 0).edit().putInt("aerial_source", index).apply();
                // Unlike the other branches, this one does not reopen at once: it posts an
                // ActionRunnable for the panel to the main handler to run 240 ms later.
                a.mainHandler.postDelayed(new ActionRunnable(panel, 0), 240);
                break;
            case 4:
                a.getSharedPreferences("appearance", 0).edit().putInt("switcher_pos", index).apply();
                a.layoutSwitcher();
                panel.refreshLevel();
                break;
            case 5:
                // The index must lie within CONTINUE_WATCHING_MODES or this throws
                // ArrayIndexOutOfBoundsException; the chosen mode then decides whether the top
                // shelf is loaded or the wallpaper cache is cleared before content reloads.
                String mode = AppearancePrefs.CONTINUE_WATCHING_MODES[index];
                AppearancePrefs.setShelfContentMode(a, mode);
                if ("top_shelf".equals(mode)) a.loadTopShelf(null);
                if ("wallpaper".equals(mode)) WallpaperHelper.clearCache();
                a.reloadContent();
                a.resetIdleTimers();
                panel.refreshLevel();
                break;
            case 7:
                AppearancePrefs.setShelfContentMode(a, "wallpaper");
                // The stored index is offset from the list position: here index 0 is saved as 1,
                // while kind 8 below saves index 0 as 2200.
                WallpaperHelper.setWallpaperIndex(a, index + 1);
                a.refreshWallpaper();
                panel.refreshLevel();
                break;
            case 8:
                AppearancePrefs.setShelfContentMode(a, "wallpaper");
                WallpaperHelper.setWallpaperIndex(a, index + 2200);
                a.refreshWallpaper();
                panel.refreshLevel();
                break;
            case 9:
                // Choice 4 needs settings_bg.jpg in the app files folder; if it is absent, the
                // image picker opens and sb_mode is left unchanged, otherwise the index is stored
                // and the panel reopened.
                if (index == 4 && !new File(a.getFilesDir(), "settings_bg.jpg").isFile()) {
                    a.dataReady = true;
                    a.pickImage(null);
                } else {
                    SettingsPages.prefs(a).edit().putInt("sb_mode", index).apply();
                    panel.reopen();
                }
                break;
            case 10:
                SettingsPages.prefs(a).edit().putInt("sb_colour", index).apply();
                panel.reopen();
                break;
            case 11:
                SettingsPages.prefs(a).edit().putInt("sb_preset", index).apply();
                panel.reopen();
                break;
            case 15:
                AdbHelper.setAdbMode(a, index);
                // setAdbMode always runs; only the refresh is skipped if another panel has become
                // active.
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            default:
                // Reached by any kind without its own case: index 1 stores "c", 2 stores "f" and
                // anything else "auto", after which weather is refreshed through both TvUtils and
                // WeatherStore.
                a.getSharedPreferences("weather", 0).edit().putString("units",
                    index == 1 ? "c" : index == 2 ? "f" : "auto").apply();
                TvUtils.refreshWeather(a);
                a.hasWeather = true;
                WeatherStore.refreshWeather(a, a.callbacks);
                panel.refreshLevel();
                break;
        }
    }

    @Override public void onIndex(int index) {
        // OR-ing with 0xff000000 forces full opacity, e.g. index 0x336699 is stored as 0xff336699,
        // which is negative as an int.
        LauncherUtils.getUiPrefs(activity).edit().putInt("ui_text_color", index | 0xff000000).apply();
        host.reopen();
    }
    @Override public void onResult(String message, boolean success) {
        MainActivity a = activity;
        SettingsPanel panel = host;
        switch (kind) {
            // Kind 14 shows no toast and refreshes only on success; the other kinds show the
            // message whether or not it succeeded.
            case 14: if (success) { if (a.activePanel == panel) panel.refreshLevel(); } break;
            case 17:
                // Open popups are dismissed before the toast appears.
                a.dismissPopups();
                Toast.makeText(a, message, Toast.LENGTH_LONG).show();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            case 18:
                Toast.makeText(a, message, Toast.LENGTH_LONG).show();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            default:
                Toast.makeText(a, message, Toast.LENGTH_LONG).show();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
        }
    }
    @Override public void onResult(String query) {
        switch (kind) {
            // The query is not handled here: a MainActivityTask4 is posted to the main handler,
            // with 4 as its last argument for kind 23 and 3 otherwise.
            case 23: activity.mainHandler.post(new MainActivityTask4(activity, query, host, 4)); break;
            default: activity.mainHandler.post(new MainActivityTask4(activity, query, host, 3)); break;
        }
    }

    @Override public void applyPackageChange(String data, boolean live) {
        MainActivity a = activity;
        SettingsPanel panel = host;
        switch (kind) {
            case 12:
                // When live is true, the data is parsed into the list; when false, the list is
                // emptied and the raw data is kept as activeFilter, so activeFilter is null
                // whenever results were parsed.
                a.appItems = live ? MainActivity.parseScanResults(data) : new ArrayList<>();
                a.activeFilter = live ? null : data;
                a.pageIndex = 2;
                a.lastRefreshTime = System.currentTimeMillis();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            case 13:
                // Same live-or-empty rule as kind 12, applied to cardViews, with no filter saved.
                a.cardViews = live ? MainActivity.parseNetworkList(data) : new ArrayList<>();
                a.cardSelection = 2;
                a.lastTouchTime = System.currentTimeMillis();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            // Same as kind 12, except that lastRefreshTime is left unchanged.
            case 26:
                a.appItems = live ? MainActivity.parseScanResults(data) : new ArrayList<>();
                a.activeFilter = live ? null : data;
                a.pageIndex = 2;
                if (a.activePanel == panel) panel.refreshLevel();
                break;
            default:
                // Success is read from AdminReceiver.isAdminEnabled, not from the data; data
                // appears, trimmed, only in the failure message, so it must be non-null when admin
                // is off.
                String msg = AdminReceiver.isAdminEnabled(a)
                    ? "tvOS is now a device administrator"
                    : "Could not turn it on: " + data.trim();
                Toast.makeText(a, msg, Toast.LENGTH_LONG).show();
                if (a.activePanel == panel) panel.refreshLevel();
                break;
        }
    }

    @Override public void onSelected(String value) {
        MainActivity a = activity;
        SettingsPanel panel = host;
        switch (kind) {
            case 19:
                try {
                    int port = Integer.parseInt(value.trim());
                    // Ports below 1024 or above 65535 raise the same NumberFormatException as
                    // non-numeric text, so both show one toast and nothing is saved; e.g. " 5555 "
                    // is trimmed, accepted and stored.
                    if (port < 1024 || port > 65535) throw new NumberFormatException();
                    a.getSharedPreferences("adb_tools", 0).edit().putInt("port", port).apply();
                    AdbHelper.disconnect();
                    if (a.activePanel == panel) panel.refreshLevel();
                } catch (NumberFormatException e) {
                    Toast.makeText(a, "Enter a number from 1024 to 65535",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 20:
                // The token is trimmed before saving, and an update check is scheduled right
                // after, whatever its value.
                a.getSharedPreferences("updater", 0).edit().putString("token", value.trim()).apply();
                Updater.scheduleUpdateCheck(a);
                panel.refreshLevel();
                break;
            case 21:
                // The name is stored exactly as typed, without the trimming applied to the token
                // and port.
                ProfileAvatar.getPrefs(a).edit()
                    .putString("name", value).apply();
                panel.refreshLevel();
                break;
            case 22:
                // Any run of commas, semicolons or whitespace acts as one separator, so "21.1458,
                // 79.0882" and "21.1458;79.0882" both split into two parts.
                String[] parts = value.trim().split("[,;\\s]+");
                try {
                    // Parsing comes before the length check, so a single number fails at parts[1]
                    // with ArrayIndexOutOfBoundsException, which the broad catch below turns into
                    // the same toast.
                    double lat = Double.parseDouble(parts[0]);
                    double lon = Double.parseDouble(parts[1]);
                    // More than two parts, latitude beyond ±90 or longitude beyond ±180 are
                    // rejected, and nothing is saved unless every check passes.
                    if (parts.length != 2 || Math.abs(lat) > 90 || Math.abs(lon) > 180)
                        throw new NumberFormatException();
                    // The place name is the coordinates rounded to four decimals with a US-locale
                    // dot, e.g. 21.14583 becomes "21.1458".
                    String name = String.format(java.util.Locale.US, "%.4f, %.4f", lat, lon);
                    // cache_at is removed in the same edit that saves the new place, so no earlier
                    // cache time remains with it.
                    a.getSharedPreferences("weather", 0).edit().putBoolean("manual", true)
                        .putString("place", name)
                        .putFloat("lat", (float) lat).putFloat("lon", (float) lon)
                        .remove("cache_at").apply();
                    a.hasWeather = true;
                    WeatherStore.refreshWeather(a, a.callbacks);
                    panel.refreshLevel();
                } catch (Exception e) {
                    Toast.makeText(a, "Enter latitude and longitude, like 21.1458, 79.0882",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 27:
                String dns = value.trim().toLowerCase(java.util.Locale.ROOT)
                    .replaceFirst("^[a-z]+://", "").replaceAll("[/\\s].*$", "");
                // Text made only of digits and dots, or anything containing a colon, such as an
                // IPv6 address or host:port, is rejected as an address.
                if (dns.matches("[0-9.]+") || dns.contains(":")) {
                    Toast.makeText(a, "Android needs a hostname, like dns.google, not an IP address",
                            Toast.LENGTH_LONG).show();
                } else if (!dns.matches("[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)+")) {
                    Toast.makeText(a, "That is not a valid hostname",
                            Toast.LENGTH_LONG).show();
                } else a.applyPrivateDns(panel, dns, dns);
                break;
            default:
                // After a short toast, the search runs on a new thread named place-search rather
                // than on the calling thread.
                Toast.makeText(a, "Searching…", Toast.LENGTH_SHORT).show();
                new Thread(new MainActivityTask4(a, value, panel, 6), "place-search").start();
                break;
        }
    }
}
