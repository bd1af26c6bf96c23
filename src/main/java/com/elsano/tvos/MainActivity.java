package com.elsano.tvos;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActivityAction;
import unnamed.ActivityRunnable;
import unnamed.CardItem;
import unnamed.ContentStore;
import unnamed.DialogHost;
import unnamed.DisplayScale;
import unnamed.EntryRecord;
import unnamed.IndexedComparator;
import unnamed.ItemAdapter;
import unnamed.ItemListener;
import unnamed.MainCallback;
import unnamed.MainController;
import unnamed.MainListener;
import unnamed.MainObserver;
import unnamed.MediaEntry;
import unnamed.MotionHandle;
import unnamed.ProfileData;
import unnamed.QueueState;
import unnamed.Shapes;
import unnamed.SheetController;
import unnamed.StaticRunnable;
import unnamed.StatusMonitor;
import unnamed.TimeFormat;
import unnamed.ViewBinder;

/**
 * Launcher activity. Its state lives in public fields, and the static tables below are read in
 * pairs by index.
 */
public class MainActivity extends Activity implements ItemListener {

  public static String launchTarget;
  public static int launchCount;
  public static String launchSource;
  public static MainActivity instance;
  public static boolean restarted;
  public static int defaultColumns = 6;
  /**
   * Volatile so that a write on one thread is seen by tasks running on the executors.
   */
  public static volatile boolean exiting;
  public static final PathInterpolator EASE_OUT_QUINT = new PathInterpolator(0.23F, 1.0F, 0.32F, 1.0F);
  public static final PathInterpolator EASE_SHEET = new PathInterpolator(0.32F, 0.72F, 0.0F, 1.0F);
  public static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator(1.6F);
  public static final PathInterpolator EASE_EMPHASIZED = new PathInterpolator(0.3F, 0.0F, 0.15F, 1.0F);
  public static final PathInterpolator EASE_SOFT = new PathInterpolator(0.2F, 0.6F, 0.2F, 1.0F);
  public static final PathInterpolator EASE_GENTLE = new PathInterpolator(0.2F, 0.8F, 0.2F, 1.0F);
  /**
   * A single-thread executor runs submitted tasks one at a time, in submission order, off the main
   * thread. The same holds for the other executors below.
   */
  public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
  public static final String[] INTERVAL_LABELS = {"15 seconds", "30 seconds", "1 minute", "5 minutes",
      "10 minutes", "30 minutes", "1 hour", "Custom"};
  /**
   * Pairs with INTERVAL_LABELS by index. "Custom", the eighth label, has no seconds value here, so
   * that choice must be handled before indexing this array.
   */
  public static final int[] INTERVAL_SECONDS = {15, 30, 60, 300, 600, 1800, 3600};
  /**
   * Pairs with CONTROL_BUTTON_KEYS by index, so keep both in the same order.
   */
  public static final int[] CONTROL_BUTTON_IDS = {R.id.btnWifi, R.id.btnBluetooth,
      R.id.btnAssistant, R.id.btnSettings};
  public static final String[] CONTROL_BUTTON_KEYS = {"wifi", "bluetooth", "assistant", "settings"};
  /**
   * Each row holds a display name, a DNS hostname and a short description.
   */
  public static final String[][] DNS_PROVIDERS = {{"AdGuard DNS", "dns.adguard-dns.com", "Blocks ads and trackers"},
      {"AdGuard Family Protection", "family.adguard-dns.com", "Also blocks adult sites"},
      {"AdGuard Non-filtering", "unfiltered.adguard-dns.com", "Fast and private, blocks nothing"}};
  /**
   * Each row holds an app name, its Android package name and a short description.
   */
  public static final String[][] VPN_APPS = {{"Proton VPN", "ch.protonvpn.android", "Free plan, no ads or data limit"},
      {"Riseup VPN", "se.leap.riseupvpn", "Free, run by a volunteer collective"},
      {"WireGuard", "com.wireguard.android", "Fast open-source tunnel; needs your own server"}};
  public static final int[] ACTION_ICONS = {R.drawable.ic_add, R.drawable.ic_download,
      R.drawable.ic_cast};
  public static final String[] AD_DOMAINS = {"doubleclick.net", "ad.doubleclick.net", "googleadservices.com",
      "googlesyndication.com", "pagead2.googlesyndication.com", "adservice.google.com", "google-analytics.com",
      "2mdn.net", "adnxs.com", "adsrvr.org", "criteo.com", "taboola.com", "outbrain.com", "pubmatic.com",
      "rubiconproject.com", "openx.net", "amazon-adsystem.com", "moatads.com", "adsafeprotected.com",
      "scorecardresearch.com", "quantserve.com", "ads.yahoo.com", "ads.twitter.com", "static.ads-twitter.com",
      "ads.linkedin.com", "ads.tiktok.com", "analytics.tiktok.com", "bat.bing.com", "clarity.ms", "hotjar.com",
      "mixpanel.com", "app-measurement.com", "adcolony.com", "applovin.com", "unityads.unity3d.com",
      "ads.mopub.com", "vungle.com", "chartboost.com", "inmobi.com", "smaato.net"};
  public static final String[] TEST_DOMAINS = {"wikipedia.org", "example.com", "github.com", "bbc.co.uk", "apple.com"};
  // Settings shortcuts: label, settings intent action, icon.
  public static final Object[][] SETTINGS_SHORTCUTS = {{"Network & Internet", "android.settings.WIRELESS_SETTINGS",
      R.drawable.ic_airplay},
      {"Apps", "android.settings.APPLICATION_SETTINGS", R.drawable.ic_apps},
      {"All Apps", "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS", R.drawable.ic_cards},
      {"Default Apps", "android.settings.MANAGE_DEFAULT_APPS_SETTINGS", R.drawable.ic_dock},
      {"Language", "android.settings.LOCALE_SETTINGS", R.drawable.ic_language},
      {"Keyboard", "android.settings.INPUT_METHOD_SETTINGS", R.drawable.ic_keyboard},
      {"Accessibility", "android.settings.ACCESSIBILITY_SETTINGS", R.drawable.ic_accessibility},
      {"Captions", "android.settings.CAPTIONING_SETTINGS", R.drawable.ic_textformat},
      {"Voice Input", "android.settings.VOICE_INPUT_SETTINGS", R.drawable.ic_assistant},
      {"Privacy", "android.settings.PRIVACY_SETTINGS", R.drawable.ic_eye},
      {"Location", "android.settings.LOCATION_SOURCE_SETTINGS", R.drawable.ic_location},
      {"Security", "android.settings.SECURITY_SETTINGS", R.drawable.ic_shield},
      {"Notifications", "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", R.drawable.ic_bell},
      {"Screen Saver", "android.settings.DREAM_SETTINGS", R.drawable.ic_standby},
      {"Cast", "android.settings.CAST_SETTINGS", R.drawable.ic_cast}};
  /**
   * Pairs with SLEEP_TIMEOUT_LABELS by index; both hold seven entries, and these are milliseconds.
   */
  public static final int[] SLEEP_TIMEOUTS_MS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
  public static final String[] SLEEP_TIMEOUT_LABELS = {"15 seconds", "30 seconds", "1 minute", "2 minutes",
      "5 minutes", "10 minutes", "30 minutes"};
  /**
   * Pairs with TEXT_SCALE_LABELS by index, just as ANIMATION_SCALES pairs with its labels, where 0
   * is shown as "Off".
   */
  public static final float[] TEXT_SCALES = {0.85F, 1.0F, 1.15F, 1.3F};
  public static final String[] TEXT_SCALE_LABELS = {"Small", "Default", "Large", "Largest"};
  public static final float[] ANIMATION_SCALES = {0.0F, 0.5F, 1.0F, 1.5F, 2.0F};
  public static final String[] ANIMATION_SCALE_LABELS = {"Off", "0.5x", "1x", "1.5x", "2x"};
  public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
  public static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor();
  public static final float[] DEPTH_STEPS;
  public static final float[] DEPTH_OFFSETS;
  public static final float[] DEPTH_SCALES;
  public ImageView logoView;
  public long lastFocusTime;
  public int focusIndex;
  public TextView titleView;
  public boolean menuOpen;
  public ValueAnimator scrollAnimator;
  public boolean wifiEnabled;
  public ImageView avatarView;
  public ValueAnimator fadeAnimator;
  public boolean scrolling;
  public View wifiPanel;
  public TextView clockView;
  public float dragStartY;
  public float scrollOffset;
  public boolean bluetoothEnabled;
  public TextView dateView;
  public int selectedRow;
  public boolean scanning;
  public View headerView;
  public int selectedColumn;
  public boolean flinging;
  public View footerView;
  public SheetController sheetController;
  public TextView statusView;
  public FrameLayout overlayContainer;
  public LinearLayout dockRow;
  public View overlayScrim;
  public View networkPanel;
  public LinearLayout appRow;
  public String searchQuery;
  public DialogHost dialogHost;
  public TextView hintView;
  public View searchPanel;
  public boolean pendingRefresh;
  public boolean vpnActive;
  public ImageView wallpaperView;
  public TextView searchField;
  public boolean refreshing;
  public boolean dnsActive;
  public LinearLayout controlRow;
  public LinearLayout searchResults;
  public boolean settingsOpen;
  public boolean adBlockEnabled;
  public GradientDrawable focusBackground;
  public float touchStartX;
  public boolean controlCenterOpen;
  public String dnsHost;
  public int focusColor;
  public LinearLayout dnsList;
  public ViewGroup rootView;
  public float touchStartY;
  public boolean keyboardVisible;
  public EntryRecord currentEntry;
  public View dimView;
  public boolean dragging;
  public boolean screensaverActive;
  public boolean dnsChecked;
  public ImageView backdropView;
  public long touchDownTime;
  public boolean screensaverEnabled;
  public String vpnPackage;
  public MotionHandle focusMotion;
  public boolean networkChecked;
  public FrameLayout previewContainer;
  public int screensaverDelay;
  public String ipAddress;
  public ViewBinder rowBinder;
  public boolean longPressed;
  public String screensaverSource;
  public View previewView;
  public FrameLayout screensaverContainer;
  public String gatewayAddress;
  public ViewBinder gridBinder;
  public MotionHandle screensaverMotion;
  public String macAddress;
  public MotionHandle previewMotion;
  public ImageView screensaverImage;
  public boolean pingRunning;
  public QueueState queueState;
  public View speedPanel;
  public FrameLayout gridContainer;
  public int scrollState;
  public volatile long lastInteraction;
  public boolean speedTestRunning;
  public int layoutMode;
  public ImageView heroImage;
  public long lastKeyTime;
  public boolean wifiScanPending;
  public ContentStore contentStore;
  public TextView heroTitle;
  public DecelerateInterpolator scrollInterpolator;
  public ValueAnimator pulseAnimator;
  public boolean tabsVisible;
  public FrameLayout contentFrame;
  public View heroScrim;
  /**
   * Boxed, so null is a third state apart from true and false.
   */
  public Boolean darkTheme;
  public MotionHandle panelMotion;
  public HorizontalScrollView tabScroll;
  public String currentPackage;
  public RecyclerView gridList;
  public boolean panelVisible;
  public LinearLayout tabRow;
  public ItemAdapter rowAdapter;
  public GlassView heroGlass;
  public boolean heroVisible;
  public float tabOffset;
  public RecyclerView rowList;
  public ItemAdapter gridAdapter;
  public long lastScrollTime;
  public int panelIndex;
  public float swipeStartX;
  public FrameLayout mainFrame;
  public FrameLayout detailContainer;
  public long panelOpenedAt;
  public float swipeStartY;
  public FrameLayout dockFrame;
  public View detailView;
  public float swipeVelocity;
  public boolean started;
  public GestureDetector gestureDetector;
  public long lastPanelTime;
  public float swipeProgress;
  public GlassView dockGlass;
  public int panelSelection;
  public ImageView dockIcon;
  public StatusMonitor statusMonitor;
  public String panelTitle;
  public boolean swipeActive;
  public View dockHighlight;
  public float detailScale;
  public long swipeStartTime;
  public ImageView blurView;
  public boolean detailOpen;
  public boolean panelAnimating;
  public Bitmap blurBitmap;
  public boolean detailLoading;
  public ProfileData profile;
  public boolean blurReady;
  public boolean gridVisible;
  public int panelWidth;
  public FrameLayout launchOverlay;
  public boolean gridLoaded;
  public long screensaverStartTime;
  public int panelHeight;
  public Bitmap snapshotBitmap;
  public ImageView launchIcon;
  public boolean gridAnimating;
  public int panelOffset;
  public long gridLoadTime;
  public boolean snapshotPending;
  public HashMap iconCache;
  public float screensaverAlpha;
  public long panelCloseTime;
  public int snapshotGeneration;
  public List apps;
  public ValueAnimator screensaverAnimator;
  public String panelKey;
  public ScrollView settingsScroll;
  public Bitmap previousSnapshot;
  public boolean resumed;
  public TextView settingsTitle;
  public boolean panelPinned;
  public boolean windowFocused;
  public boolean settingsAnimating;
  public boolean panelDirty;
  public int screenWidth;
  public int settingsIndex;
  public int panelCount;
  public String lastWallpaper;
  public LinearLayout launchRow;
  public float settingsOffset;
  public View launchScrim;
  public float settingsProgress;
  /**
   * -1 stands for no position.
   */
  public int focusedPosition = -1;
  public int selectedPosition = -1;
  /**
   * A plain LruCache counts entries, so each of these caches holds at most the number of items
   * given.
   */
  public LruCache bannerCache = new LruCache<>(3);
  public final LruCache thumbnailCache = new LruCache<>(4);
  /**
   * Backed by a WeakHashMap, so a view drops out once nothing else holds it, without explicit
   * removal.
   */
  public final Set trackedViews = Collections.newSetFromMap(new WeakHashMap<>());
  public int columns = 6;
  public String lastQuery = "";
  /**
   * Both handlers post to the main looper, so their callbacks run on the UI thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final MainCallback mainCallback = new MainCallback(this);
  public final ActivityRunnable refreshTask = new ActivityRunnable(this, 5);
  public final ActivityAction hideOverlayAction = new ActivityAction(this, 11);
  public final ActivityAction showOverlayAction = new ActivityAction(this, 12);
  public final MainListener mainListener = new MainListener(this);
  public final MainObserver mainObserver = new MainObserver(this);
  public long animationDuration = 240L;
  public PathInterpolator animationInterpolator = MainActivity.EASE_GENTLE;
  public final StaticRunnable idleRunnable = new StaticRunnable(0);
  public final WeakHashMap viewStates = new WeakHashMap<>();
  public final LruCache posterCache = new LruCache<>(3);
  public final LruCache backdropCache = new LruCache<>(3);
  public final ActivityAction clockAction = new ActivityAction(this, 17);
  public ArrayList rows = new ArrayList<>();
  public final ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
  public volatile boolean loadAllowed = true;
  public final Handler uiHandler = new Handler(Looper.getMainLooper());
  public boolean clockRunning = false;
  public final ActivityRunnable clockTask = new ActivityRunnable(this, 0);
  public final ActivityRunnable wifiTask = new ActivityRunnable(this, 1);
  public final ActivityRunnable bluetoothTask = new ActivityRunnable(this, 2);
  public final ActivityRunnable batteryTask = new ActivityRunnable(this, 3);
  public boolean screensaverScheduled = false;
  public final float[] depthValues = new float[5];
  public final ActivityAction screensaverAction = new ActivityAction(this, 18);
  public Runnable pendingAction = new StaticRunnable(0);
  public final Set animatedViews = Collections.newSetFromMap(new WeakHashMap<>());
  public final ActivityRunnable networkTask = new ActivityRunnable(this, 4);
  public final MainListener panelListener = new MainListener(this);
  public ArrayList panelItems = new ArrayList<>();
  public ArrayList panelViews = new ArrayList<>();
  public final ArrayList wifiNetworks = new ArrayList<>();
  public final ArrayList savedNetworks = new ArrayList<>();
  public final ActivityAction wifiScanAction = new ActivityAction(this, 21);
  public final ActivityAction pingAction = new ActivityAction(this, 23);
  public int selectedNetwork = -1;
  public ArrayList tabs = new ArrayList<>();
  public final WeakHashMap tabViews = new WeakHashMap<>();
  public final SparseArray tabContent = new SparseArray<>();
  public int pageIndex = 1;
  public String tabKey = "";
  public int swipeLimit = Integer.MAX_VALUE;
  public final HashSet loadedKeys = new HashSet<>();
  public final MainController mainController = new MainController(this);
  public final LruCache imageCache = new LruCache<>(12);
  public final ArrayList snapshotQueue = new ArrayList<>();
  public final ExecutorService snapshotExecutor = Executors.newSingleThreadExecutor();
  public final ActivityRunnable snapshotTask = new ActivityRunnable(this, 6);
  public final ArrayList recentItems = new ArrayList<>();

  static {
    new PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F);
    DEPTH_STEPS = new float[]{0.0F, 0.3F, 0.5F, 0.65F, 0.8F};
    DEPTH_OFFSETS = new float[]{0.0F, 0.1356F, 0.19F, 0.2F, 0.219F};
    DEPTH_SCALES = new float[]{1.0F, 0.972F, 0.926F, 0.88F, 0.84F};
  }

  // Index of the array value closest to the given one (first wins on ties).
  public static int nearestIndex(float[] values, float target) {
    // With an empty array the result is 0.
    int best = 0;
    for (int index = 1; index < values.length; index++) {
      if (Math.abs(values[index] - target) < Math.abs(values[best] - target)) {
        best = index;
      }
    }
    return best;
  }

  public static boolean containsTitle(ArrayList list, CardItem card) {
    for (CardItem item : (ArrayList<CardItem>) list) {
      String title = item.title;
      // The match ignores case. List items with a null title are skipped, and a card with a null
      // title never matches.
      if (title != null && title.equalsIgnoreCase(card.title)) {
        return true;
      }
    }
    return false;
  }

  // Rounded dark tile with a gradient fill and a faint gradient outline.
  public static void drawIconBackground(Canvas canvas, int size) {
    float extent = size;
    // The corner radius is 23% of the side, so a 100 px tile gets radius 23. The inset outline
    // reuses the same radius.
    float radius = 0.23F * extent;
    RectF bounds = new RectF(0.0F, 0.0F, extent, extent);
    // Flags 5 combine anti-aliasing and dithering, smoothing both the rounded edge and the
    // gradient.
    Paint paint = new Paint(5);
    Shader.TileMode mode;
    paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, extent, -12961220, -15592940,
        mode = Shader.TileMode.CLAMP));
    Path path = new Path();
    Shapes.addRoundedRect(path, bounds, radius);
    canvas.drawPath(path, paint);
    paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, extent, 1090519039, 184549375, mode));
    paint.setStyle(Paint.Style.STROKE);
    // The stroke is 1/40 of the side and at least 1 px: a 100 px tile gives 2.5, a 20 px tile
    // gives 1.
    paint.setStrokeWidth(Math.max(1.0F, extent / 40.0F));
    // A stroke is centred on its path, so insetting by half its width keeps the outline fully
    // inside the tile instead of half clipped at the edges.
    bounds.inset(paint.getStrokeWidth() / 2.0F, paint.getStrokeWidth() / 2.0F);
    Path outline = new Path();
    Shapes.addRoundedRect(outline, bounds, radius);
    canvas.drawPath(outline, paint);
  }

  // Parses a saved-network listing into {id, name} pairs, skipping header lines.
  public static ArrayList parseNetworkList(String output) {
    ArrayList list = new ArrayList<>();
    String[] lines = output.split("\n");
    for (String rawLine : lines) {
      String line = rawLine.trim();
      if (!line.isEmpty() && !line.startsWith("Network Id") && !line.startsWith("Network list")) {
        // Splitting on two or more spaces keeps a name that contains single spaces in one column.
        String[] columns = line.split(" {2,}");
        // Only lines whose first column is all digits are kept, and anything past the second
        // column is dropped.
        if (columns.length >= 2 && columns[0].matches("\\d+")) {
          list.add(new String[]{columns[0], columns[1].trim()});
        }
      }
    }
    return list;
  }

  // Parses scan results into {name, flags, signal} rows, keeping the strongest entry per name.
  public static ArrayList parseScanResults(String output) {
    LinkedHashMap map = new LinkedHashMap<>();
    String[] lines = output.split("\n");
    for (String line : lines) {
      String[] columns = line.trim().split(" +");
      // Only rows with at least five space-separated columns count as results, and their first
      // column must contain a colon (char 58). Header and blank lines fall out here.
      if (columns.length >= 5 && columns[0].indexOf(58) >= 0) {
        int end = columns.length - 1;
        String flags;
        // A trailing column starting with "[" is the flags field and is kept out of the name.
        // Without one, the name runs to the last column.
        if (columns[end].startsWith("[")) {
          flags = columns[end];
        } else {
          flags = "";
        }
        if (flags.isEmpty()) {
          end = columns.length;
        }
        StringBuilder builder = new StringBuilder();
        // The name is every column from index 4 on, rejoined with single spaces, so runs of spaces
        // inside a name collapse to one.
        for (int index = 4; index < end; index++) {
          builder.append(builder.length() > 0 ? " " : "");
          builder.append(columns[index]);
        }
        String name = builder.toString();
        // A row that has flags but nothing between column 3 and them has an empty name and is
        // dropped.
        if (!name.isEmpty()) {
          int signal;
          try {
            // Column 2 is the signal. A row whose signal is not an integer is skipped rather than
            // failing the whole parse.
            signal = Integer.parseInt(columns[2]);
          } catch (NumberFormatException e) {
            continue;
          }
          String[] existing = (String[]) map.get(name);
          // A later row replaces an earlier one of the same name only when its signal is strictly
          // higher, so on a tie the first row stays. The stored signal was written by
          // String.valueOf, so parsing it again cannot throw.
          if (existing == null || Integer.parseInt(existing[2]) < signal) {
            map.put(name, new String[]{name, flags, String.valueOf(signal)});
          }
        }
      }
    }
    // The map keeps first-seen order until the sort below.
    ArrayList list = new ArrayList<>(map.values());
    Collections.sort(list, new IndexedComparator(8));
    return list;
  }

  // First user-perceived character of the trimmed text, or null when it is empty.
  public static String firstGrapheme(String text) {
    String trimmed = text.trim();
    if (trimmed.isEmpty()) {
      return null;
    }
    // Character boundaries keep a base letter with its combining marks, or a symbol spanning
    // several chars, together where charAt(0) would split them.
    BreakIterator iterator = BreakIterator.getCharacterInstance();
    iterator.setText(trimmed);
    int next = iterator.next();
    // If no boundary after the start is reported, the whole trimmed text is returned.
    if (next <= 0) {
      return trimmed;
    }
    return trimmed.substring(0, next);
  }

  public static int scaledCount(int count) {
    float scale = DisplayScale.factor();
    // The count grows with the display factor as (0.35 + 0.65 × factor) times the base. It is
    // capped at one and a half times the base, using integer division, and never drops below 2.
    // For example, 6 at factor 1.0 stays 6. At factor 2.0 it would be round(9.9) = 10, which is
    // capped to 9. A base of 1 always yields 2.
    return Math.max(2, Math.min(count * 3 / 2, Math.round((scale * 0.65F + 0.35F) * count)));
  }

  public static CardItem toCardItem(MediaEntry entry) {
    CardItem item = new CardItem();
    item.title = entry.title;
    item.detail = entry.detail;
    String posterUrl = entry.posterUrl;
    // A null or empty poster URL falls back to the backdrop URL, which is used as is even if null.
    item.imageUrl = posterUrl != null && !posterUrl.isEmpty() ? entry.posterUrl : entry.backdropUrl;
    String age = "";
    item.key = "";
    item.progress = -1.0F;
    double rating = entry.rating;
    if (rating > 0.0) {
      // Ratings of zero or below leave the rating unset. Locale.US keeps the decimal point a dot
      // whatever the device locale, so 8 shows as "8.0".
      item.rating = String.format(Locale.US, "%.1f", Double.valueOf(rating));
    }
    StringBuilder builder = new StringBuilder();
    String primaryInfo = entry.primaryInfo;
    if (primaryInfo != null && !primaryInfo.isEmpty()) {
      builder.append(entry.primaryInfo);
    }
    String secondaryInfo = entry.secondaryInfo;
    if (secondaryInfo != null && !secondaryInfo.isEmpty()) {
      if (builder.length() > 0) {
        builder.append("  \u00b7  ");
      }
      builder.append(entry.secondaryInfo);
    }
    long updatedAt = entry.updatedAt;
    if (updatedAt > 0L) {
      String[] labels = TimeFormat.labels;
      if (updatedAt > 0L) {
        // Elapsed whole minutes. For example, 90 gives "1 h ago", 1500 gives "Yesterday" and 3000
        // gives "2 days ago". A timestamp in the future gives a negative count and reads "Just
        // now".
        long minutes = (System.currentTimeMillis() - updatedAt) / 60000L;
        if (minutes < 1L) {
          age = "Just now";
        } else if (minutes < 60L) {
          age = minutes + " min ago";
        } else if (minutes < 1440L) {
          age = minutes / 60L + " h ago";
        } else if (minutes < 2880L) {
          age = "Yesterday";
        } else {
          age = minutes / 1440L + " days ago";
        }
      }
      // With no info text the subtitle is the age alone. Otherwise the age follows the info after
      // the same separator.
      item.subtitle = builder.length() > 0 ? builder.toString() + "  \u00b7  " + age : age;
      return item;
    }
    // Without a timestamp the subtitle is only the info text, possibly empty.
    item.subtitle = builder.toString();
    return item;
  }
}
