package com.elsano.tvos;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import unnamed.ActivityTask;
import unnamed.ApiCompat;
import unnamed.AppLabelComparator;
import unnamed.AppearancePrefs;
import unnamed.AvatarClickListener;
import unnamed.BackdropController;
import unnamed.CcFocusListener;
import unnamed.ChoiceDismissAction;
import unnamed.ChoiceEntry;
import unnamed.ChoiceListController;
import unnamed.ChoiceSelectAction;
import unnamed.ControlCenterTiles;
import unnamed.FocusScaleListener;
import unnamed.FontLoader;
import unnamed.GlassFrame;
import unnamed.HomeController;
import unnamed.IconLoader;
import unnamed.IndexedClickListener;
import unnamed.IndexedTask;
import unnamed.ItemListener;
import unnamed.LauncherUtils;
import unnamed.LeadingView;
import unnamed.PanelAction;
import unnamed.ProfileAction;
import unnamed.ProfileAvatar;
import unnamed.RemapTask;
import unnamed.RoundedOutlineProvider;
import unnamed.SheetBuilder;
import unnamed.ShelfEntry;
import unnamed.SortComparator;
import unnamed.StringFormatter;
import unnamed.TileAction;
import unnamed.TileAdapter;
import unnamed.TileInfo;
import unnamed.ToggleTask;
import unnamed.WallpaperHelper;
import unnamed.WeatherData;
import unnamed.WeatherStore;

public class MainActivity extends Activity implements ItemListener {
    /** Tiles per grid row. */
    public static int gridColumns = 6;
    /**
     * There is one more label than TIMEOUT_VALUES has entries, so the final "Custom" label has no
     * value at the same index.
     */
    public static final String[] TIMEOUT_LABELS = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes",
            "30 minutes", "1 hour", "Custom"};
    /**
     * Durations in milliseconds, e.g. 60000 is one minute and 1800000 is thirty minutes.
     */
    public static final int[] TIMEOUT_VALUES = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    public static final String[] TEXT_SIZE_LABELS = {"Small", "Default", "Large", "Largest"};
    public ImageView headerIcon;
    public int pendingIndex;
    public TextView titleText;
    public boolean overlayShown;
    public LinearLayout pageDots;
    public LinearLayout menuRows;
    public boolean ccSubpageOpen;
    public String ccSubpage;
    public int currentPage;
    public LinearLayout ccSubpageList;
    public float scrollOffset;
    public GlassFrame ccSubpageCard;
    public boolean editMode;
    public String lastPackage;
    public LeadingView leadingView;
    public boolean resumedOnce;
    public String currentWallpaper;
    public FrameLayout shufflePill;
    public ImageView shuffleIcon;
    public int launchCount;
    public HomeController homeController;
    public boolean populatingInputs;
    public TileAdapter tileAdapter;
    public boolean tilesLoaded;
    public RecyclerView tileGrid;
    public FrameLayout overlayFrame;
    public View controlCenter;
    public boolean isTv;
    public GestureDetector gestureDetector;
    public long lastKeyTime;
    public BackdropController backdropController;
    public String pendingTile;
    public boolean recentsShown;
    public View focusAnchor;
    public float density;
    public long lastResumeTime;
    public boolean firstLayout;
    public boolean switcherOpen;
    public boolean inForeground;
    public boolean showPageDots;
    public int lastFocusedId;
    public HashMap iconCache;
    public List pages;
    public Bitmap wallpaperBitmap;
    public LinearLayout shelfRow;
    public View dimView;
    public int defaultRow = -1;
    public int selectedRow = -1;
    public int visibleColumns = 6;
    public String wifiName = "";
    /**
     * Holds at most three entries, since LruCache counts each entry as one unless sizeOf is
     * overridden.
     */
    public final LruCache bitmapCache = new LruCache<>(3);
    /**
     * Bound to the main looper, so every posted task runs on the UI thread and can touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean clockTickPending = false;
    public final ActivityTask clockTick = new ActivityTask(this, 0);
    public final ActivityTask idleClockTask = new ActivityTask(this, 1);
    public final ActivityTask screensaverTask = new ActivityTask(this, 2);
    public final ArrayList languageOptions = new ArrayList<>();
    public final HashSet exitingViews = new HashSet<>();

    /** Replaces the Control Center grid with the rows of the open sub-page. */
    public final void showCcSubpage() {
        View panel = this.controlCenter;
        if (panel != null && ccSubpageOpen) {
            View grid = (FrameLayout) panel.findViewById(com.elsano.tvos.R.id.ccGrid);
            // First call only: controlCenter must be a LinearLayout here, because the card is
            // appended to it below the grid.
            if (ccSubpageList == null) {
                (ccSubpageList = new LinearLayout(this)).setOrientation(1);
                int padding = (int) (this.density * 6.0F);
                ccSubpageList.setPadding(padding, padding, padding, padding);
                GlassFrame card = new GlassFrame(this, this, 1);
                card.setBackgroundResource(com.elsano.tvos.R.drawable.cc_glass_tile);
                card.setFocusable(false);
                float radius = this.density * 26.0F;
                card.setOutlineProvider(new RoundedOutlineProvider(radius, 2));
                card.setClipToOutline(true);
                card.addView(ccSubpageList, new FrameLayout.LayoutParams(-1, -2));
                ccSubpageCard = card;
                ccSubpageList.getViewTreeObserver().addOnGlobalFocusChangeListener(new CcFocusListener(this));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = (int) (this.density * 12.0F);
                ((LinearLayout) this.controlCenter).addView(card, params);
            }
            // 8 is GONE and 0 is VISIBLE: the grid is removed from layout while the sub-page card
            // takes its place.
            grid.setVisibility(8);
            ccSubpageCard.setVisibility(0);
            ccSubpageList.removeAllViews();
            // Clears any offset left on the reused list, so the new rows start at the top.
            ccSubpageList.setTranslationY(0.0F);
            boolean isWifi = "wifi".equals(ccSubpage);
            boolean isAdd = "add".equals(ccSubpage);
            boolean isWeather = "weather".equals(ccSubpage);
            boolean isInputs = "inputs".equals(ccSubpage);
            boolean isProfile = "profile".equals(ccSubpage);
            // Header row that leads back to the grid.
            addCcRow(isWeather ? com.elsano.tvos.R.drawable.ic_weather
                    : isAdd ? com.elsano.tvos.R.drawable.ic_add
                    : isInputs ? com.elsano.tvos.R.drawable.ic_input
                    : isProfile ? com.elsano.tvos.R.drawable.ic_edit
                    : isWifi ? com.elsano.tvos.R.drawable.ic_wifi : com.elsano.tvos.R.drawable.ic_bluetooth,
                    new StringBuilder("\u2039  ")
                    .append(isWeather ? "Weather"
                    : isAdd ? "Add a Tile"
                    : getString(isInputs ? com.elsano.tvos.R.string.inputs
                    : isProfile ? com.elsano.tvos.R.string.profile
                    : isWifi ? com.elsano.tvos.R.string.wifi : com.elsano.tvos.R.string.bluetooth)).toString(), "Back", false,
                    new PanelAction(this, 4));
            if (isWeather) {
                WeatherData weather = WeatherStore.cached(this);
                if (weather == null) {
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, "No weather yet", "Set a place in Settings", false,
                            null);
                } else {
                    // An empty condition string is shown as "Now" so the row never has a blank
                    // title.
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, weather.condition.isEmpty() ? "Now" : weather.condition,
                            StringFormatter.concat(new StringBuilder(), weather.temperature, "\u00b0"), false, null);
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, "Feels like",
                            StringFormatter.concat(new StringBuilder(), weather.feelsLike, "\u00b0"), false, null);
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, "High / Low",
                            StringFormatter.concat(new StringBuilder().append(weather.high).append("\u00b0 / "),
                                    weather.low, "\u00b0"), false, null);
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, "Humidity",
                            StringFormatter.concat(new StringBuilder(), weather.humidity, "%"), false, null);
                    addCcRow(com.elsano.tvos.R.drawable.ic_weather, "Wind", weather.windSpeed + " " + weather.windDirection,
                            false, null);
                }
            } else if (isAdd) {
                ArrayList current = ControlCenterTiles.load(this);
                String[] all = ControlCenterTiles.allTiles;
                int found = 0;
                // Reads exactly the first 50 keys, so allTiles must hold at least 50 entries or
                // this throws.
                for (int i2 = 0; i2 < 50; i2++) {
                    String key = all[i2];
                    if (ControlCenterTiles.indexOf(key, current) < 0) {
                        TileInfo info = tileInfo(key);
                        if (!info.unavailable) {
                            addCcRow(info.icon, info.label, null, false, new TileAction(this, key, 3));
                        }
                        // Set for every key not yet on the panel, whether or not a row was shown
                        // for it. The fallback row appears only when every key is already present.
                        found = 1;
                    }
                }
                if (found == 0) {
                    addCcRow(com.elsano.tvos.R.drawable.ic_add, "Every tile is already on Control Center", null, false,
                            null);
                }
            } else if (isInputs) {
                // The flag is raised only while the input rows are built. The finally block lowers
                // it even if building throws.
                populatingInputs = true;
                try {
                    if (!addInputRows(ccSubpageList, null)) {
                        addCcRow(com.elsano.tvos.R.drawable.ic_input, getString(com.elsano.tvos.R.string.no_inputs), null,
                                false, null);
                    }
                } finally {
                    populatingInputs = false;
                }
            } else if (isProfile) {
                LinearLayout header = new LinearLayout(this);
                header.setOrientation(0);
                header.setGravity(16);
                float density = this.density;
                int padX = (int) (density * 10.0F);
                int padY = (int) (density * 8.0F);
                header.setPadding(padX, padY, padX, padY);
                ImageView avatar = new ImageView(this);
                avatar.setImageBitmap(ProfileAvatar.renderAvatar(this, (int) (this.density * 44.0F)));
                int avatarSize;
                header.addView(avatar, new LinearLayout.LayoutParams(avatarSize = (int) (this.density * 44.0F),
                        avatarSize));
                TextView name = new TextView(this);
                name.setText(ProfileAvatar.displayName(this));
                name.setTextColor(getSharedPreferences("appearance", 0).getInt("ui_text_color", -1));
                name.setTextSize(16.0F);
                name.setTypeface(FontLoader.load(this, com.elsano.tvos.R.font.inter_semibold));
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.END);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
                params.setMarginStart((int) (this.density * 10.0F));
                header.addView(name, params);
                ccSubpageList.addView(header);
                HorizontalScrollView scroller = new HorizontalScrollView(this);
                scroller.setHorizontalScrollBarEnabled(false);
                scroller.setClipToPadding(false);
                float scrollerDensity = this.density;
                int scrollerPad = (int) (8.0F * scrollerDensity);
                scroller.setPadding(scrollerPad, (int) (scrollerDensity * 2.0F), scrollerPad, scrollerPad);
                LinearLayout strip = new LinearLayout(this);
                strip.setOrientation(0);
                scroller.addView(strip);
                // Padding below is 3 raw pixels on each side, not dp, so each chip is 6 px wider
                // than the bitmap. At density 2 that gives a 76 px bitmap in an 82 px chip.
                int emojiSize = (int) (this.density * 38.0F);
                ArrayList choices = new ArrayList<>();
                // One focusable chip per built-in emoji avatar.
                for (int index = 0; index < ProfileAvatar.emojiAvatars.length; index++) {
                    ImageView chip = new ImageView(this);
                    chip.setImageBitmap(ProfileAvatar.emojiBitmap(index, emojiSize));
                    chip.setFocusable(true);
                    chip.setClickable(true);
                    if (Build.VERSION.SDK_INT >= 26) {
                        ApiCompat.clearFocusHighlight(chip);
                    }
                    chip.setPadding(3, 3, 3, 3);
                    chip.setOnFocusChangeListener(new FocusScaleListener(2));
                    // The listener receives the same list that the loop keeps filling, so by the
                    // time a click can happen it holds every chip.
                    chip.setOnClickListener(new AvatarClickListener(this, index, avatar, choices));
                    // Only the chip whose "emoji:" plus index key matches the stored avatar key
                    // gets the selected border.
                    chip.setBackground(avatarBorder(ProfileAvatar.avatarKey(this).equals("emoji:" + index)));
                    int chipSize;
                    ViewGroup.MarginLayoutParams chipParams = new LinearLayout.LayoutParams(chipSize = emojiSize + 6,
                            chipSize);
                    chipParams.setMarginEnd((int) (this.density * 12.0F));
                    strip.addView(chip, chipParams);
                    choices.add(chip);
                }
                ccSubpageList.addView(scroller);
                addCcRow(com.elsano.tvos.R.drawable.ic_edit, getString(com.elsano.tvos.R.string.edit_name), null, false,
                        new ProfileAction(this, 7));
                addCcRow(com.elsano.tvos.R.drawable.ic_settings, getString(com.elsano.tvos.R.string.your_photos), null, false,
                        new ProfileAction(this, 8));
            } else {
                int stateOff = com.elsano.tvos.R.string.state_off;
                if (isWifi) {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
                    boolean wifiOn;
                    // A missing WifiManager counts as Wi-Fi off, so only the toggle and settings
                    // rows are built.
                    if (wifiManager != null && wifiManager.isWifiEnabled()) {
                        wifiOn = true;
                    } else {
                        wifiOn = false;
                    }
                    if (wifiOn) {
                        addCcRow(com.elsano.tvos.R.drawable.ic_wifi, wifiName, getString(com.elsano.tvos.R.string.connected),
                                true, null);
                    }
                    addCcRow(com.elsano.tvos.R.drawable.ic_power, getString(com.elsano.tvos.R.string.wifi),
                            getString(wifiOn ? com.elsano.tvos.R.string.state_on : stateOff), false,
                            new ToggleTask(this, wifiManager, wifiOn, 2));
                    if (wifiOn) {
                        addCcRow(com.elsano.tvos.R.drawable.ic_wifi, "Scan", "Find networks", false,
                                new PanelAction(this, 5));
                    }
                    addCcRow(com.elsano.tvos.R.drawable.ic_settings, getString(com.elsano.tvos.R.string.wifi_settings), null,
                            false, new PanelAction(this, 6));
                } else {
                    // Returns null on hardware without Bluetooth. That case gets a single "not
                    // available" row.
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter == null) {
                        addCcRow(com.elsano.tvos.R.drawable.ic_bluetooth, getString(com.elsano.tvos.R.string.not_available),
                                null, false, null);
                    } else {
                        boolean enabled = defaultAdapter.isEnabled();
                        addCcRow(com.elsano.tvos.R.drawable.ic_power, getString(com.elsano.tvos.R.string.bluetooth),
                                getString(enabled ? com.elsano.tvos.R.string.state_on : stateOff), false,
                                new ToggleTask(this, enabled, defaultAdapter, 3));
                        if (enabled) {
                            ArrayList devices = bondedDevices(defaultAdapter);
                            // Paired devices are listed only while the adapter is on. A device
                            // without a name is shown by its address.
                            Collections.sort(devices, new SortComparator(5));
                            for (BluetoothDevice device : (ArrayList<BluetoothDevice>) devices) {
                                boolean connected = isDeviceConnected(device);
                                addCcRow(com.elsano.tvos.R.drawable.ic_bluetooth,
                                        device.getName() != null ? device.getName() : device.getAddress(),
                                        getString(connected ? com.elsano.tvos.R.string.connected
                                                : com.elsano.tvos.R.string.paired),
                                        connected, null);
                            }
                            addCcRow(com.elsano.tvos.R.drawable.ic_bluetooth, "Scan", "Find devices", false,
                                    new PanelAction(this, 7));
                            addCcRow(com.elsano.tvos.R.drawable.ic_add, getString(com.elsano.tvos.R.string.pair_new_device),
                                    null, false, new PanelAction(this, 8));
                        }
                    }
                }
            }
            View avatarView = this.controlCenter.findViewById(com.elsano.tvos.R.id.ccAvatar);
            if (avatarView != null && ccSubpageList.getChildCount() > 0) {
                avatarView.setNextFocusDownId(ccSubpageList.getChildAt(0).getId());
            }
            // Focus the first row after the back header, if there is one.
            int focusIndex = Math.max(0, Math.min(ccSubpageList.getChildCount() - 1, 1));
            // Posted so focus is requested after the new rows have been attached and laid out.
            ccSubpageList.post(new IndexedTask(focusIndex, 1, this));
        }
    }

    /**
     * Shows the pill only if the "shuffle_pill" pref is on and there are pages with a visible
     * shelf row. In wallpaper mode with status 503, the page and shelf checks are skipped and the
     * pill stays shown.
     */
    public final void updateShufflePill() {
        if (shufflePill != null) {
            Bitmap current = WallpaperHelper.current;
            boolean wallpaperMode = "wallpaper".equals(AppearancePrefs.backgroundMode(this));
            int show = 1;
            int visible = 0;
            int wallpaperUnavailable = wallpaperMode && WallpaperHelper.status(this) == 503 ? 1 : 0;
            if (AppearancePrefs.isEnabled(this, "shuffle_pill")) {
                if (wallpaperUnavailable == 0) {
                    List pages = this.pages;
                    if (pages != null && !pages.isEmpty()) {
                        View row = this.shelfRow;
                        if (row == null || row.getVisibility() != 0) {
                            show = 0;
                        }
                    } else {
                        show = 0;
                    }
                }
            } else {
                show = 0;
            }
            shufflePill.setVisibility(show == 0 ? 8 : visible);
            // A GONE view can still hold focus. When the pill hides while focused, focus moves to
            // the leading view so it is not stranded.
            if (show == 0 && shufflePill.hasFocus()) {
                View view = leadingView;
                if (view != null) {
                    view.requestFocus();
                }
            }
            ViewGroup.LayoutParams layoutParams = shufflePill.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams && leadingView != null) {
                int size = shufflePillSize();
                // Sits right after the leading view. Its explicit width is used when positive;
                // otherwise the pill size stands in. Then a 10 dp gap is added. At density 2 with
                // a 100 px leading view, the margin is 120.
                int leftMargin = (leadingView.getLayoutParams() != null && leadingView.getLayoutParams().width > 0
                        ? leadingView.getLayoutParams().width : size)
                        + (int) (density * 10.0F);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                // Params are only reassigned on a real change, which avoids a layout request on
                // every call.
                if (params.leftMargin != leftMargin || params.width != size || params.height != size) {
                    params.leftMargin = leftMargin;
                    params.width = size;
                    params.height = size;
                    shufflePill.setLayoutParams(params);
                }
                if (shuffleIcon != null) {
                    Math.round(size * 0.27F);
                    int iconPadding = (int) (density * 8.0F);
                    shuffleIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                }
            }
        }
    }

    @Override
    public final boolean isInLastPage(int position) {
        // With 14 items and 6 columns, last is 13 and 13 / 6 * 6 is 12, so only positions 12 and
        // 13 qualify. With no items, last is -1 and -1 / 6 truncates to 0, so every non-negative
        // position qualifies.
        int last = tileAdapter.items.size() - 1;
        int columns = gridColumns;
        return position >= last / columns * columns;
    }

    public final void showChoiceSheet(SheetBuilder sheet, int id, String title, String key, ArrayList entries) {
        int size = entries.size();
        String[] labels = new String[size];
        String[] values = new String[size];
        String[] details = new String[size];
        // The three arrays are parallel: index i of each comes from entry i.
        for (int i2 = 0; i2 < size; i2++) {
            labels[i2] = ((ChoiceEntry) entries.get(i2)).label;
            values[i2] = ((ChoiceEntry) entries.get(i2)).value;
            details[i2] = ((ChoiceEntry) entries.get(i2)).detail;
        }
        ChoiceSelectAction onSelect = new ChoiceSelectAction(this, key);
        ChoiceDismissAction onDismiss = new ChoiceDismissAction(this, key);
        sheet.showList(id, title, new ChoiceListController(this, onSelect, labels, details, values, null, onDismiss));
    }

    /** Rebuilds the grid pages for the selected row, its page dots and icon preloads. */
    public final void rebuildPages() {
        // The row falls back from selectedRow to defaultRow, then to 0, when each is negative.
        int row = this.selectedRow;
        if (row < 0) {
            row = defaultRow;
            if (row < 0) {
                row = 0;
            }
        }
        this.pages = buildPages(row);
        updateShufflePill();
        List pages = this.pages;
        if (pages != null && !pages.isEmpty()) {
            // At most 12 dots are drawn. currentPage is clamped into that range, so it never
            // exceeds 11 after a rebuild, even with more pages.
            int count = Math.min(this.pages.size(), 12);
            currentPage = Math.min(currentPage, count - 1);
            pageDots.removeAllViews();
            int gone = 8;
            // A single page shows no dots, whatever showPageDots says.
            if (count <= 1) {
                pageDots.setVisibility(8);
            } else {
                pageDots.setVisibility(showPageDots ? 0 : gone);
                float density = this.density;
                // At density 2 this gives 9 px dots with 7 px side margins.
                int dotSize = (int) (4.5F * density);
                int dotMargin = (int) (density * 3.5F);
                for (int index = 0; index < count; index++) {
                    View dot = new View(this);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(1);
                    drawable.setColor(-1);
                    dot.setBackground(drawable);
                    dot.setAlpha(index == currentPage ? 1.0F : 0.35F);
                    dot.setFocusable(false);
                    dot.setClickable(true);
                    dot.setOnClickListener(new IndexedClickListener(index, 1, this));
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                    params.setMargins(dotMargin, 0, dotMargin, 0);
                    pageDots.addView(dot, params);
                }
            }
            for (ShelfEntry entry : (List<ShelfEntry>) this.pages) {
                ConcurrentHashMap cache = IconLoader.cache;
                if (entry != null) {
                    String source = entry.source;
                    // Icons are preloaded only for entries that have a non-blank source and are
                    // not already cached by id.
                    if (source != null && !source.trim().isEmpty() && !IconLoader.isCached(entry.id)) {
                        IconLoader.load(this, entry, null);
                    }
                }
            }
            showPage(currentPage, 0);
            refreshPageState();
            return;
        }
        // Reached when buildPages gives null or an empty list.
        showEmptyPage();
    }

    /** Formats minutes after midnight in the device's time format. */
    public final String formatMinutes(int minutes) {
        Calendar instance = Calendar.getInstance();
        // Field 11 is HOUR_OF_DAY and 12 is MINUTE. For example, 605 gives 10:05. The date and
        // seconds stay at the current time.
        instance.set(11, minutes / 60);
        instance.set(12, minutes % 60);
        return String.valueOf(AppearancePrefs.formatTime(DateFormat.getTimeFormat(this).format(instance.getTime())));
    }

    public final void showRemapMenu(int keyCode) {
        PopupWindow[] windows = new PopupWindow[1];
        LinearLayout layout = openPopupMenu(true, windows, 380);
        addPopupRow(layout, null, com.elsano.tvos.R.drawable.ic_remote,
                getString(com.elsano.tvos.R.string.remap_choose, LauncherUtils.keyName(keyCode)), null, false, null)
                .setFocusable(false);
        String[][] actions = {{"recents", null}, {"home", null}, {"back", null}, {"playpause", null}, {"mute", null},
                {"settings", null}, {"none", null}};
        int[] icons = {com.elsano.tvos.R.drawable.ic_recents, com.elsano.tvos.R.drawable.ic_apps,
                com.elsano.tvos.R.drawable.ic_folder_out, com.elsano.tvos.R.drawable.ic_power,
                com.elsano.tvos.R.drawable.ic_sound, com.elsano.tvos.R.drawable.ic_settings,
                com.elsano.tvos.R.drawable.ic_delete};
        // The count of 7 matches the length of both actions and icons. They pair by index.
        for (int i2 = 0; i2 < 7; i2++) {
            String action = actions[i2][0];
            addPopupRow(layout, windows[0], icons[i2], LauncherUtils.actionLabel(this, action), null, false,
                    new RemapTask(this, keyCode, action, 0));
        }
        addPopupRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_palette,
                getString(com.elsano.tvos.R.string.remap_launcher_setting), "\u203a", false,
                new IndexedTask(keyCode, 4, this));
        addPopupRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_tune, "System Function", "\u203a", false,
                new IndexedTask(keyCode, 5, this));
        PackageManager packageManager = getPackageManager();
        // Only activities in the leanback launcher category are offered. They are sorted by label,
        // and this package is skipped.
        List apps = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0);
        Collections.sort(apps, new AppLabelComparator(packageManager, 1));
        for (ResolveInfo info : (List<ResolveInfo>) apps) {
            String packageName = info.activityInfo.packageName;
            if (packageName.equals(getPackageName())) {
                continue;
            }
            ImageView icon = (ImageView) addPopupRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_apps,
                    getString(com.elsano.tvos.R.string.remap_open_app, info.loadLabel(packageManager)), null, false,
                    new RemapTask(this, keyCode, packageName, 1)).findViewById(com.elsano.tvos.R.id.icon);
            // The tint is cleared so the app's own icon keeps its colours.
            icon.setImageTintList(null);
            icon.setImageDrawable(info.loadIcon(packageManager));
        }
    }

    public final boolean isOverlayVisible() {
        View overlay = overlayFrame;
        return overlay != null && overlay.getVisibility() == 0;
    }

    /** Re-arms the screensaver and idle clock timers from the appearance prefs. */
    public final void resetIdleTimers() {
        Handler handler = this.handler;
        ActivityTask screensaver = screensaverTask;
        // Any pending run is removed before reposting, so at most one screensaver callback is
        // queued.
        handler.removeCallbacks(screensaver);
        if (inForeground && getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)) {
            handler.postDelayed(screensaver,
                    LauncherUtils.screensaverMinutes[Math.max(0,
                            Math.min(5, getSharedPreferences("appearance", 0).getInt("aerial_timeout", 2)))]
                    * 60000L);
        }
        ActivityTask idleClock = this.idleClockTask;
        handler.removeCallbacks(idleClock);
        // A pending clock tick is cancelled here, and the flag is cleared with it.
        if (clockTickPending) {
            clockTickPending = false;
            handler.removeCallbacks(clockTick);
        }
        float[] levels = AppearancePrefs.levels;
        int seconds = getSharedPreferences("appearance", 0).getInt("cw_idle_timer", 0);
        // A timer of 0 or less disables the idle clock. It is also never armed in the background
        // or with a live background mode.
        if (seconds > 0 && inForeground && !AppearancePrefs.isLiveBackground(AppearancePrefs.backgroundMode(this))) {
            // The long multiplier keeps large second counts from overflowing int.
            handler.postDelayed(idleClock, seconds * 1000L);
        }
    }

    public final void showToast(String message) {
        // Messages over 120 characters become the first 117 plus an ellipsis, 118 in all. Duration
        // 1 is LENGTH_LONG.
        Toast.makeText(this, message.length() > 120 ? message.substring(0, 117) + "\u2026" : message, 1).show();
    }
}
