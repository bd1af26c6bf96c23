package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActivityAction;
import unnamed.ActivityCommand;
import unnamed.ActivityJob;
import unnamed.BackgroundPrefs;
import unnamed.CarouselPrefs;
import unnamed.ChoiceAction;
import unnamed.DockStyleAction;
import unnamed.DockStylePreview;
import unnamed.FocusTracker;
import unnamed.IntOptionListener;
import unnamed.ItemListener;
import unnamed.ItemSource;
import unnamed.LauncherModel;
import unnamed.LocationHelper;
import unnamed.NewsSources;
import unnamed.PanelAction;
import unnamed.PanelCommand;
import unnamed.PanelTask;
import unnamed.PictureSource;
import unnamed.PlayerApp;
import unnamed.PresetListener;
import unnamed.RemapAction;
import unnamed.RemapPrefs;
import unnamed.RoundedOutlineProvider;
import unnamed.ScheduledTickTask;
import unnamed.SettingsPanel;
import unnamed.ShelfAction;
import unnamed.ShelfPreview;
import unnamed.ShelfSuggestions;
import unnamed.StringOptionListener;
import unnamed.SystemSettingAction;
import unnamed.TileController;
import unnamed.ToggleAction;
import unnamed.UriAction;
import unnamed.ViewAction;

public class MainActivity extends Activity implements ItemListener {
    /**
     * Parallel to refreshIntervalLabels: the label at index i names the delay at index i in
     * milliseconds, so 15000 is "15 seconds" and 1800000 is "30 minutes". Both arrays must keep
     * the same length and order.
     */
    public static final int[] autoLockDelays = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    public static final String[] refreshIntervalLabels = {"15 seconds", "30 seconds", "1 minute", "2 minutes", "5 minutes", "10 minutes", "30 minutes"};
    /**
     * Parallel to fontSizeLabels: 0.85f is "Small" and 1.0f is "Default".
     */
    public static final float[] SCALE_STEPS = {0.85f, 1.0f, 1.15f, 1.3f};
    public static final String[] fontSizeLabels = {"Small", "Default", "Large", "Largest"};
    /**
     * Parallel to animationScaleLabels: 0.0f is "Off" and 2.0f is "2x".
     */
    public static final float[] animationScales = {0.0f, 0.5f, 1.0f, 1.5f, 2.0f};
    public static final String[] animationScaleLabels = {"Off", "0.5x", "1x", "1.5x", "2x"};
    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order.
     */
    public static final ExecutorService backgroundExecutor2 = Executors.newSingleThreadExecutor();

    public ValueAnimator animator;
    public boolean busy;
    public int focusedIndex;
    public View focusedView;
    public boolean panelOpen;
    public LinearLayout menuList;
    public GradientDrawable highlightDrawable;
    public float scrollOffset;
    public ImageView wallpaperView;
    public FrameLayout overlayLayer;
    public int selectedRow;
    public LauncherModel launcherModel;
    public DecelerateInterpolator interpolator;
    public ValueAnimator fadeAnimator;
    public FrameLayout rootLayout;
    public HorizontalScrollView scroller;
    public String pendingAction;
    public boolean paused;
    public ItemSource itemSource;
    public GlassView glassView;
    public boolean dirty;
    public RecyclerView recyclerView;
    public long lastInteraction;
    public FrameLayout panelLayer;
    public FrameLayout dimLayer;
    public View heroView;
    public boolean started;
    public GestureDetector gestureDetector;
    public long lastKeyTime;
    public ImageView backdropView;
    public TileController tileController;
    public View shelfView;
    public float density;
    public Bitmap wallpaperBitmap;
    public FocusTracker focusTracker;
    public FrameLayout dockLayer;
    public ImageView previewImage;
    public boolean reloadPending;
    public HashMap viewCache;
    public float dragStartY;
    public long openedAt;
    public List apps;
    public String phoneUploadAddress;
    public LinearLayout dockRow;
    public View selectionView;
    public int pendingIndex = -1;
    /**
     * Without an overridden sizeOf, LruCache counts entries, so this cache holds at most 3
     * entries. The thumbnail cache below holds at most 4.
     */
    public LruCache bitmapCache = new LruCache<>(3);
    public final LruCache thumbnailCache = new LruCache<>(4);
    public final ScheduledTickTask checkTask = new ScheduledTickTask(this, 3);
    public final float[] colourTransitions = new float[5];
    public ArrayList cardViews = new ArrayList<>();
    public final ArrayList cardListeners = new ArrayList<>();
    public final ScheduledTickTask refreshAction = new ScheduledTickTask(this, 6);

    public static void buildShelfMenu(MainActivity activity, SettingsPanel b) {
        b.setPreview("topshelf", 330, 186, new ShelfPreview(activity, 2));
        b.addSectionHeader("Shelf Content");
        String mode = ShelfSuggestions.getShelfContentMode(activity);
        // When the stored mode is not in MODES, the first mode is shown as selected.
        int modeIndex = 0;
        String[] modes = ShelfSuggestions.MODES;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(mode)) {
                modeIndex = i;
                break;
            }
        }
        b.addChoiceItem(R.drawable.ic_display, "Shelf Mode", ShelfSuggestions.MODE_LABELS, modeIndex, null,
                new PanelAction(activity, b, 5));
        // The idle timer, the hero card toggles and auto shuffle are offered only when the mode
        // keeps the hero card.
        if (!ShelfSuggestions.hidesHeroCard(mode)) {
            // Preference mode 0 is Context.MODE_PRIVATE.
            int idleTimer = activity.getSharedPreferences("appearance", 0).getInt("cw_idle_timer", 0);
            int idleIndex = 0;
            int[] idleTimeouts = ShelfSuggestions.IDLE_TIMEOUTS;
            // Only the first six timeouts are compared. An unmatched stored timer, including the
            // unset default 0 if it is not listed, selects the first label.
            for (int i = 0; i < 6; i++) {
                if (idleTimeouts[i] == idleTimer) {
                    idleIndex = i;
                    break;
                }
            }
            b.addChoiceItem(R.drawable.ic_timer, "Full Screen When Idle", ShelfSuggestions.IDLE_LABELS, idleIndex,
                    null, new ActivityAction(activity, 25));
            b.addSectionHeader("Hero Card");
            b.addToggleItem(R.drawable.ic_textformat, "Show Title", ShelfSuggestions.isOn(activity, "hero_title"),
                    new ShelfAction(activity, 23));
            b.addToggleItem(R.drawable.ic_info, "Show Information", ShelfSuggestions.isOn(activity, "hero_info"),
                    new ShelfAction(activity, 24));
            b.addToggleItem(R.drawable.ic_refresh, "Refresh Button", ShelfSuggestions.isOn(activity, "shuffle_pill"),
                    new ShelfAction(activity, 25));
            int[] shuffleSeconds = {0, 6, 8, 12};
            String[] shuffleLabels = {"Off", "Every 6 seconds", "Every 8 seconds", "Every 12 seconds"};
            int shuffleIndex = 0;
            for (int i = 0; i < 4; i++) {
                // There is no break, but the values are distinct, so at most one index matches. An
                // unset preference reads as 8 and selects "Every 8 seconds" at index 2. A stored
                // value outside the list leaves index 0, so "Off" is shown.
                if (shuffleSeconds[i] == CarouselPrefs.prefs(activity).getInt("advance_sec", 8)) {
                    shuffleIndex = i;
                }
            }
            b.addChoiceItem(R.drawable.ic_shuffle, "Auto Shuffle", shuffleLabels, shuffleIndex, null,
                    new IntOptionListener(activity, shuffleSeconds, b, 1));
        }
        // Wallpaper mode gets its own items instead of the hero artwork choices.
        if ("wallpaper".equals(mode)) {
            activity.addWallpaperItems(b);
        } else {
            if (!ShelfSuggestions.hidesHeroCard(ShelfSuggestions.getShelfContentMode(activity))) {
                b.addDisabledItem(activity.getString(R.string.cw_bg), R.drawable.ic_poster, "Hero Artwork");
            } else {
                int background = BackgroundPrefs.prefs(activity).getInt("cw_bg", 0);
                // Only four background modes exist, so any stored value outside 0..3 is shown as
                // mode 0.
                if (background < 0 || background > 3) {
                    background = 0;
                }
                b.addChoiceItem(R.drawable.ic_poster, activity.getString(R.string.cw_bg),
                        activity.getResources().getStringArray(R.array.cw_bg_modes), background,
                        new ChoiceAction(activity, 21), null);
                // Mode 0 adds a note, mode 1 adds one colour, mode 2 adds presets, style and two
                // colours, and mode 3 adds picture picking.
                if (background == 0) {
                    b.addCaption(activity.getString(R.string.cw_art_off_note));
                }
                if (background == 1) {
                    activity.addColourItem(b, 1, R.string.cw_bg_colour);
                } else if (background == 2) {
                    String[] presetNames = activity.getResources().getStringArray(R.array.cw_presets);
                    int style = BackgroundPrefs.prefs(activity).getInt("cw_bg_style", 1);
                    int colour1 = BackgroundPrefs.colour(activity, 1);
                    int colour2 = BackgroundPrefs.colour(activity, 2);
                    int presetIndex = -1;
                    // presetIndex stays -1 when the current style and both colours match none of
                    // the first 14 presets. Below, that maps to the appended custom option at
                    // presetNames.length, for example index 14 when there are 14 names.
                    for (int i = 0; i < 14; i++) {
                        int[] preset = BackgroundPrefs.PRESETS[i];
                        if (preset[0] == style && preset[1] == colour1 && preset[2] == colour2) {
                            presetIndex = i;
                            break;
                        }
                    }
                    // The last option stands for a custom combination that matches no preset
                    String[] presetOptions = Arrays.copyOf(presetNames, presetNames.length + 1);
                    presetOptions[presetNames.length] = activity.getString(R.string.cw_custom);
                    b.addChoiceItem(R.drawable.ic_backdrop, activity.getString(R.string.cw_bg_preset), presetOptions,
                            presetIndex < 0 ? presetNames.length : presetIndex,
                            new PresetListener(activity, presetNames), null);
                    String[] styleNames = activity.getResources().getStringArray(R.array.cw_bg_styles);
                    int styleIndex = activity.getSharedPreferences("appearance", 0).getInt("cw_bg_style", 1);
                    b.addChoiceItem(R.drawable.ic_blur, activity.getString(R.string.cw_bg_style), styleNames,
                            styleIndex, new ChoiceAction(activity, 28), null);
                    activity.addColourItem(b, 1, R.string.cw_bg_colour1);
                    activity.addColourItem(b, 2, R.string.cw_bg_colour2);
                } else if (background == 3) {
                    View pickView = b.addRow(R.drawable.ic_folder, activity.getString(R.string.cw_pick_picture), null,
                            true);
                    b.bindClick(pickView, pickView, new ViewAction(activity, pickView, 5));
                    View phoneView = b.addRow(R.drawable.ic_cast, activity.getString(R.string.cw_from_phone), null,
                            true);
                    b.bindClick(phoneView, phoneView, new PanelTask(activity, b, 7));
                    String address = activity.phoneUploadAddress;
                    // The phone upload caption appears only once an upload address is known.
                    if (address != null) {
                        b.addCaption(activity.getString(R.string.cw_from_phone_note, address));
                    }
                    String[] projection = PictureSource.COLUMNS;
                    ArrayList<Uri> pictures = new ArrayList<>();
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The try-with-resources block closes the cursor even if reading a row throws.
                    try (Cursor cursor = activity.getContentResolver()
                            .query(uri, new String[]{"_id"}, null, null, "date_added DESC")) {
                        if (cursor != null) {
                            // Rows arrive newest first because of "date_added DESC". The loop
                            // stops after 24 pictures, and a null cursor yields no pictures.
                            while (cursor.moveToNext() && pictures.size() < 24) {
                                pictures.add(ContentUris.withAppendedId(uri, cursor.getLong(0)));
                            }
                        }
                    } catch (Exception e) {
                        // Without readable pictures no thumbnails are shown
                    }
                    if (!pictures.isEmpty()) {
                        // The thumbnail edge is 64 density-independent pixels in real pixels; at
                        // density 2.0 that is 128 px.
                        int thumbSize = (int) (activity.density * 64.0F);
                        ArrayList<View> tiles = new ArrayList<>();
                        for (Uri picture : pictures) {
                            View tile = b.addTile(null, false, new UriAction(activity, picture, 3));
                            ImageView[] thumbs = {(ImageView) tile.findViewById(android.R.id.icon)};
                            tiles.add(tile);
                            // Each picture gets its own thread, up to 24, so thumbnails load off
                            // the UI thread. The single-element array passes the tile's icon view
                            // to the job.
                            new Thread(new ActivityJob(activity, picture, thumbSize, thumbs)).start();
                        }
                        b.addTileRow(tiles);
                    }
                }
            }
            if ("off".equals(mode)) {
                b.addCaption(activity.getString(R.string.cw_off_note));
            }
        }
        if ("top_shelf".equals(mode)) {
            b.addSectionHeader("Top Shelf Configuration");
            String carouselContent = CarouselPrefs.getCarouselContent(activity);
            String[] contentKeys = {"both", "recs", "news", "none"};
            b.addChoiceItem(R.drawable.ic_columns, "Show in carousel",
                    new String[]{"Recommendations & News", "Recommendations", "News", "Nothing"},
                    Math.max(0, Arrays.asList(contentKeys).indexOf(carouselContent)), null,
                    new StringOptionListener(0, b, activity, contentKeys));
            boolean showRecommendations = CarouselPrefs.showsRecommendations(activity);
            String allLabel = "All";
            if (showRecommendations) {
                b.addSectionHeader("Recommendations");
                String[] sourceKeys = {"justwatch", "tmdb", "stremio", "apps"};
                b.addChoiceItem(R.drawable.ic_livetv, "Source",
                        new String[]{"JustWatch (no setup needed)", "TMDB (needs a free token)",
                                "Stremio (opens in Stremio or Nuvio)", "Your apps (YouTube, Nuvio, Stremio)"},
                        Math.max(0, Arrays.asList(sourceKeys).indexOf(CarouselPrefs.getSource(activity))), null,
                        new StringOptionListener(1, b, activity, sourceKeys));
                String[] typeKeys = {"both", "movie", "tv"};
                b.addChoiceItem(R.drawable.ic_star, "Content",
                        new String[]{"Movies & Series", "Movies", "TV Series"},
                        Math.max(0, Arrays.asList(typeKeys)
                                .indexOf(CarouselPrefs.prefs(activity).getString("types", "both"))), null,
                        new StringOptionListener(2, b, activity, typeKeys));
                if (CarouselPrefs.getSource(activity).equals("stremio")) {
                    // The primary player is preferred. The fallback is used only when the primary
                    // is missing and the fallback is installed. If neither is installed, the
                    // primary is kept and the row reads "Stremio (not installed)".
                    PlayerApp player = CarouselPrefs.PRIMARY_PLAYER;
                    if (!CarouselPrefs.isInstalled(activity, player.packageName)) {
                        PlayerApp fallback = CarouselPrefs.FALLBACK_PLAYER;
                        if (CarouselPrefs.isInstalled(activity, fallback.packageName)) {
                            player = fallback;
                        }
                    }
                    b.addItem(R.drawable.ic_input, "Opens in",
                            CarouselPrefs.isInstalled(activity, player.packageName) ? player.label
                                    : "Stremio (not installed)", new ShelfAction(activity, 20));
                } else {
                    int size = CarouselPrefs.getSelectedServices(activity).size();
                    b.addItem(R.drawable.ic_av, "Streaming services",
                            size == CarouselPrefs.SERVICES.size() ? "All" : size + " selected",
                            new PanelCommand(activity, b, 17));
                    HashSet languages = CarouselPrefs.getLanguages(activity);
                    String languageSummary;
                    if (!languages.isEmpty()) {
                        ArrayList<String> names = new ArrayList<>();
                        String[] codes = CarouselPrefs.LANGUAGE_CODES;
                        // Only stored codes listed in LANGUAGE_CODES are named. A set holding only
                        // other codes is not empty, so the summary then joins nothing.
                        for (int i = 0; i < codes.length; i++) {
                            if (languages.contains(codes[i])) {
                                names.add(CarouselPrefs.LANGUAGE_NAMES[i]);
                            }
                        }
                        // Up to two names are listed, for example "A, B"; three or more collapse
                        // to a count such as "3 languages".
                        languageSummary = names.size() > 2 ? names.size() + " languages" : TextUtils.join(", ", names);
                    } else {
                        languageSummary = "Any";
                    }
                    b.addItem(R.drawable.ic_language, "Languages", languageSummary, new PanelCommand(activity, b, 18));
                    b.addItem(R.drawable.ic_keyboard, "TMDB token",
                            CarouselPrefs.hasToken(activity) ? "Connected" : "Not set",
                            new PanelCommand(activity, b, 19));
                }
            }
            if (CarouselPrefs.showsNews(activity)) {
                b.addSectionHeader("News");
                int size = NewsSources.getSelectedNewsrooms(activity).size();
                b.addItem(R.drawable.ic_bell, "Newsrooms",
                        size != NewsSources.NEWSROOMS.size() ? size + " selected" : allLabel,
                        new PanelCommand(activity, b, 20));
                b.addItem(R.drawable.ic_newspaper, "Regional news",
                        activity.describeSelection("news_regional", NewsSources.REGIONAL),
                        new PanelCommand(activity, b, 21));
                b.addItem(R.drawable.ic_airplay, "International news",
                        activity.describeSelection("news_intl", NewsSources.INTERNATIONAL),
                        new PanelCommand(activity, b, 22));
                String city = LocationHelper.getCityName(activity);
                // An empty city name is shown as "Unknown".
                b.addItem(R.drawable.ic_mappin, "Local news for", city.isEmpty() ? "Unknown" : city,
                        new ShelfAction(activity, 21));
                int[] refreshMinutes = NewsSources.REFRESH_MINUTES;
                String[] refreshLabels = new String[refreshMinutes.length];
                // Index 1 is selected when the stored refresh interval matches no listed value. An
                // unset preference reads as 30, the value labelled "(default)", for example "30
                // minutes (default)".
                int refreshIndex = 1;
                for (int i = 0; i < refreshMinutes.length; i++) {
                    refreshLabels[i] = new StringBuilder().append(refreshMinutes[i]).append(" minutes")
                            .append(refreshMinutes[i] == 30 ? " (default)" : "").toString();
                    if (refreshMinutes[i] == CarouselPrefs.prefs(activity).getInt("news_refresh_min", 30)) {
                        refreshIndex = i;
                    }
                }
                b.addChoiceItem(R.drawable.ic_timer, "Update news every", refreshLabels, refreshIndex, null,
                        new IntOptionListener(activity, refreshMinutes, b, 0));
            }
            // The refresh row appears only when the carousel shows something; content "none" hides
            // the whole Carousel section.
            if (!CarouselPrefs.getCarouselContent(activity).equals("none")) {
                b.addSectionHeader("Carousel");
                b.addItem(R.drawable.ic_refresh, "Refresh now", "", new ShelfAction(activity, 22));
            }
        }
    }

    // True when the host resolves only to local or loopback addresses, or does not resolve at all
    public static boolean isLocalOnlyHost(String host) {
        // getAllByName performs a name lookup that can block. A single address that is neither
        // wildcard nor loopback makes the result false.
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (!address.isAnyLocalAddress() && !address.isLoopbackAddress()) {
                    return false;
                }
            }
            return true;
        } catch (UnknownHostException e) {
            // An unresolvable host counts as local-only.
            return true;
        } catch (Exception e) {
            // Any other failure during the lookup counts as not local-only.
            return false;
        }
    }

    public static void buildDisplayMenu(MainActivity activity, SettingsPanel b) {
        b.addSectionHeader("Screen");
        int timeout = getSettingInt(activity, "system", "screen_off_timeout", 600000);
        // Pick the listed delay closest to the current timeout
        int closest = 0;
        for (int i = 0; i < autoLockDelays.length; i++) {
            // The comparison is strict, so a tie keeps the earlier, shorter delay: a timeout of
            // 45000 ms is as far from 30000 as from 60000 and selects "30 seconds". An unset
            // timeout reads as 600000 and selects "10 minutes".
            if (Math.abs(autoLockDelays[i] - timeout) < Math.abs(autoLockDelays[closest] - timeout)) {
                closest = i;
            }
        }
        SystemSettingAction timeoutAction = new SystemSettingAction(activity, 23);
        // The labels come from refreshIntervalLabels because they run parallel to autoLockDelays,
        // the array used to find closest.
        b.addChoiceItem(R.drawable.ic_timer, "Screen Off After", refreshIntervalLabels, closest, null, timeoutAction);
        float fontScale = getSettingFloat(activity, "system", "font_scale");
        int fontIndex = nearestIndex(SCALE_STEPS, fontScale);
        SystemSettingAction fontAction = new SystemSettingAction(activity, 24);
        b.addChoiceItem(R.drawable.ic_textformat, "System Text Size", fontSizeLabels, fontIndex, null, fontAction);
        b.addSectionHeader("Screen Saver");
        activity.addSettingToggle(b, R.drawable.ic_standby, "Screen Saver", "secure", "screensaver_enabled", "1");
        activity.addSettingToggle(b, R.drawable.ic_timer, "Start When Idle (Sleep)", "secure",
                "screensaver_activate_on_sleep", "1");
        b.addSectionHeader("Animations");
        float animationScale = getSettingFloat(activity, "global", "window_animation_scale");
        int animationIndex = nearestIndex(animationScales, animationScale);
        SystemSettingAction animationAction = new SystemSettingAction(activity, 25);
        b.addChoiceItem(R.drawable.ic_speed, "Animation Speed", animationScaleLabels, animationIndex, null,
                animationAction);
        b.addSectionHeader("More");
        b.addItem(R.drawable.ic_settings, "Picture & Resolution", "The TV's own screen",
                new PanelCommand(activity, b, 9));
    }

    public static void buildDebugMenu(MainActivity activity, SettingsPanel b) {
        b.addSectionHeader("Debugging");
        activity.addSettingToggle(b, R.drawable.ic_terminal, "USB Debugging", "global", "adb_enabled", "1");
        activity.addSettingToggle(b, R.drawable.ic_wifi, "Wireless Debugging", "global", "adb_wifi_enabled", "1");
        b.addSectionHeader("Display");
        activity.addSettingToggle(b, R.drawable.ic_eye, "Stay Awake While Charging", "global",
                "stay_on_while_plugged_in", "3");
        b.addCaption("Turning debugging off stops ADB Tools from working until it is switched on again.");
        b.addSectionHeader("More");
        b.addItem(R.drawable.ic_settings, "Developer Options", "The TV's own screen",
                new PanelCommand(activity, b, 10));
    }

    // True when a Wi-Fi capabilities string names a security scheme
    public static boolean isSecured(String capabilities) {
        // This is a plain substring test, so "[WPA2-PSK-CCMP][ESS]" is secured and "[ESS]" alone
        // is open. capabilities must not be null.
        return capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("SAE");
    }

    public static void clipRounded(View view, float radius) {
        // The outline alone shapes the shadow; setClipToOutline is what clips the view's drawing
        // to the rounded shape.
        view.setOutlineProvider(new RoundedOutlineProvider(radius, 3));
        view.setClipToOutline(true);
    }

    public static void openBluetoothSettings(MainActivity activity) {
        Intent[] intents = {new Intent("android.settings.BLUETOOTH_SETTINGS"),
                new Intent("com.google.android.intent.action.CONNECT_INPUT"), new Intent("android.settings.SETTINGS")};
        // The intents are tried in order, and the first one that resolves to an activity is
        // launched. The toast appears only when none of the three resolves.
        for (int i = 0; i < 3; i++) {
            Intent intent = intents[i];
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.launchIntent(intent);
                return;
            }
        }
        Toast.makeText(activity, R.string.not_available, Toast.LENGTH_SHORT).show();
    }

    public static void buildClockMenu(MainActivity activity, SettingsPanel b) {
        b.addSectionHeader("Clock");
        // An unset value is null, and the literal-first equals treats it as 12-hour time.
        boolean use24Hour = "24".equals(Settings.System.getString(activity.getContentResolver(), "time_12_24"));
        b.addToggleItem(R.drawable.ic_clock, "24-Hour Time", use24Hour, new ToggleAction(activity, use24Hour, b, 1));
        // An unset auto_time reads as 1, so the toggle starts on. The same default applies to
        // auto_time_zone.
        boolean autoTime = getSettingInt(activity, "global", "auto_time", 1) == 1;
        b.addToggleItem(R.drawable.ic_refresh, "Set Time Automatically", autoTime,
                new ToggleAction(activity, autoTime, b, 2));
        boolean autoTimeZone = getSettingInt(activity, "global", "auto_time_zone", 1) == 1;
        b.addToggleItem(R.drawable.ic_location, "Set Time Zone Automatically", autoTimeZone,
                new ToggleAction(activity, autoTimeZone, b, 3));
        b.addSectionHeader("Now");
        View view = b.addRow(R.drawable.ic_calendar, "Time Zone", TimeZone.getDefault().getID(), false);
        b.bindClick(view, view, null);
        b.addSectionHeader("More");
        b.addItem(R.drawable.ic_settings, "Set Date, Time & Zone", "The TV's own screen",
                new PanelCommand(activity, b, 5));
    }

    public static void buildDockMenu(MainActivity activity, SettingsPanel b) {
        float[] scales = ShelfSuggestions.SCALES;
        int style = activity.getSharedPreferences("appearance", 0).getInt("dock_style", 0);
        b.setHeroView(new DockStylePreview(activity, style));
        b.addSectionHeader("Dock Style");
        String[] names = {"Standard", "Compact"};
        String[] descriptions = {"6 large tiles, with the next row of apps below", "9 smaller tiles, a full row of apps"};
        for (int i = 0; i < 2; i++) {
            // The current style shows a check mark in place of its description. A stored style
            // other than 0 or 1 checks neither row.
            View view = b.addRow(0, names[i], i == style ? "\u2713" : descriptions[i], false);
            // Each row receives both its own index and the current style.
            b.bindClick(view, view, new DockStyleAction(activity, i, style, 0));
        }
        b.addCaption("The launcher restarts itself when the style changes.");
    }

    public static void buildRemapMenu(MainActivity activity, SettingsPanel b) {
        // The row to turn the service on is shown first, and only while the service is disabled.
        if (!RemapPrefs.isServiceEnabled(activity)) {
            b.addItem(R.drawable.ic_power, activity.getString(R.string.remap_turn_on),
                    activity.getString(R.string.remap_turn_on_hint), new RemapAction(activity, b, 11));
        }
        TreeMap remaps = RemapPrefs.getRemaps(activity);
        // The header is added only when at least one remap exists. The add row at the end is
        // always shown.
        if (!remaps.isEmpty()) {
            b.addSectionHeader("Remapped Buttons");
        }
        // TreeMap iterates keys in ascending order, so remapped buttons are listed by key code.
        // Keys are Integer key codes and values are the String actions passed to actionLabel.
        for (Map.Entry entry : (Set<Map.Entry>) remaps.entrySet()) {
            int keyCode = (Integer) entry.getKey();
            String keyName = RemapPrefs.keyName(keyCode);
            b.addItem(R.drawable.ic_remote,
                    keyName + "  \u2192  " + RemapPrefs.actionLabel(activity, (String) entry.getValue()),
                    activity.getString(R.string.remap_tap_to_remove),
                    new ActivityJob(activity, keyCode, keyName, b, 1));
        }
        b.addItem(R.drawable.ic_add, activity.getString(R.string.remap_add), null, new ActivityCommand(activity, 5));
    }
}
