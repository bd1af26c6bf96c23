package unnamed;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elsano.tvos.R;
import com.elsano.tvos.RemapService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The launcher's own helpers that several screens share: the UI text size and font, the dark-mode
 * schedule, the accessibility service and overlay permission, remote-key labels, the screensaver
 * photo source, home widgets and hidden apps.
 */
public final class LauncherUtils {

    // ---- UI text size and font -------------------------------------------------------------

    public static final String[] textSizeNames = {"Small", "Default", "Large", "Extra Large"};
    public static final float[] textScales = {0.9f, 1.0f, 1.12f, 1.25f};

    /** The custom font read from getCustomFontFile, kept once loaded; null when none is loaded. */
    public static Typeface customTypeface;

    public static SharedPreferences getUiPrefs(Context context) {
        return AppearancePrefs.prefs(context);
    }

    public static int getUiTextSizeIndex(Context context) {
        return Math.max(0, Math.min(textScales.length - 1, getUiPrefs(context).getInt("ui_text_size", 1)));
    }

    public static float getTextScale(Context context) {
        return textScales[getUiTextSizeIndex(context)];
    }

    public static File getCustomFontFile(Context context) {
        return new File(context.getFilesDir(), "custom_font.ttf");
    }

    /** "ui_font_v2" indexes this list: 0 system, 1 Inter, 2 Outfit and, once installed, 3 custom. */
    public static String[] getFontNames(Context context) {
        return getCustomFontFile(context).isFile()
                ? new String[]{"System", "Inter", "Outfit", "Custom"}
                : new String[]{"System", "Inter", "Outfit"};
    }

    /** weight: 0 regular, 1 medium, 2 semibold, 3 bold, in the chosen UI font. */
    public static Typeface loadUiTypeface(Context context, int weight) {
        int w = Math.max(0, Math.min(3, weight));
        int font = Math.max(0, Math.min(getFontNames(context).length - 1, getUiPrefs(context).getInt("ui_font_v2", 1)));
        Typeface base = null;
        if (font == 1) {
            base = loadFont(context, w == 0 ? R.font.inter_regular : w == 1 ? R.font.inter_medium : R.font.inter_semibold);
            if (base != null && w < 3) {
                return base;
            }
        } else if (font == 2) {
            base = loadFont(context, R.font.outfit);
        } else if (font == 3) {
            if (customTypeface == null) {
                try {
                    customTypeface = Typeface.createFromFile(getCustomFontFile(context));
                } catch (RuntimeException e) {
                    customTypeface = null;
                }
            }
            base = customTypeface;
        }
        if (base == null) {
            base = Typeface.SANS_SERIF;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Typeface.create(base, 400 + 100 * w, false);
        }
        return Typeface.create(base, w >= 2 ? Typeface.BOLD : Typeface.NORMAL);
    }

    static Typeface loadFont(Context context, int id) {
        try {
            return context.getResources().getFont(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Adds a rounded square with continuous (squircle-like) corners: each corner is a cubic curve
     * that starts further along the edge than a circular arc of the same radius would.
     */
    public static void addSmoothRoundRect(Path path, RectF rect, float radius) {
        float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2.0f);
        float e = r * 1.28f;
        float l = rect.left, t = rect.top, rt = rect.right, b = rect.bottom;
        e = Math.min(e, Math.min(rect.width(), rect.height()) / 2.0f);
        path.moveTo(l + e, t);
        path.lineTo(rt - e, t);
        path.cubicTo(rt - e + r * 0.64f, t, rt, t + e - r * 0.64f, rt, t + e);
        path.lineTo(rt, b - e);
        path.cubicTo(rt, b - e + r * 0.64f, rt - e + r * 0.64f, b, rt - e, b);
        path.lineTo(l + e, b);
        path.cubicTo(l + e - r * 0.64f, b, l, b - e + r * 0.64f, l, b - e);
        path.lineTo(l, t + e);
        path.cubicTo(l, t + e - r * 0.64f, l + e - r * 0.64f, t, l + e, t);
        path.close();
    }

    // ---- Dark mode schedule ----------------------------------------------------------------

    /** "dark_schedule" 0 off, 1 sunset to sunrise, 2 custom times "dark_on_min"/"dark_off_min". */
    public static SharedPreferences getDarkPrefs(Context context) {
        return AppearancePrefs.prefs(context);
    }

    public static boolean isDarkScheduleOn(Context context) {
        return getDarkPrefs(context).getInt("dark_schedule", 0) != 0;
    }

    /**
     * Minutes of the local day of sunset and sunrise, {on, off}, at the weather location for the
     * day of cal. A sun that never sets gives an empty window, one that never rises a full one.
     */
    public static int[] getDarkScheduleMinutes(Context context, Calendar cal) {
        SharedPreferences weather = context.getSharedPreferences("weather", 0);
        double lat = Math.toRadians(weather.getFloat("lat", 21.1458f));
        double lon = weather.getFloat("lon", 79.0882f);
        double g = 2.0 * Math.PI / 365.0 * (cal.get(Calendar.DAY_OF_YEAR) - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
        double ha = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosHa))));
        int offset = cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 60000;
        int sunrise = Math.floorMod((int) Math.round(720 - 4 * (lon + ha) - eqTime) + offset, 1440);
        int sunset = Math.floorMod((int) Math.round(720 - 4 * (lon - ha) - eqTime) + offset, 1440);
        if (cosHa >= 1.0) {
            // The sun stays down all day.
            return new int[]{0, 1440};
        }
        if (cosHa <= -1.0) {
            return new int[]{sunset, sunset};
        }
        return new int[]{sunset, sunrise};
    }

    static int[] darkWindow(Context context, Calendar cal) {
        SharedPreferences p = getDarkPrefs(context);
        if (p.getInt("dark_schedule", 0) == 1) {
            return getDarkScheduleMinutes(context, cal);
        }
        return new int[]{p.getInt("dark_on_min", 22 * 60), p.getInt("dark_off_min", 7 * 60)};
    }

    static boolean inDarkWindow(int minute, int on, int off) {
        if (off == 1440 && on == 0) {
            return true;
        }
        if (on == off) {
            return false;
        }
        return on < off ? minute >= on && minute < off : minute >= on || minute < off;
    }

    /**
     * Sets light or dark from the schedule, unless a manual switch holds the mode
     * ("dark_hold_until"). Returns true when the mode changed.
     */
    public static boolean applyDarkSchedule(Context context) {
        SharedPreferences p = getDarkPrefs(context);
        if (p.getInt("dark_schedule", 0) == 0 || p.getLong("dark_hold_until", 0L) > System.currentTimeMillis()) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        int[] window = darkWindow(context, cal);
        boolean dark = inDarkWindow(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE), window[0], window[1]);
        if (dark == AppearancePrefs.isDarkMode(context)) {
            return false;
        }
        AppearancePrefs.setDarkMode(context, dark);
        return true;
    }

    /**
     * After a manual light/dark switch the schedule waits until its next switch time, so the
     * user's choice is not undone at the next tick.
     */
    public static void updateDarkHoldUntil(Context context) {
        if (!isDarkScheduleOn(context)) {
            getDarkPrefs(context).edit().remove("dark_hold_until").apply();
            return;
        }
        Calendar cal = Calendar.getInstance();
        int[] window = darkWindow(context, cal);
        int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int wait = 1440;
        for (int boundary : window) {
            int d = Math.floorMod(boundary - now, 1440);
            if (d > 0 && d < wait) {
                wait = d;
            }
        }
        getDarkPrefs(context).edit().putLong("dark_hold_until", System.currentTimeMillis() + wait * 60000L).apply();
    }

    // ---- Accessibility service and overlay -------------------------------------------------

    static String serviceId(Context context) {
        return new ComponentName(context, RemapService.class).flattenToString();
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (enabled == null) {
            return false;
        }
        String full = serviceId(context);
        String shortId = new ComponentName(context, RemapService.class).flattenToShortString();
        for (String part : enabled.split(":")) {
            if (part.equalsIgnoreCase(full) || part.equalsIgnoreCase(shortId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the remap service on through the secure settings, which needs WRITE_SECURE_SETTINGS
     * (granted over ADB). Returns false when that is not possible, so callers send the user to
     * the system screen. The wish is remembered for ensureAccessibilityEnabled.
     */
    public static boolean enableAccessibilityService(Context context) {
        AppearancePrefs.prefs(context).edit().putBoolean("a11y_wanted", true).apply();
        if (isAccessibilityEnabled(context)) {
            return true;
        }
        if (PermissionUtils.checkWriteSecureSettings(context) != 0) {
            return false;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            String enabled = Settings.Secure.getString(cr, "enabled_accessibility_services");
            String value = enabled == null || enabled.isEmpty() ? serviceId(context) : enabled + ":" + serviceId(context);
            Settings.Secure.putString(cr, "enabled_accessibility_services", value);
            Settings.Secure.putInt(cr, "accessibility_enabled", 1);
        } catch (SecurityException e) {
            return false;
        }
        return isAccessibilityEnabled(context);
    }

    /** Turns the service back on (after an update, say) once the user has asked for it. */
    public static void ensureAccessibilityEnabled(Context context) {
        if (AppearancePrefs.prefs(context).getBoolean("a11y_wanted", false) && !isAccessibilityEnabled(context)) {
            enableAccessibilityService(context);
        }
    }

    /** Android 13+ blocks accessibility for side-loaded apps until "restricted settings" is allowed. */
    public static boolean isAccessibilityRestricted(Context context) {
        return Build.VERSION.SDK_INT >= 33 && !isAppOpAllowed(context);
    }

    public static boolean isAppOpAllowed(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) PermissionUtils.getAppOpsManager(context);
            return ops.unsafeCheckOpNoThrow("android:access_restricted_settings", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static void showAccessibilityHelp(Context context) {
        Toast.makeText(context, "Open Settings > Apps > tvOS, press Menu and choose \"Allow restricted settings\", then turn on the Accessibility Service.", Toast.LENGTH_LONG).show();
    }

    /** Opens this service's own accessibility screen, or the list when the TV has none. */
    public static void openAccessibilityMenu(Context context) {
        Intent details = new Intent("android.settings.ACCESSIBILITY_DETAILS_SETTINGS")
                .putExtra(Intent.EXTRA_COMPONENT_NAME, serviceId(context)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (details.resolveActivity(context.getPackageManager()) == null) {
            details = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(details);
        } catch (RuntimeException ignored) {
        }
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the "Display over other apps" screen for this app; false when the TV has none. */
    public static boolean requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- Remote keys -----------------------------------------------------------------------

    /** The system functions a key can be remapped to: {command, label}, with their icons. */
    public static final String[][] remapLabels = {
            {"notifications", "Notifications"}, {"quicksettings", "Quick Settings"}, {"powermenu", "Power Menu"},
            {"screenshot", "Screenshot"}, {"sleep", "Sleep"}, {"assistant", "Assistant"},
            {"wifi", "Wi-Fi Settings"}, {"bluetooth", "Bluetooth Settings"}, {"display", "Display Settings"},
            {"appsettings", "App Settings"}, {"sound", "Sound Settings"}, {"accessibility", "Accessibility Settings"}};
    public static final int[] remapIcons = {
            R.drawable.ic_bell, R.drawable.ic_controls, R.drawable.ic_power,
            R.drawable.ic_poster, R.drawable.ic_standby, R.drawable.ic_assistant,
            R.drawable.ic_wifi, R.drawable.ic_bluetooth, R.drawable.ic_display,
            R.drawable.ic_apps, R.drawable.ic_sound, R.drawable.ic_accessibility};

    /**
     * True while the "press a key" remap popup waits for a key; the accessibility service then
     * hands each key to sharedFontCache instead of the apps, and no remap is applied.
     */
    public static volatile boolean ready;
    public static ActivityCallbacks sharedFontCache;

    /** OK/Enter keys, which are never remapped so the remote can always select. */
    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A;
    }

    /** The saved remaps ("remaps" preferences, "k" + key code), by key code in ascending order. */
    public static TreeMap getKeyRemaps(Context context) {
        TreeMap<Integer, String> remaps = new TreeMap<>();
        for (java.util.Map.Entry<String, ?> entry : context.getSharedPreferences("remaps", 0).getAll().entrySet()) {
            if (entry.getKey().startsWith("k") && entry.getValue() instanceof String) {
                try {
                    remaps.put(Integer.parseInt(entry.getKey().substring(1)), (String) entry.getValue());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return remaps;
    }

    /** "KEYCODE_MEDIA_PLAY_PAUSE" becomes "Media Play Pause". */
    public static String keyCodeToLabel(int keyCode) {
        String name = KeyEvent.keyCodeToString(keyCode);
        if (name.startsWith("KEYCODE_")) {
            name = name.substring(8);
        }
        StringBuilder sb = new StringBuilder();
        for (String word : name.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }

    /** The user-facing name of a remap slot value. */
    public static String describeRemapAction(Context context, String action) {
        if (action == null || action.equals("none")) {
            return "Do nothing";
        }
        if (action.startsWith("launcher:")) {
            String key = action.substring(9);
            for (int i = 0; i < QuickToggles.SETTING_KEYS.length; i++) {
                if (QuickToggles.SETTING_KEYS[i].equals(key)) {
                    return context.getString(QuickToggles.LABEL_RES[i]);
                }
            }
            return key;
        }
        if (action.startsWith("app:")) {
            String pkg = action.substring(4);
            try {
                return String.valueOf(context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkg, 0)));
            } catch (Exception e) {
                return pkg;
            }
        }
        for (String[] entry : remapLabels) {
            if (entry[0].equals(action)) {
                return entry[1];
            }
        }
        switch (action) {
            case "recents":
                return "Recent Apps";
            case "home":
                return "Home";
            case "back":
                return "Back";
            case "playpause":
                return "Play / Pause";
            case "mute":
                return "Mute";
            case "settings":
                return "Settings";
            default:
                return action;
        }
    }

    // ---- Screensaver photos ----------------------------------------------------------------

    /** Photo sources of the screensaver and the online wallpapers (OnlineWallpapers.getSource, 0..11). */
    public static final String[] aerialSourceNames = {"Aerial Views", "Random Photos", "Wallhaven", "Unsplash", "NASA", "Wikimedia", "The Met", "Cleveland Museum", "Art Institute of Chicago", "Rijksmuseum", "Smithsonian", "Bing"};
    /** Screensaver start delays by "aerial_timeout", in minutes, with their labels. */
    public static final int[] screensaverMinutes = {1, 2, 5, 10, 15, 30};
    public static final String[] refreshMinuteLabels = {"1 minute", "2 minutes", "5 minutes", "10 minutes", "15 minutes", "30 minutes"};
    /** Time per photo by "aerial_slide", in seconds, with their labels. */
    public static final int[] refreshSeconds = {10, 20, 30, 60, 120, 300};
    public static final String[] refreshSecondLabels = {"10 seconds", "20 seconds", "30 seconds", "1 minute", "2 minutes", "5 minutes"};

    public static SharedPreferences getAerialPrefs(Context context) {
        return AppearancePrefs.prefs(context);
    }

    public static int getAerialSource(Context context) {
        return Math.max(0, Math.min(aerialSourceNames.length - 1, getAerialPrefs(context).getInt("aerial_source", 0)));
    }

    /** Unsplash needs a key; without one its photos come from the random source. */
    public static int getEffectiveAerialSource(Context context) {
        int source = getAerialSource(context);
        return source == 3 && getUnsplashKey(context).isEmpty() ? 1 : source;
    }

    /** Whether a photo source searches by topic: all but the aerial views and random photos. */
    public static boolean usesTopic(int source) {
        return source >= 2;
    }

    public static String getAerialTopic(Context context) {
        return getAerialPrefs(context).getString("aerial_topic", "Nature");
    }

    public static void setAerialTopic(Context context, String topic) {
        getAerialPrefs(context).edit().putString("aerial_topic", topic).apply();
    }

    public static String getUnsplashKey(Context context) {
        return AppearancePrefs.prefs(context).getString("unsplash_key", "");
    }

    /** Set by a caller (under the LauncherUtils lock) to retry a source without its topic. */
    public static boolean fallbackMode;
    /** The screensaver's picture list and the source and key it was fetched for. */
    public static List<String[]> cachedImages;
    public static String cachedImagesKey;

    /**
     * Pictures of a photo source as {url, caption}; hq asks for 4K instead of 1080p. The topic
     * applies to the sources that search (usesTopic); in fallbackMode a plain "landscape" search
     * replaces it.
     */
    public static List<String[]> fetchImagesForSource(Context context, int source, String topic, boolean hq) throws java.io.IOException, org.json.JSONException {
        String query = java.net.URLEncoder.encode(fallbackMode || topic == null || topic.trim().isEmpty() ? "landscape" : topic.trim(), "UTF-8");
        int width = hq ? 3840 : 1920;
        ArrayList<String[]> images = new ArrayList<>();
        switch (source) {
            case 0: {
                // Aerial views: Wikimedia Commons pictures of the "aerial photographs" search.
                return fetchImagesForSource(context, 5, "aerial photograph", hq);
            }
            case 1: {
                JSONArray list = new JSONArray(OnlineWallpapers.fetchUrl("https://picsum.photos/v2/list?limit=30&page=" + (System.currentTimeMillis() / 3600000L % 10L + 1)));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    images.add(new String[]{"https://picsum.photos/id/" + o.getString("id") + "/" + width + "/" + (width * 9 / 16), "Photo by " + o.optString("author")});
                }
                break;
            }
            case 2: {
                JSONArray data = new JSONObject(OnlineWallpapers.fetchUrl("https://wallhaven.cc/api/v1/search?q=" + query
                        + "&purity=100&categories=100&ratios=16x9&sorting=toplist&atleast=" + (hq ? "3840x2160" : "1920x1080"))).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    images.add(new String[]{data.getJSONObject(i).getString("path"), ""});
                }
                break;
            }
            case 3: {
                JSONArray results = new JSONObject(OnlineWallpapers.fetchUrl("https://api.unsplash.com/search/photos?orientation=landscape&per_page=30&query=" + query
                        + "&client_id=" + java.net.URLEncoder.encode(getUnsplashKey(context), "UTF-8"))).getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject o = results.getJSONObject(i);
                    String title = o.optString("alt_description", "");
                    String author = o.optJSONObject("user") != null ? o.getJSONObject("user").optString("name") : "";
                    images.add(new String[]{o.getJSONObject("urls").getString("raw") + "&fm=jpg&w=" + width, title.isEmpty() ? author : title + " \u00b7 " + author});
                }
                break;
            }
            case 4: {
                JSONArray items = new JSONObject(OnlineWallpapers.fetchUrl("https://images-api.nasa.gov/search?media_type=image&q=" + query))
                        .getJSONObject("collection").getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    JSONArray links = o.optJSONArray("links");
                    if (links == null || links.length() == 0) continue;
                    // NASA keeps each picture in sizes named ~thumb, ~large and ~orig.
                    String href = links.getJSONObject(0).getString("href").replace("~thumb", hq ? "~orig" : "~large");
                    images.add(new String[]{href, o.getJSONArray("data").getJSONObject(0).optString("title")});
                }
                break;
            }
            case 5: {
                JSONObject pages = new JSONObject(OnlineWallpapers.fetchUrl("https://commons.wikimedia.org/w/api.php?action=query&format=json&generator=search&gsrnamespace=6&gsrlimit=30"
                        + "&prop=imageinfo&iiprop=url&iiurlwidth=" + width + "&gsrsearch=filetype:bitmap+" + query)).getJSONObject("query").getJSONObject("pages");
                java.util.Iterator<String> keys = pages.keys();
                while (keys.hasNext()) {
                    JSONObject page = pages.getJSONObject(keys.next());
                    JSONArray info = page.optJSONArray("imageinfo");
                    if (info == null || info.length() == 0) continue;
                    String title = page.optString("title").replaceFirst("^File:", "").replaceFirst("\\.[A-Za-z]+$", "");
                    images.add(new String[]{info.getJSONObject(0).optString("thumburl", info.getJSONObject(0).getString("url")), title});
                }
                break;
            }
            case 6: {
                JSONArray ids = new JSONObject(OnlineWallpapers.fetchUrl("https://collectionapi.metmuseum.org/public/collection/v1/search?hasImages=true&q=" + query)).optJSONArray("objectIDs");
                // Each object needs its own request, so only the first dozen are looked up.
                for (int i = 0; ids != null && i < ids.length() && i < 12; i++) {
                    JSONObject o = new JSONObject(OnlineWallpapers.fetchUrl("https://collectionapi.metmuseum.org/public/collection/v1/objects/" + ids.getInt(i)));
                    String url = o.optString(hq ? "primaryImage" : "primaryImageSmall", "");
                    if (url.isEmpty()) url = o.optString("primaryImage", "");
                    if (url.isEmpty()) continue;
                    String artist = o.optString("artistDisplayName", "");
                    images.add(new String[]{url, artist.isEmpty() ? o.optString("title") : o.optString("title") + " \u00b7 " + artist});
                }
                break;
            }
            default: {
                JSONArray data = new JSONObject(OnlineWallpapers.fetchUrl("https://openaccess-api.clevelandart.org/api/artworks/?has_image=1&limit=30&q=" + query)).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    JSONObject pictures = o.optJSONObject("images");
                    JSONObject picture = pictures == null ? null : pictures.optJSONObject(hq && pictures.has("print") ? "print" : "web");
                    if (picture == null) continue;
                    JSONArray creators = o.optJSONArray("creators");
                    String creator = creators != null && creators.length() > 0 ? creators.getJSONObject(0).optString("description") : "";
                    images.add(new String[]{picture.getString("url"), creator.isEmpty() ? o.optString("title") : o.optString("title") + " \u00b7 " + creator});
                }
                break;
            }
        }
        return images;
    }

    /** Part of the screensaver's file names that changes with the topic and the quality. */
    public static String aerialCacheKey(Context context) {
        int source = getEffectiveAerialSource(context);
        String topic = usesTopic(source) ? getAerialTopic(context).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" : "";
        return topic + "q" + getAerialPrefs(context).getInt("aerial_quality", 0) + "_";
    }

    /**
     * The screensaver's pictures as {url, caption}, fetched once per source and key and kept in
     * cachedImages (cleared by "Refresh Photos"). An empty or failed fetch is retried in
     * fallbackMode; a second failure throws. The returned list is the caller's to reorder.
     */
    public static List<String[]> getAerialImages(Context context) throws Exception {
        synchronized (LauncherUtils.class) {
            int source = getEffectiveAerialSource(context);
            String key = source + "_" + aerialCacheKey(context);
            if (cachedImages == null || !key.equals(cachedImagesKey)) {
                boolean hq = getAerialPrefs(context).getInt("aerial_quality", 0) == 1;
                List<String[]> images;
                fallbackMode = false;
                try {
                    images = fetchImagesForSource(context, source, getAerialTopic(context), hq);
                } catch (Exception e) {
                    images = new ArrayList<>();
                }
                if (images.isEmpty()) {
                    fallbackMode = true;
                    try {
                        images = fetchImagesForSource(context, source, getAerialTopic(context), hq);
                    } finally {
                        fallbackMode = false;
                    }
                }
                cachedImages = images;
                cachedImagesKey = key;
            }
            return new ArrayList<>(cachedImages);
        }
    }

    /**
     * Downloads a picture. When a 4K picture (3840 by 2160 in the address) cannot be had, its
     * 1080p address is tried instead.
     */
    public static byte[] fetchWithFallbackSize(String url) throws java.io.IOException {
        try {
            return download(url);
        } catch (java.io.IOException e) {
            String smaller = url.replace("3840", "1920").replace("2160", "1080").replace("~orig", "~large");
            if (smaller.equals(url)) throw e;
            return download(smaller);
        }
    }

    public static byte[] download(String url) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestProperty("User-Agent", "TvosLauncher/1.0 (Android TV)");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != 200) throw new java.io.IOException("HTTP " + connection.getResponseCode());
            try (java.io.InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The caption kept beside a cached picture, in the same name plus ".txt"; "" when none. */
    public static String readCacheText(File picture) {
        File text = new File(picture.getPath() + ".txt");
        try {
            return text.isFile() ? new String(java.nio.file.Files.readAllBytes(text.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    public static void writeCacheText(File picture, String caption) {
        try {
            java.nio.file.Files.write(new File(picture.getPath() + ".txt").toPath(), (caption == null ? "" : caption).getBytes("UTF-8"));
        } catch (java.io.IOException ignored) {
        }
    }

    /** Pictures the screensaver keeps on disk; older ones are deleted with their captions. */
    public static final int aerialCacheLimit = 40;

    public static void pruneCache(File dir) {
        File[] pictures = dir.listFiles(new ExtensionFilter(0));
        if (pictures == null || pictures.length <= aerialCacheLimit) return;
        java.util.Arrays.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = aerialCacheLimit; i < pictures.length; i++) {
            new File(pictures[i].getPath() + ".txt").delete();
            pictures[i].delete();
        }
    }

    // ---- Home widgets ----------------------------------------------------------------------

    /** Widget types 0 note, 1 clock, 2 calendar, 3 weather, 4 sunrise and sunset. */
    public static final String[] widgetNames = {"Note", "Clock", "Calendar", "Weather", "Daylight"};
    public static final String[] widgetSizeNames = {"Small", "Wide"};

    public static SharedPreferences getHomeWidgetPrefs(Context context) {
        return AppearancePrefs.prefs(context);
    }

    /** The placed widgets, or the default clock, weather and calendar when none were saved. */
    public static ArrayList getHomeWidgets(Context context) {
        ArrayList<MenuItem> items = new ArrayList<>();
        String json = getHomeWidgetPrefs(context).getString("home_widget_list", null);
        if (json == null) {
            items.add(new MenuItem("", 1, "", 1));
            items.add(new MenuItem("", 3, "", 0));
            items.add(new MenuItem("", 2, "", 0));
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new MenuItem(o.optString("title"), Math.max(0, Math.min(widgetNames.length - 1, o.optInt("type"))),
                        o.optString("text"), Math.max(0, Math.min(widgetSizeNames.length - 1, o.optInt("size")))));
            }
        } catch (Exception e) {
            items.clear();
        }
        return items;
    }

    public static void saveHomeWidgets(Context context, ArrayList items) {
        JSONArray array = new JSONArray();
        try {
            for (MenuItem item : (ArrayList<MenuItem>) items) {
                array.put(new JSONObject().put("title", item.title).put("type", item.type).put("text", item.text).put("size", item.size));
            }
        } catch (Exception ignored) {
        }
        getHomeWidgetPrefs(context).edit().putString("home_widget_list", array.toString()).apply();
    }

    /** True while the row's cards stand for the saved widgets: as many, each of the same size. */
    public static boolean matchesSavedWidgets(Context context, ViewGroup container) {
        ArrayList<MenuItem> saved = getHomeWidgets(context);
        if (saved.size() != container.getChildCount()) return false;
        for (int i = 0; i < saved.size(); i++) {
            Object tag = container.getChildAt(i).getTag();
            if (!(tag instanceof MenuItem) || ((MenuItem) tag).size != saved.get(i).size) return false;
        }
        return true;
    }

    /**
     * Fills the home widget cards built by MainActivity.refreshHomeWidgets from the saved widget
     * list: each card is tagged with its MenuItem and holds a caption, a large line and a small
     * line.
     */
    public static void updateWidgetViews(Context context, ViewGroup container) {
        // A note edited or a widget moved since: each card takes the saved widget at its place.
        ArrayList<MenuItem> saved = getHomeWidgets(context);
        for (int i = 0; i < saved.size() && i < container.getChildCount(); i++) {
            container.getChildAt(i).setTag(saved.get(i));
        }
        Calendar now = Calendar.getInstance();
        java.text.DateFormat time = new java.text.SimpleDateFormat(AppearancePrefs.is24HourClock(context) ? "HH:mm" : "h:mm a", Locale.getDefault());
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            if (!(card.getTag() instanceof MenuItem) || !(card instanceof ViewGroup) || ((ViewGroup) card).getChildCount() < 3) {
                continue;
            }
            MenuItem item = (MenuItem) card.getTag();
            String caption = widgetNames[item.type];
            String large;
            String small;
            switch (item.type) {
                case 1:
                    large = String.valueOf(AppearancePrefs.uppercaseAmPm(time.format(now.getTime())));
                    small = android.text.format.DateFormat.format("EEE d MMM", now).toString();
                    break;
                case 2:
                    caption = android.text.format.DateFormat.format("EEEE", now).toString();
                    large = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
                    small = android.text.format.DateFormat.format("MMMM yyyy", now).toString();
                    break;
                case 3: {
                    SharedPreferences weather = context.getSharedPreferences("weather", 0);
                    boolean known = weather.contains("temp");
                    caption = weather.getString("city", caption);
                    large = known ? weather.getInt("temp", 0) + "\u00b0" : "\u2014";
                    small = known && weather.contains("high") ? "H:" + weather.getInt("high", 0) + "\u00b0  L:" + weather.getInt("low", 0) + "\u00b0" : "";
                    break;
                }
                case 4: {
                    int[] sun = getDarkScheduleMinutes(context, now);
                    int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                    boolean day = inDarkWindow(minute, sun[1], sun[0]);
                    caption = day ? "Sunset" : "Sunrise";
                    large = clockText(context, time, day ? sun[0] : sun[1]);
                    small = (day ? "Sunrise " + clockText(context, time, sun[1]) : "Sunset " + clockText(context, time, sun[0]));
                    break;
                }
                default:
                    large = item.text;
                    small = "";
                    break;
            }
            if (!item.title.isEmpty()) {
                caption = item.title;
            }
            ((TextView) ((ViewGroup) card).getChildAt(0)).setText(caption);
            ((TextView) ((ViewGroup) card).getChildAt(1)).setText(large);
            ((TextView) ((ViewGroup) card).getChildAt(2)).setText(small);
        }
    }

    static String clockText(Context context, java.text.DateFormat format, int minuteOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60 % 24);
        cal.set(Calendar.MINUTE, minuteOfDay % 60);
        return String.valueOf(AppearancePrefs.uppercaseAmPm(format.format(cal.getTime())));
    }

    // ---- Hidden apps -----------------------------------------------------------------------

    public static HashSet getHiddenApps(Context context) {
        return new HashSet<>(context.getSharedPreferences("hidden_apps", 0).getStringSet("pkgs", new HashSet<>()));
    }

    // ---- Favourites (the dock) and folders -------------------------------------------------

    /** Packages pinned to the dock, in dock order, kept as a JSON array in "folders"/"favourites". */
    public static ArrayList getPinnedApps(Context context) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("folders", 0).getString("favourites", "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (Exception ignored) {
        }
        return list;
    }

    /** Appends the package to the dock; false when the dock already holds 30 packages. */
    public static boolean addFavourite(Context context, String packageName) {
        ArrayList list = getPinnedApps(context);
        if (list.contains(packageName)) return true;
        if (list.size() >= 30) return false;
        list.add(packageName);
        saveHomeOrder(context, list);
        return true;
    }

    public static void removeFavourite(Context context, String packageName) {
        ArrayList list = getPinnedApps(context);
        if (list.remove(packageName)) saveHomeOrder(context, list);
    }

    /** Stores the dock's packages in this order. */
    public static void saveHomeOrder(Context context, List packages) {
        context.getSharedPreferences("folders", 0).edit().putString("favourites", new JSONArray(packages).toString()).apply();
    }

    /** Folder name to its packages, in the order the folders were made; a JSON array of objects. */
    public static LinkedHashMap loadFolders(Context context) {
        LinkedHashMap folders = new LinkedHashMap();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("folders", 0).getString("folders", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject folder = array.getJSONObject(i);
                JSONArray apps = folder.getJSONArray("apps");
                ArrayList packages = new ArrayList();
                for (int j = 0; j < apps.length(); j++) packages.add(apps.getString(j));
                folders.put(folder.getString("name"), packages);
            }
        } catch (Exception ignored) {
        }
        return folders;
    }

    public static void saveFolders(Context context, LinkedHashMap folders) {
        JSONArray array = new JSONArray();
        try {
            for (Object name : folders.keySet()) {
                array.put(new JSONObject().put("name", name).put("apps", new JSONArray((List) folders.get(name))));
            }
        } catch (Exception ignored) {
        }
        context.getSharedPreferences("folders", 0).edit().putString("folders", array.toString()).apply();
    }

    /**
     * Puts the package into the named folder, making the folder when it is new. The package leaves
     * any other folder, and a folder left empty is dropped.
     */
    public static void saveAppLabel(Context context, String packageName, String folderName) {
        LinkedHashMap folders = loadFolders(context);
        for (Object apps : folders.values()) ((List) apps).remove(packageName);
        List target = (List) folders.get(folderName);
        if (target == null) {
            target = new ArrayList();
            folders.put(folderName, target);
        }
        target.add(packageName);
        folders.values().removeIf(apps -> ((List) apps).isEmpty());
        saveFolders(context, folders);
    }

    /**
     * Deletes the folder with this name, so its apps return to the grid. The built-in "More apps"
     * folder is not stored; deleting it is remembered instead.
     */
    public static void unpinItem(Context context, String folderName) {
        LinkedHashMap folders = loadFolders(context);
        if (folders.remove(folderName) != null) {
            saveFolders(context, folders);
        } else if (context.getString(R.string.more_apps).equals(folderName)) {
            context.getSharedPreferences("folders", 0).edit().putBoolean("moreAppsDeleted", true).apply();
        }
    }
}
