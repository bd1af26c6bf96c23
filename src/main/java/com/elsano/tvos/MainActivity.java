package com.elsano.tvos;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.tv.TvContract;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.BreakIterator;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import unnamed.ActionClickListener;
import unnamed.ActionRunnable2;
import unnamed.ActionRunnable3;
import unnamed.ActionRunnable;
import unnamed.ActionTask;
import unnamed.ActivityCallbacks;
import unnamed.ActivityHolder;
import unnamed.BackgroundTask;
import unnamed.ActivityOutlineProvider;
import unnamed.ActivityTask2;
import unnamed.ActivityTask;
import unnamed.ActivityUiTask;
import unnamed.AdbHelper;
import unnamed.Anchor;
import unnamed.AnimTask;
import unnamed.AnimatedToggleView;
import unnamed.ApiCompat;
import unnamed.AppInfo;
import unnamed.AppLabelComparator;
import unnamed.AppListAdapter;
import unnamed.ClickAction;
import unnamed.CustomBanners;
import unnamed.CustomFrameLayout;
import unnamed.AppActionTask;
import unnamed.ActivityActionTask;
import unnamed.AppUsage;
import unnamed.AppearancePrefs;
import unnamed.ArgumentList;
import unnamed.ArtLoadedCallback;
import unnamed.ArticleFetcher;
import unnamed.ArtworkPickListener;
import unnamed.AvatarClickListener;
import unnamed.AvatarResources;
import unnamed.BackgroundTask2;
import unnamed.BackgroundTask3;
import unnamed.BackupManager;
import unnamed.BackupTask2;
import unnamed.BackupTask;
import unnamed.BannerUtils;
import unnamed.BitmapBlurer;
import unnamed.BitmapCache;
import unnamed.BitmapCallback2;
import unnamed.BitmapLoadCallback;
import unnamed.BitmapLoadTask;
import unnamed.BitmapSaveTask;
import unnamed.BitmapTask3;
import unnamed.BitmapTask;
import unnamed.BluetoothScanReceiver;
import unnamed.BlurCaptureTask;
import unnamed.BootToggleAction;
import unnamed.CacheDefaults;
import unnamed.Callback2;
import unnamed.CardClickListener;
import unnamed.CardViewHolder;
import unnamed.CardTintTask;
import unnamed.CarouselView;
import unnamed.GroupedEntry;
import unnamed.ChannelLogoTask;
import unnamed.PackageFilters;
import unnamed.ChoiceCallback;
import unnamed.ColorScaleUpdateListener;
import unnamed.ColorUtils;
import unnamed.ConnectionCallback;
import unnamed.ContentViewSupplier;
import unnamed.ControlCenterTiles;
import unnamed.QueuedAction;
import unnamed.CountedKey;
import unnamed.DebloatUtils;
import unnamed.DeferredActionTask;
import unnamed.DelayedTask;
import unnamed.DelayedUpdate;
import unnamed.DialogAction;
import unnamed.DepthWallpaper;
import unnamed.DialogClickHandler;
import unnamed.DismissFadeListener;
import unnamed.DispatchRunnable;
import unnamed.DispatchTask;
import unnamed.DisplayScale;
import unnamed.DensityPreviewView;
import unnamed.DpadKeyFilter;
import unnamed.HomeKeyListener;
import unnamed.EditorDoneListener;
import unnamed.FadeEndAction;
import unnamed.FocusAfterMoveListener;
import unnamed.FocusAnimator2;
import unnamed.FocusChangeHandler;
import unnamed.FocusEffectListener;
import unnamed.FocusHighlightListener2;
import unnamed.FocusOnIdleListener;
import unnamed.FocusScaleListener2;
import unnamed.FocusScaleListener;
import unnamed.FocusScrollListener;
import unnamed.FocusTracker;
import unnamed.FontLoader;
import unnamed.FractalGlassOptions;
import unnamed.FrameCallbackRunner;
import unnamed.FrameSource;
import unnamed.HideOverlayTask;
import unnamed.HomeItem;
import unnamed.MenuItem;
import unnamed.HsvSliderListener;
import unnamed.IconLoader;
import unnamed.IconPackUtils;
import unnamed.ImageFadeTask;
import unnamed.ImageUtils;
import unnamed.IndexCallback;
import unnamed.IndexedFloats;
import unnamed.IntOptionListener;
import unnamed.IntentLaunchTask;
import unnamed.ItemListener;
import unnamed.ItemSource;
import unnamed.KeyHandler;
import unnamed.LazyValueSupplier;
import unnamed.LanguageEntry;
import unnamed.LaunchRequest;
import unnamed.LauncherActionTask;
import unnamed.LauncherItem;
import unnamed.LauncherUtils;
import unnamed.LiquidGlassRenderer;
import unnamed.ListRunnableClickListener;
import unnamed.ListenerAction;
import unnamed.TvUtils;
import unnamed.MainActivityAction;
import unnamed.MainActivityCallbacks;
import unnamed.MainActivityTask2;
import unnamed.MainActivityTask3;
import unnamed.MainActivityTask4;
import unnamed.MainActivityTask;
import unnamed.MainLoadTask;
import unnamed.Media;
import unnamed.MediaFileInfo;
import unnamed.MediaMetadataUtils;
import unnamed.MenuActionRunnable;
import unnamed.MenuActionTask2;
import unnamed.MenuActionTask;
import unnamed.ImageLoadCallback;
import unnamed.MultiAnimatorListener;
import unnamed.NetworkChangeCallback;
import unnamed.NewsFeeds;
import unnamed.NoOpListener;
import unnamed.NoOverlapFrameLayout;
import unnamed.NoOverlapLinearLayout;
import unnamed.OnlineWallpapers;
import unnamed.OnSelectionListener;
import unnamed.OutlineClip;
import unnamed.OutlineProvider;
import unnamed.OutlineShadows;
import unnamed.PackageActionTask;
import unnamed.PaletteLoader;
import unnamed.PanelAction;
import unnamed.PermissionUtils;
import unnamed.PillView;
import unnamed.PopupDismissListener2;
import unnamed.PopupDismissListener;
import unnamed.PopupMenuTask;
import unnamed.PopupRevealer;
import unnamed.PreDrawHandler;
import unnamed.PrefsActionHandler;
import unnamed.ProcessKillRunnable;
import unnamed.ProfileAvatar;
import unnamed.QuickToggles;
import unnamed.RecentAppsStrip;
import unnamed.RefreshTask;
import unnamed.RenderEffectUtil;
import unnamed.RestoreCallback;
import unnamed.ResultConsumer;
import unnamed.RevealAnimTask;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import unnamed.RoundedOutlineProvider;
import unnamed.RowViews;
import unnamed.RunnableTask;
import unnamed.ScheduledTickTask;
import unnamed.ScrollListener;
import unnamed.ServiceActionTask;
import unnamed.VolumeController;
import unnamed.VolumeNudge;
import unnamed.Setting;
import unnamed.SettingSaveTask;
import unnamed.SettingsAction;
import unnamed.SettingsActionTask;
import unnamed.SettingsChoiceHandler;
import unnamed.SettingsMediaTask;
import unnamed.SettingsPageBinder;
import unnamed.SettingsRowFiller;
import unnamed.SettingsPages;
import unnamed.SettingsPanel;
import unnamed.ShadowDrawable;
import unnamed.ShelfSuggestions;
import unnamed.SuggestionPickListener;
import unnamed.ShowHintTask;
import unnamed.SmoothScrollFrameCallback;
import unnamed.SortComparator2;
import unnamed.SortComparator;
import unnamed.SoundManager;
import unnamed.StreamingProvider;
import unnamed.StringFormatter;
import unnamed.StringSetSaver;
import unnamed.SwitcherLoadTask;
import unnamed.ThemeBackground;
import unnamed.ThemeUtils;
import unnamed.ThumbnailLoadTask;
import unnamed.ToggleAction;
import unnamed.TokenSaveClickListener;
import unnamed.ToolbarWidthUpdater;
import unnamed.TvSettingsActions;
import unnamed.TvSettingsPage;
import unnamed.UiHelpers;
import unnamed.UiTaskRunnable;
import unnamed.ValueAnimatorListener;
import unnamed.ViewAnimations;
import unnamed.ViewRemover;
import unnamed.ViewTask;
import unnamed.WallpaperApplyTask;
import unnamed.Utils;
import unnamed.WallpaperHelper;
import unnamed.WallpaperTask2;
import unnamed.WallpaperTask;
import unnamed.WatchNextManager;
import unnamed.WeatherData;
import unnamed.WeatherStore;
import unnamed.WeatherView;
import unnamed.WidgetOptionsSheet;
import unnamed.WifiConnectListener;

// Home screen activity: card row transforms, blurred backgrounds, shelf selection,
// popups and the control-center tiles.
/**
 * Launcher activity. Its state lives in public fields, and the static tables below are read in
 * pairs by index.
 *
 * Main launcher screen.
 *
 * Launcher screen that builds the tile long-press menu, the hero expand and collapse, the home
 * content refresh and the Bluetooth scan teardown.
 *
 * Home activity of the launcher. The unchecked warnings come from the raw collections held in its
 * fields.
 */
@SuppressWarnings("unchecked")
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

  // Scrolling State
  /**
   * A value of -1 means nothing in the bottom panel is focused; closePanels resets it to this.
   */
  public int focusIndex = -1;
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

  /**
   * -1 means no row has been selected yet, so the first real selection always compares as a move
   * forward.
   */
  public int selectedRow = -1;
  public boolean scanning;
  public TextView headerView;
  public int selectedColumn;
  public boolean flinging;
  public View footerView;
  public SettingsPanel sheetController;
  public TextView statusView;
  public FrameLayout overlayContainer;
  public LinearLayout dockRow;
  public View overlayScrim;
  public View networkPanel;
  public LinearLayout appRow;
  public String searchQuery;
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
  public FrameLayout rootView;
  public float touchStartY;
  public boolean keyboardVisible;
  public View dimView;
  public boolean dragging;
  public boolean screensaverActive;
  public boolean dnsChecked;
  public ImageView backdropView;
  public long touchDownTime;
  public boolean screensaverEnabled;
  public String vpnPackage;
  public boolean networkChecked;
  public FrameLayout previewContainer;
  public int screensaverDelay;
  public String ipAddress;
  public boolean longPressed;
  public String screensaverSource;
  public View previewView;
  public FrameLayout screensaverContainer;
  public String gatewayAddress;
  public String macAddress;
  public ImageView screensaverImage;
  public boolean pingRunning;
  public View speedPanel;
  public FrameLayout gridContainer;
  public int scrollState;
  public volatile long lastInteraction;
  public boolean speedTestRunning;
  public int layoutMode;
  public ImageView heroImage;
  public long lastKeyTime;
  public boolean wifiScanPending;
  public TextView heroTitle;
  public DecelerateInterpolator scrollInterpolator;
  public ValueAnimator pulseAnimator;
  public boolean tabsVisible;

  // Content View
  public FrameLayout contentFrame;
  public View heroScrim;

  /**
   * Boxed, so null is a third state apart from true and false.
   */
  public Boolean darkTheme;
  public HorizontalScrollView tabScroll;
  public String currentPackage;
  public RecyclerView gridList;
  public boolean panelVisible;
  public LinearLayout tabRow;
  public AppListAdapter rowAdapter;
  public GlassView heroGlass;
  public boolean heroVisible;
  public float tabOffset;
  public RecyclerView rowList;
  public AppListAdapter gridAdapter;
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
  public ProfileAvatar profile;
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

  /**
   * LruCache counts entries here, since the default size of each entry is 1.
   */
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
  public float focusedPosition;
  public int selectedPosition = -1;

  /**
   * A plain LruCache counts entries, so each of these caches holds at most the number of items
   * given.
   */
  public LruCache bannerCache = new LruCache<>(3);
  public final LruCache thumbnailCache = new LruCache<>(3);

  /**
   * Weak keys let tracked views be collected once nothing else holds them.
   */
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
  public final MainActivityCallbacks mainCallback = new MainActivityCallbacks(this);
  public final ScheduledTickTask refreshTask = new ScheduledTickTask(this, 5);
  public final MainActivityTask hideOverlayAction = new MainActivityTask(this, 11);
  public final MainActivityTask showOverlayAction = new MainActivityTask(this, 12);
  public final MainActivityCallbacks mainListener = new MainActivityCallbacks(this);
  public final MainActivityCallbacks mainObserver = new MainActivityCallbacks(this);
  public long animationDuration = 240L;
  public PathInterpolator animationInterpolator = MainActivity.EASE_GENTLE;
  public final ProcessKillRunnable idleRunnable = new ProcessKillRunnable(0);
  public final WeakHashMap viewStates = new WeakHashMap<>();
  public final LruCache posterCache = new LruCache<>(3);
  public Anchor backdropCache;
  public final MainActivityTask clockAction = new MainActivityTask(this, 17);
  public ArrayList rows = new ArrayList<>();
  public final ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
  public volatile boolean loadAllowed = true;

  /**
   * Posts run on the main thread, where views may be touched.
   */
  // The main handler under another name, so a task is removed from the handler it was posted to.
  public final Handler uiHandler = mainHandler;
  public boolean clockRunning = false;
  public final ScheduledTickTask clockTask = new ScheduledTickTask(this, 0);
  public final ScheduledTickTask wifiTask = new ScheduledTickTask(this, 1);
  public final ScheduledTickTask bluetoothTask = new ScheduledTickTask(this, 2);
  public final ScheduledTickTask batteryTask = new ScheduledTickTask(this, 3);
  public boolean screensaverScheduled = false;
  public final float[] depthValues = new float[5];
  public final MainActivityTask screensaverAction = new MainActivityTask(this, 18);
  public static String pendingAction;
  public final Set animatedViews = Collections.newSetFromMap(new WeakHashMap<>());
  public final ScheduledTickTask networkTask = new ScheduledTickTask(this, 4);
  public final MainActivityCallbacks panelListener = new MainActivityCallbacks(this);
  public ArrayList panelItems = new ArrayList<>();
  public ArrayList panelViews = new ArrayList<>();
  public final ArrayList wifiNetworks = new ArrayList<>();
  public final ArrayList savedNetworks = new ArrayList<>();
  public final MainActivityTask wifiScanAction = new MainActivityTask(this, 21);
  public final MainActivityTask pingAction = new MainActivityTask(this, 23);
  public int selectedNetwork = -1;
  public ArrayList tabs = new ArrayList<>();
  public final WeakHashMap tabViews = new WeakHashMap<>();
  public final SparseArray tabContent = new SparseArray<>();
  // The Wi-Fi scan state (0 not started, 1 scanning, 2 done): the Wi-Fi page scans on its first
  // showing.
  public int pageIndex;
  public String tabKey = "";
  public int swipeLimit = Integer.MAX_VALUE;
  public final HashSet loadedKeys = new HashSet<>();
  public final MainActivityCallbacks mainController = new MainActivityCallbacks(this);
  public final LruCache imageCache = new LruCache<>(12);
  public final ArrayList snapshotQueue = new ArrayList<>();
  public final ExecutorService snapshotExecutor = Executors.newSingleThreadExecutor();
  public final ScheduledTickTask snapshotTask = new ScheduledTickTask(this, 6);
  public final ArrayList recentItems = new ArrayList<>();

  /**
   * Parallel to fontSizeLabels: 0.85f is "Small" and 1.0f is "Default".
   */
  public static final float[] SCALE_STEPS = {0.85f, 1.0f, 1.15f, 1.3f};
  public ImageView cornerImage;
  public View shelfView;
  public boolean animating2;
  public ImageView backImage;

  // Root Elements
  public FrameLayout rootLayout;
  public int currentPage2;
  public ArgumentList settingsStore;
  public boolean isDark;
  public String category;
  public RecyclerView appsList;
  public LinearLayout bottomPanel;
  public AppListAdapter cachedShelves;
  public boolean animatingOut;

  // Current view elements
  public RecyclerView recyclerView;
  public AppListAdapter tileAdapter;
  public long lastInteractionTime;
  public FrameLayout rootFrame;
  public FrameLayout chromeFrame;
  public FrameLayout blurTarget;
  public View controlCenterView;
  public boolean isLoaded;
  public long lastRefreshTime;
  public GlassView glassView;
  public ImageView logoImage;
  public CarouselView tileRepository;
  public boolean focusListenersEnabled;
  public List items;
  public LinearLayout bottomLayout;
  public View headerView2;

  // Animation Constants
  public int columnCount = 6;
  public String currentKey = "";
  public final MainActivityTask applyBackgroundTask = new MainActivityTask(this, 12);
  public final MainActivityTask dismissHandler = new MainActivityTask(this, 17);
  public boolean isPaused = false;
  public final float[] animationStarts = new float[5];
  public ArrayList cardViews = new ArrayList<>();

  /**
   * Auto-lock delays in milliseconds, from 15 seconds to 30 minutes.
   */
  /**
   * Auto-lock choices in milliseconds, 15 s up to 30 min.
   */
  /**
   * Parallel to refreshIntervalLabels: the label at index i names the delay at index i in
   * milliseconds, so 15000 is "15 seconds" and 1800000 is "30 minutes". Both arrays must keep
   * the same length and order.
   */
  public static final int[] autoLockDelays = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
  public static final String[] refreshIntervalLabels = {"15 seconds", "30 seconds", "1 minute", "2 minutes", "5 minutes", "10 minutes", "30 minutes"};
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
  public FrameLayout overlayLayer;
  public PathInterpolator interpolator = MainActivity.STANDARD_INTERPOLATOR;
  public HorizontalScrollView scroller;
  public boolean paused;
  public ItemSource itemSource;
  public boolean dirty;
  public FrameLayout panelLayer;
  public FrameLayout dimLayer;
  public View heroView;
  public float density;
  public Bitmap wallpaperBitmap;
  public FocusTracker focusTracker;
  public FrameLayout dockLayer;
  public ImageView previewImage;
  public boolean reloadPending;
  public HashMap viewCache;
  public long openedAt;
  public String phoneUploadAddress;
  public View selectionView;
  public int pendingIndex = -1;

  /**
   * LruCache with default sizing counts entries, so it holds at most 3 values.
   */
  /**
   * Each cache holds at most three entries.
   */
  /**
   * Both caches hold at most three entries, since LruCache counts each entry as one unless
   * sizeOf is overridden.
   */
  /**
   * With the default sizeOf, this holds at most three entries.
   */
  /**
   * Holds at most three entries, since LruCache counts each entry as one unless sizeOf is
   * overridden.
   */
  public final LruCache bitmapCache = new LruCache<>(3);
  public final ScheduledTickTask checkTask = new ScheduledTickTask(this, 3);
  public final float[] colourTransitions = new float[5];
  public final ArrayList cardListeners = new ArrayList<>();
  public final ScheduledTickTask refreshAction = new ScheduledTickTask(this, 6);

  /**
   * Static, so this value is shared by every instance of the activity and outlives any single
   * one.
   */
  public static String activeSource;

  // State: Selected index
  public static int selectedIndex;
  public static String currentBssid;

  // Shared lookups
  public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);

  /**
   * One worker thread, so blur tasks run one at a time in the order they are submitted.
   */
  /**
   * A single thread, so background blur work never runs concurrently.
   */
  /**
   * A single thread, so submitted tasks run one at a time in the order they were submitted.
   */
  /**
   * A single thread, so queued bitmap work runs one task at a time, in submission order.
   */
  public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
  public static final String[] dnsSuggestions = {"wikipedia.org", "example.com", "github.com", "bbc.co.uk", "apple.com"};
  public ImageView iconView;
  public boolean activityRunning;
  public ValueAnimator focusAnimator;
  public boolean isDimmed;
  public TextView heroAppName;
  public float scrollTranslation;
  public boolean hasWeather;
  public View overlayView;
  public SettingsPanel activePanel;
  public boolean titleSimple;
  public boolean hasCenterCard;
  public boolean isCompact;
  public ViewGroup bottomBar3;
  public boolean isWallpaperSet;
  public FrameLayout blurFrame;
  public View blurOverlay;
  public ImageView hintIcon;
  public int currentPage;
  public long lastFrameTime;
  public DecelerateInterpolator decelerator;
  public boolean fontRowVisible;
  public boolean firstRunDone;
  public GlassView glassOverlay;
  public boolean hasFocus;
  public ImageView backImage2;
  public View backgroundView;
  public Bitmap cachedBitmap;
  public boolean depthEnabled;

  // True only when the hero was just set fresh from a D-pad handoff; triggers the slide-in in bindHero.
  public boolean animateHeroIn;
  public FrameLayout blurContainer;
  public Bitmap blurredBitmap;
  public boolean awaitingPicker;
  public String launcherAction;
  public float expandedFraction;

  /**
   * Weak keys: membership does not keep a bitmap alive.
   */
  public final Set blurredSet = Collections.newSetFromMap(new WeakHashMap<>());
  public String currentText = "";
  public final WeakHashMap luminanceCache = new WeakHashMap<>();
  public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
  public final ScheduledTickTask blurListener = new ScheduledTickTask(this, 1);
  public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
  public boolean checkingLayout = false;
  public Runnable pendingRunnable = new ProcessKillRunnable(0);
  public final Set trackedBitmaps = Collections.newSetFromMap(new WeakHashMap<>());
  public ArrayList selectedItems = new ArrayList<>();

  // Columns for grid
  /** Tiles per grid row. */
  /**
   * Also used as the number of leading rows that rebuildShelves hands to its task, and as the
   * count passed when prewarming icons.
   */
  public static int gridColumns = 6;

  /**
   * volatile because the flag is read across threads.
   */
  public static volatile boolean cacheReady;

  /**
   * A cubic Bezier with control points (0.2, 0.8) and (0.2, 1.0): it moves quickly at first and
   * settles slowly into the end.
   */
  public static final PathInterpolator standardInterpolator = new PathInterpolator(0.2F, 0.8F, 0.2F, 1.0F);
  public boolean rebuildRunning;
  public TextView subtitleView;
  public boolean rebuildPending;
  public LinearLayout bottomBar;
  public View anchorView;
  public Callback2 cardController;
  public boolean panelRequested;
  public float dimAmount;
  public String panelName;
  public ImageView imageView;
  public long instantiationTime;
  public int captureGeneration;
  public TextView clockText;
  public View centerPanelRoot;
  public boolean ready;
  public String activeFilter;
  public boolean rowsBound;
  public int currentColumns;
  public HashMap categoryItems;
  public float dimAlpha;
  public ValueAnimator dimAnimator;
  public boolean standbyMode;
  public int dismissCount;

  /**
   * -1 means no row is selected.
   */
  /**
   * -1 means no index has been chosen yet.
   */
  public int currentIndex = -1;
  public LruCache rowCache = new LruCache<>(3);

  /**
   * Listeners are held weakly and drop out once nothing else references them.
   */
  /**
   * Weak keys mean entries disappear once nothing else references them, so membership can drop
   * without an explicit remove.
   */
  public final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());
  public final MainActivityCallbacks clickListener = new MainActivityCallbacks(this);
  public long animDuration = 240L;
  public final LruCache bitmapCache2 = new LruCache<>(3);
  public boolean topShelfLoading;
  public ArrayList pendingItems = new ArrayList<>();
  // The shelf cache version pendingItems were loaded at.
  public int shelfVersion;

  /**
   * Volatile so a write on one thread is seen by reads on others.
   */
  /**
   * Volatile so that threads other than the main thread see changes.
   */
  public volatile boolean active = true;
  public final MainActivityTask hideRunnable = new MainActivityTask(this, 18);
  public final Set tileListeners = Collections.newSetFromMap(new WeakHashMap<>());
  public final SparseArray iconBitmaps = new SparseArray<>();
  public TextView appsSectionLabel;
  public final ScheduledTickTask clickListener2 = new ScheduledTickTask(this, 4);

  // Background

  public ImageView backgroundView2;
  public HorizontalScrollView cardScroller;
  public int rowPosition;
  public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);
  public ArrayList appItems = new ArrayList<>();
  public final ArrayList loadQueue = new ArrayList<>();
  public ImageView headerIcon;
  public View contentView;
  public LinearLayout actionBar;
  public int secondaryPage;
  public boolean isReady;
  public Anchor currentTile;
  public Anchor appearance;
  public Anchor panelBackground;
  public ValueAnimator cardAnimator;
  public float cardBlurAmount;
  public float blurSpriteAlpha;
  public String currentLabel = "";
  public static String savedLabel;
  public ImageView heroBadge;
  public FrameLayout menuOverlay;
  public TextView actionButton;
  public View topOverlay;
  public boolean dimmed;
  public boolean heroLoading;
  public LinearLayout topBar;
  public Anchor anchor;
  public long frameStartTime;
  public ImageView backdropImage;
  public float baseOffset;
  public long animStartTime;
  public ArrayList visibleItems = new ArrayList<>();
  public final ArrayList cardRows = new ArrayList<>();

  /**
   * Auto-lock choices in seconds, from 15 s up to one hour (3600).
   */
  /**
   * This is parallel to changeIntervalLabels, with one entry less. The final "Custom" label has
   * no seconds value.
   */
  public static final int[] AUTO_LOCK_SECONDS = {15, 30, 60, 300, 600, 1800, 3600};
  public float revealProgress;
  public int blurRetryCount;
  public View metaView;
  public View focusBeforeControlCenter;
  public boolean listWasFocusable;
  public TextView statusText;
  public boolean layoutReady;
  public LinearLayout bottomBar2;
  public LinearLayout homeWidgetLayout;
  public boolean heroAnimating;
  public GradientDrawable backdropDrawable;
  public float lastMotionX;
  public float lastMotionY;
  public LinearLayout inputRowContainer;
  public ViewGroup contentRoot;
  public float lastMotionTime;
  public View statusOverlay;
  public String lastFocusKey;
  public int colourStep;
  public boolean controlCenterAnimating;
  public ImageView backgroundImage;
  public Boolean cachedBoolean;
  public int changeSequence;
  public FrameLayout controlCenterOverlay;
  public boolean hasHeroImage;
  public ImageView blurredBackground;
  public boolean frameRequested;
  public boolean artRowOpen;
  public ScrollView scrollView;
  public boolean articleMode;
  public int focusedRow;
  public int focusedColumn;
  public float lastTranslation;

  /**
   * -1 means no art row is waiting to be reopened.
   */
  public int pendingArtRow = -1;

  /**
   * -1 means no page was saved; returnToHome then derives one from selectedIndex.
   */
  public int savedPageIndex = -1;
  public boolean autoScrollActive = false;
  public final FrameCallbackRunner layoutController = new FrameCallbackRunner(this);
  public static boolean startupFlag;
  public static final int[] navButtonIds = {com.elsano.tvos.R.id.btnWifi, com.elsano.tvos.R.id.btnBluetooth, com.elsano.tvos.R.id.btnAssistant, com.elsano.tvos.R.id.btnSettings};
  public static final String[] buttonKeys = {"wifi", "bluetooth", "assistant", "settings"};
  public String pendingTitle;
  public boolean isBlurred;
  public FrameLayout weatherPillFrame;
  public int weatherTemperature;
  public WeatherView weatherPill;
  public String weatherPlace;
  public boolean backPending = false;
  public RecentAppsStrip recentAppsView;
  public CarouselView carouselView;
  public float cardScale;
  public long lastRefreshTime2;
  public boolean wasPaused;
  public long lastTouchTime;
  public ArgumentList argumentList;
  public boolean animating = false;
  public long frameStartNanos;
  public int changeIntervalIndex = -1;
  public boolean dismissing;
  public ValueAnimator alphaAnimator;
  public TextView articleBody;

  /**
   * A single worker thread runs background jobs one at a time, in submission order.
   */
  public final ExecutorService backgroundExecutor3 = Executors.newSingleThreadExecutor();
  public final MainActivityCallbacks pickerListenerHolder = new MainActivityCallbacks(this);
  public int focusedSlot = -1;
  public String currentSubtitle = "";
  public static String sharedText;
  public static boolean reduceEffects;
  public boolean pickingImage;
  public View pickTargetView;
  public TextView labelView;
  public int blurGeneration;
  public FrameLayout overlayFrame;
  public boolean editing;
  public float dragOffset;
  public String selectedKey;
  public Anchor popupBackground;
  public boolean keepBlur;
  public String currentTitle;
  public String pendingValue;
  public Anchor dialogBackground;
  public FrameLayout homeFrame;
  public FrameLayout wallpaperFrame;
  public WeatherView weatherView;
  public boolean firstResume;
  public int pendingFocus;
  public ScrollView panelScroll;
  public boolean animationsSuspended;
  public final ActivityTask deferredTask = new ActivityTask(this, 17);
  public ArrayList pageViews = new ArrayList<>();
  public final MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
  public ArrayList shelfItems = new ArrayList<>();
  public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f);
  public static volatile boolean isRunning;
  public static final PathInterpolator slideInterp = new PathInterpolator(0.32f, 0.72f, 0.0f, 1.0f);
  public static final PathInterpolator standardEaseInterpolator = new PathInterpolator(0.3f, 0.0f, 0.15f, 1.0f);
  public static final String[][] dnsPresets = {new String[]{"AdGuard DNS", "dns.adguard-dns.com", "Blocks ads and trackers"}, new String[]{"AdGuard Family Protection", "family.adguard-dns.com", "Also blocks adult sites"}, new String[]{"AdGuard Non-filtering", "unfiltered.adguard-dns.com", "Fast and private, blocks nothing"}};
  public int dividerCount;
  public Anchor overlayAnchor;

  /**
   * Starts at the largest int so that the first real index compared against it is always
   * smaller.
   */
  public int firstFocusableIndex = Integer.MAX_VALUE;
  public float revealStartY;
  public float scrollOffsetY;
  public final WeakHashMap blurSourceMap = new WeakHashMap<>();
  public int firstFocusableIndex2 = Integer.MAX_VALUE;
  public final HashSet hiddenViews = new HashSet<>();

  /**
   * The LRU cache is built without a size function, so it holds at most 12 entries.
   */
  public final LruCache bitmapCache3 = new LruCache<>(12);
  public final ExecutorService blurExecutor = Executors.newSingleThreadExecutor();
  public static final int[] quickSettingIcons = {R.drawable.ic_add, R.drawable.ic_download, R.drawable.ic_cast};
  public static final float[] overlayAlphaCurve;
  public static final float[] offsetCurve;
  public static final float[] scaleCurve;
  public TextView statusClock;
  public boolean heroAnimated;
  public BitmapSaveTask saveTask;
  public boolean isFocusLocked;
  public int shelfOffset;
  public float scrollVelocity;
  public String lastPackage;
  public String lastCategory;
  public ImageView previewIcon;
  public RecyclerView appGrid;
  public volatile long lastSwipeTime;
  public DecelerateInterpolator decelerate;
  public Boolean wallpaperAvailable;
  public HorizontalScrollView shelfScroller;
  public LinearLayout shelfRow;
  public AppListAdapter adapter;
  public float shelfPosition;
  public AppListAdapter secondaryAdapter;
  public int blurSequence;
  public FrameLayout backdrop;
  public View controlCenter;
  public float shelfGap;
  public ArgumentList arguments;
  public View homeContent;
  public Bitmap backgroundBitmap;
  public boolean shelfShown;
  public FrameLayout shelfPanel;
  public HashMap shelves;
  public ValueAnimator shelfAnimator;

  /**
   * -1 until a row's shelf has been shown. Selecting a different row resets shelfOffset.
   */
  public int shelfRowIndex = -1;

  /**
   * Holds at most three channel logos, keyed by the string passed to loadLogo.
   */
  public LruCache logoCache = new LruCache<>(3);
  public final SmoothScrollFrameCallback scrollFrameCallback = new SmoothScrollFrameCallback(this);
  public final ProcessKillRunnable processKiller = new ProcessKillRunnable(0);
  public final Handler delayHandler = new Handler(Looper.getMainLooper());
  public final float[] gradientStops = new float[5];
  public final MainActivityTask shelfRefreshTask = new MainActivityTask(this, 18);
  public ArrayList pendingViews = new ArrayList<>();
  public final ArrayList tileViews = new ArrayList<>();
  public String lastTitle = "";

  /**
   * Cards at or after this index are pushed right by shelfGap. Integer.MAX_VALUE means no card
   * gets the gap.
   */
  public int gapIndex = Integer.MAX_VALUE;
  public final HashSet detachedViews = new HashSet<>();
  public final FrameCallbackRunner frameCallbackRunner = new FrameCallbackRunner(this);
  public final ScheduledTickTask tickTask = new ScheduledTickTask(this, 6);
  public LinearLayout overlayPanel;
  public View statusChip;
  public boolean addTileEnabled;
  public long lastEventTime;
  public WeatherView badgeView;
  public boolean hasMenuOpen;
  public FrameLayout menuLayer;
  public WeatherView listAdapter;
  public String ccTilesConfig;
  public View ccPanel;
  public CarouselView carousel;
  public TextView captionView;
  public boolean ccSetupRequested;
  public FrameLayout wallpaperLayer;
  public float currentPosition;
  public boolean discoveryActive;
  public BluetoothScanReceiver discoveryReceiver;
  public boolean resetArmed; // two-press Reset confirmation
  public int lastIndex;
  public boolean externalLaunch;
  public final ArrayList foundDevices = new ArrayList<>();
  public final FrameCallbackRunner dismissListener = new FrameCallbackRunner(this);
  public static final String[] changeIntervalLabels = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes", "30 minutes", "1 hour", "Custom"};
  public int cardHeight;
  public ValueAnimator revealAnimator;
  public View selectedView;
  public boolean controlCenterVisible;
  public View ccPanelView;
  public int cardSelection;
  public float focusFromY;
  public float focusToY;
  public int settingsSort;
  public boolean panelDismissing;
  public boolean uiReady;
  public boolean ambientEnabled;
  public final MainActivityTask pageChangeListener = new MainActivityTask(this, 21);
  public static final DecelerateInterpolator DECELERATE_1_6 = new DecelerateInterpolator(1.6f);
  public static final PathInterpolator STANDARD_INTERPOLATOR_0_251 = new PathInterpolator(0.3f, 0f, 0.15f, 1f);
  public static final PathInterpolator STANDARD_INTERPOLATOR_0_249 = new PathInterpolator(0.2f, 0.8f, 0.2f, 1f);
  public static final String[][] vpnProviders = {
      {"Proton VPN", "ch.protonvpn.android", "Free plan, no ads or data limit"},
      {"Riseup VPN", "se.leap.riseupvpn", "Free, run by a volunteer collective"},
      {"WireGuard", "com.wireguard.android", "Fast open-source tunnel; needs your own server"}
  };
  public TextView statusTextView;
  public TextView indicatorView;
  public LinearLayout indicatorContainer;
  public LinearLayout rootContainerinnew;
  public TextView fragmentFieldInit;
  public boolean choiceMenu;
  public boolean overlayOpen;
  public GradientDrawable blurOverlayView;
  public boolean pendingUpdate;
  public boolean nestedViewOpen;
  public Anchor heroCacheKey;
  public String pendingRestoreKey;
  public boolean longExitAnimation;
  public View dividerView;
  public ImageView refreshIcon;
  public boolean contentLoading;
  public ValueAnimator refreshAnimator;
  public FrameLayout drawerContainer;
  public Boolean blurSupported;
  public String currentQuery;
  public AppListAdapter favouritesList;
  public long homeLoadToken;
  public FrameLayout rootContainer;
  public FrameLayout errorMessageView;
  public FrameLayout drawerContainerItem;
  public float parallaxOffset;

  /** True while the recycler drawer is open. */
  public boolean drawerOpen = false;
  public long lastClickTime;
  public boolean bluetoothScanning;
  public BluetoothScanReceiver statusReceiver;
  public boolean drawerExpanded;
  public FrameLayout backdropContainer;
  public boolean drawerActionEnabled;
  public boolean initialized = false;
  public boolean heroExpanded = false;
  public final float[] blurRadii = new float[5];
  public final MainActivityTask2 activityAction = new MainActivityTask2(this, 4);
  public String lastWallpaperKey = "";
  public static final PathInterpolator easeOutInterpolator = new PathInterpolator(0.2f, 0.6f, 0.2f, 1.0f);

  /** Shared easing curve for panel and card animations. */
  public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);
  public boolean widgetsActive;
  public boolean waitAnimDone;
  public float blurProgress;
  public float frameProgress;
  public String currentSetting;
  public View backgroundView3;
  public final SmoothScrollFrameCallback frameCallback = new SmoothScrollFrameCallback(this);
  public int tileMode = 1;
  public boolean expanded;
  public ValueAnimator shiftAnimator;
  public float shiftAmount;
  public int shiftGeneration;
  public float gestureStart;
  public String highlightKey;
  public volatile long switcherLoadGeneration;
  public int scrollSpeed;
  public String wifiName = "";
  public String weatherLabel = "";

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
  public TextView titleText;
  public boolean overlayShown;
  public LinearLayout pageDots;
  public LinearLayout menuRows;
  public boolean ccSubpageOpen;
  public String ccSubpage;
  public LinearLayout ccSubpageList;
  public CustomFrameLayout ccSubpageCard;
  public boolean editMode;
  public boolean resumedOnce;
  public String currentWallpaper;
  public FrameLayout shufflePill;
  public ImageView shuffleIcon;
  public boolean populatingInputs;
  public boolean tilesLoaded;
  public RecyclerView tileGrid;
  public boolean isTv;
  public String pendingTile;
  public boolean recentsShown;
  public View focusAnchor;
  public long lastResumeTime;
  public boolean firstLayout;
  public boolean switcherOpen;
  public boolean inForeground;
  public boolean showPageDots;
  public int lastFocusedId;
  public List pages;
  public int defaultRow = -1;
  public int visibleColumns = 6;

  /**
   * Bound to the main looper, so every posted task runs on the UI thread and can touch views.
   */
  public final Handler handler = mainHandler;
  public boolean clockTickPending = false;
  public final ScheduledTickTask clockTick = new ScheduledTickTask(this, 0);
  public final ScheduledTickTask idleClockTask = new ScheduledTickTask(this, 1);
  public final ScheduledTickTask screensaverTask = new ScheduledTickTask(this, 2);
  public final ArrayList languageOptions = new ArrayList<>();
  public final HashSet exitingViews = new HashSet<>();
  public TextView subtitleText;
  public String pendingRequest;
  public boolean pendingFlag;
  public CustomFrameLayout panelContainer;
  public boolean dataReady;
  public long animationEndTime;
  public FrameLayout contentContainer;
  public CarouselView carouselRef;
  public long lastUpdateTime;
  public AppListAdapter homeAdapter;
  public boolean isFiltering;
  public boolean hasPendingUpdate;
  public int playedFrames;
  public long pauseTime;
  public HashMap extraMap;
  public int selectedIndex2;
  public View recentsDim;
  public LruCache bitmapCache4 = new LruCache<>(4);
  public final NetworkChangeCallback networkCallback = new NetworkChangeCallback(this);
  public final ScheduledTickTask scheduledTask = new ScheduledTickTask(this, 5);
  public final ArrayList pendingTasks = new ArrayList<>();
  public static int iconsPerRow = 6;
  public TextView detailText;
  public boolean statusBarVisible;
  public TextView headerText;
  public View sidebarFocusView;
  public int mode;
  public AppListAdapter folderAdapter;
  public boolean idleTimersActive;
  public boolean glassShown;
  public boolean restoreFocusRequested;
  public long launchTime;
  public final ScheduledTickTask clockTickTask = new ScheduledTickTask(this, 5);
  public final MainActivityTask toggleFolderTask = new MainActivityTask(this, 11);
  public final MainActivityTask delayedTask = new MainActivityTask(this, 23);
  public final ArrayList pendingCallbacks = new ArrayList<>();
  public static String pendingRoute;

  /**
   * Single thread, so submitted tasks run one at a time in order.
   */
  public static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();
  public static final String[] autoLockLabels = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes",
      "30 minutes", "1 hour", "Custom"};
  public static final String[] quickActionKeys = {"wifi", "bluetooth", "assistant", "settings"};
  public Anchor blurCallback;
  public RecentAppsStrip imageLoader;
  public View idleContent;
  public TextView countView;
  public boolean focusLocked;
  public boolean menuShown;
  public int lastKeyCode;
  public final ScheduledTickTask scheduledTick = new ScheduledTickTask(this, 5);
  public ArrayList appEntries = new ArrayList<>();
  public static String openFolder;
  public static int homeColumns = 6;

  /**
   * Volatile, so a write on one thread is seen by the others.
   */
  public static volatile boolean backgroundPending;

  /**
   * Both control points sit at y = 1, so focus animations rise fast and settle without
   * overshooting.
   */
  public static final PathInterpolator FOCUS_INTERPOLATOR = new PathInterpolator(0.23F, 1.0F, 0.32F, 1.0F);

  /**
   * Single-thread executors run their jobs one at a time, in submission order.
   */
  public static final ExecutorService BLUR_EXECUTOR = Executors.newSingleThreadExecutor();
  public static final String[] SPEED_LABELS = {"Off", "0.5x", "1x", "1.5x", "2x"};
  public SettingsPanel settingsPanel;
  public String selectedPackage;
  public boolean dialogShown;
  public float pressScale;
  public LinearLayout inputList;
  public FrameLayout folderView;
  public boolean dpadMode;
  public HorizontalScrollView tabScroller;
  public RecyclerView folderGrid;
  public AppListAdapter appAdapter;

  /**
   * Weak keys: a view held only by this set can still be collected, and it then drops out of the
   * set.
   */
  public final Set attachedViews = Collections.newSetFromMap(new WeakHashMap<>());
  public int folderColumns = 6;
  public String networkLabel = "";
  public final MainActivityTask showTask = new MainActivityTask(this, 11);
  public final MainActivityTask hideTask = new MainActivityTask(this, 12);
  public ArrayList homeItems = new ArrayList<>();
  public boolean loaded = false;
  public final ScheduledTickTask depthTask = new ScheduledTickTask(this, 4);

  static {
    new PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F);
    DEPTH_STEPS = new float[]{0.0F, 0.3F, 0.5F, 0.65F, 0.8F};
    DEPTH_OFFSETS = new float[]{0.0F, 0.1356F, 0.19F, 0.2F, 0.219F};
    DEPTH_SCALES = new float[]{1.0F, 0.972F, 0.926F, 0.88F, 0.84F};
    // The card-row curves of updateCardTransforms are these tables under their own names.
    offsetCurve = DEPTH_OFFSETS;
    scaleCurve = DEPTH_SCALES;
    overlayAlphaCurve = DEPTH_STEPS;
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

  public static boolean containsTitle(ArrayList list, LauncherItem card) {
    for (LauncherItem item : (ArrayList<LauncherItem>) list) {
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
    LauncherUtils.addSmoothRoundRect(path, bounds, radius);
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
    LauncherUtils.addSmoothRoundRect(outline, bounds, radius);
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
    Collections.sort(list, new SortComparator(8));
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

  public static LauncherItem toCardItem(Media entry) {
    LauncherItem item = new LauncherItem();
    item.media = entry;
    item.label = entry.title;
    item.className = entry.overview;
    String posterUrl = entry.backdrop != null && entry.backdrop.startsWith("/") ? "https://image.tmdb.org/t/p/w1280" + entry.backdrop : null;
    // TMDB gives only the image's path, which gets TMDB's image host; any other backdrop URL is used as is, even if null.
    item.subtitle = posterUrl != null && !posterUrl.isEmpty() ? posterUrl : entry.backdrop;
    String age = "";
    item.iconKey = "";
    item.scale = -1.0F;
    double rating = entry.rating;
    if (rating > 0.0) {
      // Ratings of zero or below leave the rating unset. Locale.US keeps the decimal point a dot
      // whatever the device locale, so 8 shows as "8.0".
      item.iconPath = String.format(Locale.US, "%.1f", Double.valueOf(rating));
    }
    StringBuilder builder = new StringBuilder();
    String primaryInfo = entry.year;
    if (primaryInfo != null && !primaryInfo.isEmpty()) {
      builder.append(entry.year);
    }
    String secondaryInfo = entry.genres;
    if (secondaryInfo != null && !secondaryInfo.isEmpty()) {
      if (builder.length() > 0) {
        builder.append("  \u00b7  ");
      }
      builder.append(entry.genres);
    }
    long updatedAt = entry.publishedTime;
    if (updatedAt > 0L) {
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
      item.packageName = builder.length() > 0 ? builder.toString() + "  \u00b7  " + age : age;
      return item;
    }
    // Without a timestamp the subtitle is only the info text, possibly empty.
    item.packageName = builder.toString();
    return item;
  }

  public static ArrayList getBondedDeviceList(BluetoothAdapter bluetoothAdapter)
  {
    try
    {
      // Without Bluetooth permission the call throws SecurityException, which yields an
      // empty list rather than a crash. The result is a new list each time.
      return new ArrayList<>(bluetoothAdapter.getBondedDevices());
    }
    catch (SecurityException bluetoothDevices)
    {
      return new ArrayList<>();
    }
  }

  public static String getDeviceLabel(BluetoothDevice bluetoothDevice)
  {
    try
    {
      // A device may have no name, or reading it may be denied; both cases fall back to the
      // address.
      if (bluetoothDevice.getName() != null)
      {
        return bluetoothDevice.getName();
      }
      return bluetoothDevice.getAddress();
    }
    catch (SecurityException deviceLabel)
    {
      return bluetoothDevice.getAddress();
    }
  }

  public static void fadeInScrim(MainActivity mainActivity)
  {
    // The isLoaded flag makes this fade run only once, and only after blurTarget exists.
    if (!mainActivity.isLoaded && mainActivity.blurTarget != null)
    {
      mainActivity.isLoaded = true;
      // Cancelling first lets the fade start from whatever alpha is current.
      mainActivity.blurTarget.animate().cancel();
      mainActivity.blurTarget.animate().alpha(1.0f).setDuration(300).setInterpolator(AppListAdapter.sPressInterpolator).start();
    }
  }

  /**
   * Quotes one argument for the shell.
   */
  public static String shellQuote(String s)
  {
    // Each embedded single quote becomes '"'"': close the quote, add a double-quoted quote,
    // reopen. So it's becomes 'it'"'"'s' and the shell sees one word.
    return "'" + s.replace("'", "'\"'\"'") + "'";
  }

  public static void buildBackupMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
  {
    ArrayList backups = BackupManager.listBackups(mainActivity);
    settingsPanel.addSectionHeader("Backups");
    if (backups.isEmpty()) {
      settingsPanel.addDescription("No backups yet. Use Back Up Settings first.");
      return;
    }
    for (MediaFileInfo mediaFileInfo : (ArrayList<MediaFileInfo>) backups) {
      View addItemView = settingsPanel.addItemView(R.drawable.ic_backup, BackupManager.formatBackupTime(mediaFileInfo.name), (mediaFileInfo.size / 1024) + 1 + " KB", false);
      settingsPanel.addFullWidthOrRow(addItemView, addItemView, new BackupTask2(mainActivity, mediaFileInfo, settingsPanel, 1));
    }
  }

  public static void buildEmojiMenu(MainActivity mainActivity, SettingsPanel settingsPanel) {
    String customEmoji = WallpaperHelper.getCustomEmoji(mainActivity);
    int customColourIndex = WallpaperHelper.getCustomColor(mainActivity);
    // This tests whether the key is stored at all, so the custom emoji is shown only after one
    // has been set.
    boolean emoji = mainActivity.getSharedPreferences("appearance", Context.MODE_PRIVATE).contains("wp_custom_emoji");
    settingsPanel.addSectionHeader("Emoji");
    mainActivity.populateAvatarGrid(settingsPanel, emoji ? customEmoji : null, new ResultConsumer(mainActivity, settingsPanel, customColourIndex));
    settingsPanel.addItem(R.drawable.ic_keyboard, "Type an Emoji", emoji ? customEmoji : null, new SettingsAction(mainActivity, settingsPanel, customColourIndex));
    settingsPanel.addSectionHeader("Background");
    settingsPanel.addOptionItem(R.drawable.ic_lightmode, "Colour", AvatarResources.colourNames, customColourIndex, null, new ChoiceCallback(mainActivity, settingsPanel, customEmoji));
  }

  public static float getSystemFloatSetting(MainActivity mainActivity, String str, String str2)
  {
    try
    {
      // Any scope other than "system" reads Global. A missing key or an error gives 1.0.
      if (str.equals("system"))
      {
        return Settings.System.getFloat(mainActivity.getContentResolver(), str2, 1.0f);
      }
      return Settings.Global.getFloat(mainActivity.getContentResolver(), str2, 1.0f);
    }
    catch (Exception e)
    {
      return 1.0f;
    }
  }

  public static void applyRenderEffects(View view)
  {
    // Below API 28 the shadow calls are skipped, and a null view is ignored.
    if (view == null || Build.VERSION.SDK_INT < 28)
    {
      return;
    }
    OutlineShadows.spotShadowSoft(view);
    OutlineShadows.ambientShadowSoft(view);
  }

  public static int getSettingInt(MainActivity mainActivity, String str, String str2, int i)
  {
    try
    {
      // "system" and "global" pick those tables; any other scope reads Secure. Any exception
      // returns the caller's default.
      if (str.equals("system"))
      {
        return Settings.System.getInt(mainActivity.getContentResolver(), str2, i);
      }
      if (str.equals("global"))
      {
        return Settings.Global.getInt(mainActivity.getContentResolver(), str2, i);
      }
      return Settings.Secure.getInt(mainActivity.getContentResolver(), str2, i);
    }
    catch (Exception e)
    {
      return i;
    }
  }

  public static String formatSize(long j)
  {
    // Binary units: 1073741824 bytes is one GB. 1610612736 gives "1.5 GB"; anything below one
    // GB is truncated to whole MB, so 536870912 gives "512 MB".
    double d2 = j / 1.073741824E9d;
    if (d2 >= 1.0d)
    {
      // Locale.US keeps a dot as the decimal separator on every device locale.
      return String.format(Locale.US, "%.1f GB", d2);
    }
    return "" + (j / 1048576) + " MB";
  }

  public static void buildGlassMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
  {
    boolean LiquidGlass = AppearancePrefs.isLiquidGlass(mainActivity);
    settingsPanel.addSectionHeader(mainActivity.getString(R.string.glass_style));
    // Exactly one of the two glass rows gets the tick, chosen by the liquid-glass preference.
    View addItemView = settingsPanel.addItemView(0, mainActivity.getString(R.string.glass_liquid), LiquidGlass ? "\u2713" : null, false);
    settingsPanel.addFullWidthOrRow(addItemView, addItemView, new SettingsActionTask(mainActivity, settingsPanel, 0));
    View addItemView2 = settingsPanel.addItemView(0, mainActivity.getString(R.string.glass_frosted), LiquidGlass ? null : "\u2713", false);
    settingsPanel.addFullWidthOrRow(addItemView2, addItemView2, new SettingsActionTask(mainActivity, settingsPanel, 1));
    settingsPanel.addSectionHeader("Settings Background");
    // In Light mode the backdrop is shown disabled and the method returns early, so no colour,
    // gradient or caption rows follow.
    if (!ThemeUtils.isDark(mainActivity))
    {
      settingsPanel.addDisabledItem("Background", R.drawable.ic_backdrop, SettingsPages.backdropNames[SettingsPages.getWallpaperType(mainActivity)]);
      settingsPanel.addDescription("Turn off Light mode to use this feature.");
      return;
    }
    settingsPanel.addOptionItem(R.drawable.ic_backdrop, "Background", SettingsPages.backdropNames, SettingsPages.getWallpaperType(mainActivity), null, new PrefsActionHandler(mainActivity, settingsPanel, 9));
    int backdropIndex = SettingsPages.getWallpaperType(mainActivity);
    if (backdropIndex == 2)
    {
      String[] stringArray = mainActivity.getResources().getStringArray(R.array.cw_colours);
      String[] strArr = new String[10];
      for (int i = 0; i < 10; i++)
      {
        // Ten colour names are reordered through colourIndexMap, so display position i
        // shows resource entry colourIndexMap[i].
        strArr[i] = stringArray[SettingsPages.colourIndexMap[i]];
      }
      // The stored index is clamped to 0..9 to match the ten entries. The gradient index
      // below is clamped to 0..13 in the same way.
      settingsPanel.addOptionItem(R.drawable.ic_palette, "Colour", strArr, Math.max(0, Math.min(9, SettingsPages.prefs(mainActivity).getInt("sb_colour", 0))), null, new PrefsActionHandler(mainActivity, settingsPanel, 10));
    }
    else if (backdropIndex == 3)
    {
      String[] stringArray = mainActivity.getResources().getStringArray(R.array.cw_presets);
      int[] palette = ThemeBackground.palette;
      settingsPanel.addOptionItem(R.drawable.ic_blur, "Gradient", stringArray, Math.max(0, Math.min(13, SettingsPages.prefs(mainActivity).getInt("sb_preset", 0))), null, new PrefsActionHandler(mainActivity, settingsPanel, 11));
    }
    else if (backdropIndex == 4)
    {
      View addItemView4 = settingsPanel.addItemView(R.drawable.ic_add, "Replace Picture", null, false);
      settingsPanel.addFullWidthOrRow(addItemView4, addItemView4, new ArtworkPickListener(mainActivity, addItemView4, 3));
    }
    settingsPanel.addDescription("Glass keeps the blurred home screen behind Settings. The other choices replace it.");
  }

  /**
   * Scales the children of a row; children after the title pivot on the right edge,
   * the others on the left edge.
   */
  public static void applyScaleToChildren(View view, float f)
  {
    // The row itself is reset to 1 so that only its children carry the scale.
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    if (view instanceof ViewGroup)
    {
      ViewGroup viewGroup = (ViewGroup) view;
      int i = -1;
      for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++)
      {
        // If several children carry the title id, the last one wins; with none, i stays -1
        // and every child pivots left.
        if (viewGroup.getChildAt(i2).getId() == R.id.title)
        {
          i = i2;
        }
      }
      for (int i3 = 0; i3 < viewGroup.getChildCount(); i3++)
      {
        View childAt = viewGroup.getChildAt(i3);
        int i4 = 1;
        if (i >= 0 && i3 > i)
        {
          i4 = 0;
        }
        if (viewGroup.getWidth() > 0 && viewGroup.getHeight() > 0)
        {
          // Pivots are in the child's own coordinates, so the parent's inner edge is
          // shifted by the child's left. Children after the title all grow from the
          // right padding edge, the others from the left padding edge, and every child
          // from the parent's vertical centre.
          float f2 = (i4 != 0 ? viewGroup.getPaddingLeft() : viewGroup.getWidth() - viewGroup.getPaddingRight()) - childAt.getLeft();
          float fHeight = (viewGroup.getHeight() / 2.0f) - childAt.getTop();
          childAt.setPivotX(f2);
          childAt.setPivotY(fHeight);
        }
        else
        {
          childAt.setPivotX(i4 != 0 ? 0.0f : childAt.getWidth());
          childAt.setPivotY(childAt.getHeight() / 2.0f);
        }
        childAt.setScaleX(f);
        childAt.setScaleY(f);
      }
    }
  }

  /**
   * Linearly interpolates between neighbouring entries of the array at a fractional index.
   */
  public static float interpolateScale(float[] fArr, float f)
  {
    // Clamps the index to 0..length-1. The array needs at least two entries; with fewer, the
    // next line yields a negative index and the read throws.
    float fMax = Math.max(0.0f, Math.min(fArr.length - 1, f));
    // The cap at length-2 keeps iMin+1 in bounds when the index is exactly the last one. With
    // SCALE_STEPS, 3.0 gives iMin 2 and 1.15 + 0.15 * 1 = 1.3; 1.5 gives 1.0 + 0.15 * 0.5 =
    // 1.075.
    int iMin = Math.min((int) fMax, fArr.length - 2);
    float f2 = fArr[iMin];
    return f2 + ((fArr[iMin + 1] - f2) * (fMax - iMin));
  }

  public static void showKeyRemapPopup(MainActivity mainActivity)
  {
    // A one-slot array lets the callbacks below share the window that createPopupLayout stores
    // in it.
    PopupWindow[] popupWindowArr = new PopupWindow[1];
    View view = mainActivity.addActionRow(mainActivity.createPopupLayout(false, popupWindowArr, 380), null, R.drawable.ic_remote, mainActivity.getString(R.string.remap_press), mainActivity.getString(R.string.remap_press_hint), false, null);
    view.setClickable(false);
    view.setTag(R.id.selected, "own keys");
    // The callback is stored before ready is set, so nothing sees ready without a callback.
    LauncherUtils.sharedFontCache = new ActivityCallbacks(mainActivity, popupWindowArr);
    LauncherUtils.ready = true;
    popupWindowArr[0].setOnDismissListener(new PopupDismissListener(mainActivity, 1));
    view.setOnKeyListener(new KeyHandler(mainActivity, popupWindowArr, 3));
  }

  public static boolean isDeviceConnected(BluetoothDevice bluetoothDevice)
  {
    try
    {
      // isConnected is called by reflection. Any failure, such as a missing method, a
      // blocked call or a denied permission, reads as not connected.
      return ((Boolean) BluetoothDevice.class.getMethod("isConnected", new Class[0]).invoke(bluetoothDevice, new Object[0])).booleanValue();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static void buildLocationMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
  {
    // "manual" defaults to true. When it is false, locationName stays null, and that null
    // means automatic throughout this menu.
    boolean z = TvUtils.getWeatherPrefs(mainActivity).getBoolean("manual", true);
    String locationName;
    if (z)
    {
      locationName = WeatherStore.getLocationName(mainActivity);
    }
    else
    {
      locationName = null;
    }
    settingsPanel.addSectionHeader("Current");
    // This row is never passed to addFocusableRow and is made unfocusable, so it only displays
    // the current choice.
    settingsPanel.addItemView(R.drawable.ic_mappin, locationName != null ? locationName : WeatherStore.getLocationName(mainActivity), locationName != null ? WeatherStore.getCoordinates(mainActivity) : mainActivity.getString(R.string.location_automatic), false).setFocusable(false);
    settingsPanel.addSectionHeader("Choose");
    View addItemView = settingsPanel.addItemView(R.drawable.ic_wifi, mainActivity.getString(R.string.location_automatic), locationName == null ? "\u2713" : null, false);
    settingsPanel.addFullWidthOrRow(addItemView, addItemView, new MainActivityTask4(mainActivity, locationName, settingsPanel, 1));
    settingsPanel.addItem(R.drawable.ic_search, "Search a place", null, new MenuActionRunnable(mainActivity, settingsPanel, 23));
    settingsPanel.addItem(R.drawable.ic_keyboard, "Exact coordinates", locationName != null ? WeatherStore.getCoordinates(mainActivity) : null, new MenuActionRunnable(mainActivity, settingsPanel, 24));
  }

  public static void buildStorageMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
  {
    settingsPanel.addSectionHeader("Internal Storage");
    StatFs statFs = new StatFs(android.os.Environment.getDataDirectory().getPath());
    long totalBytes = statFs.getTotalBytes();
    // Available bytes leave out blocks the app cannot use, so Used also counts reserved space.
    long availableBytes = statFs.getAvailableBytes();
    View addItemView = settingsPanel.addItemView(R.drawable.ic_folder, "Total", formatSize(totalBytes), false);
    // A null action leaves these rows focusable but inert.
    settingsPanel.addFullWidthOrRow(addItemView, addItemView, null);
    View addItemView2 = settingsPanel.addItemView(R.drawable.ic_download, "Used", formatSize(totalBytes - availableBytes), false);
    settingsPanel.addFullWidthOrRow(addItemView2, addItemView2, null);
    View addItemView3 = settingsPanel.addItemView(R.drawable.ic_add, "Free", formatSize(availableBytes), false);
    settingsPanel.addFullWidthOrRow(addItemView3, addItemView3, null);
    settingsPanel.addSectionHeader("More");
    settingsPanel.addItem(R.drawable.ic_settings, "Storage Settings", "The TV's own screen", new MenuActionRunnable(mainActivity, settingsPanel, 6));
  }

  public static void buildShelfMenu(MainActivity activity, SettingsPanel b) {
    b.showHeroMedia("topshelf", 330, 186, new ContentViewSupplier(activity, 2));
    b.addSectionHeader("Shelf Content");
    String mode = AppearancePrefs.getShelfContentMode(activity);
    // When the stored mode is not in MODES, the first mode is shown as selected.
    int modeIndex = 0;
    String[] modes = AppearancePrefs.CONTINUE_WATCHING_MODES;
    for (int i = 0; i < modes.length; i++) {
      if (modes[i].equals(mode)) {
        modeIndex = i;
        break;
      }
    }
    b.addOptionItem(R.drawable.ic_display, "Shelf Mode", AppearancePrefs.CONTINUE_WATCHING_MODE_NAMES, modeIndex, null,
        new PrefsActionHandler(activity, b, 5));
    // The idle timer, the hero card toggles and auto shuffle are offered only when the mode
    // keeps the hero card.
    if (!AppearancePrefs.isDisabled(mode)) {
      // Preference mode 0 is Context.MODE_PRIVATE.
      int idleTimer = activity.getSharedPreferences("appearance", 0).getInt("cw_idle_timer", 0);
      int idleIndex = 0;
      int[] idleTimeouts = AppearancePrefs.TIMEOUT_SECONDS;
      // Only the first six timeouts are compared. An unmatched stored timer, including the
      // unset default 0 if it is not listed, selects the first label.
      for (int i = 0; i < 6; i++) {
        if (idleTimeouts[i] == idleTimer) {
          idleIndex = i;
          break;
        }
      }
      b.addOptionItem(R.drawable.ic_timer, "Full Screen When Idle", AppearancePrefs.TIMEOUT_LABELS, idleIndex,
          null, new SettingsPageBinder(activity, 25));
      b.addSectionHeader("Hero Card");
      b.addToggleItem(R.drawable.ic_textformat, "Show Title", AppearancePrefs.isShowEnabled(activity, "hero_title"),
          new ActivityUiTask(activity, 23));
      b.addToggleItem(R.drawable.ic_info, "Show Information", AppearancePrefs.isShowEnabled(activity, "hero_info"),
          new ActivityUiTask(activity, 24));
      b.addToggleItem(R.drawable.ic_refresh, "Refresh Button", AppearancePrefs.isShowEnabled(activity, "shuffle_pill"),
          new ActivityUiTask(activity, 25));
      int[] shuffleSeconds = {0, 6, 8, 12};
      String[] shuffleLabels = {"Off", "Every 6 seconds", "Every 8 seconds", "Every 12 seconds"};
      int shuffleIndex = 0;
      for (int i = 0; i < 4; i++) {
        // There is no break, but the values are distinct, so at most one index matches. An
        // unset preference reads as 8 and selects "Every 8 seconds" at index 2. A stored
        // value outside the list leaves index 0, so "Off" is shown.
        if (shuffleSeconds[i] == ShelfSuggestions.prefs(activity).getInt("advance_sec", 8)) {
          shuffleIndex = i;
        }
      }
      b.addOptionItem(R.drawable.ic_shuffle, "Auto Shuffle", shuffleLabels, shuffleIndex, null,
          new IntOptionListener(activity, shuffleSeconds, b, 1));
    }
    // Wallpaper mode gets its own items instead of the hero artwork choices.
    if ("wallpaper".equals(mode)) {
      activity.buildWallpaperOptions(b);
    } else {
      if (!AppearancePrefs.isDisabled(AppearancePrefs.getShelfContentMode(activity))) {
        b.addDisabledItem(activity.getString(R.string.cw_bg), R.drawable.ic_poster, "Hero Artwork");
      } else {
        int background = ThemeBackground.getAppearancePrefs(activity).getInt("cw_bg", 0);
        // Only four background modes exist, so any stored value outside 0..3 is shown as
        // mode 0.
        if (background < 0 || background > 3) {
          background = 0;
        }
        b.addOptionItem(R.drawable.ic_poster, activity.getString(R.string.cw_bg),
            activity.getResources().getStringArray(R.array.cw_bg_modes), background,
            new TvSettingsActions(activity, 21), null);
        // Mode 0 adds a note, mode 1 adds one colour, mode 2 adds presets, style and two
        // colours, and mode 3 adds picture picking.
        if (background == 0) {
          b.addDescription(activity.getString(R.string.cw_art_off_note));
        }
        if (background == 1) {
          activity.addBackgroundColourOptions(b, 1, R.string.cw_bg_colour);
        } else if (background == 2) {
          String[] presetNames = activity.getResources().getStringArray(R.array.cw_presets);
          int style = ThemeBackground.getAppearancePrefs(activity).getInt("cw_bg_style", 1);
          int colour1 = ThemeBackground.loadColor(activity, 1);
          int colour2 = ThemeBackground.loadColor(activity, 2);
          int presetIndex = -1;
          // presetIndex stays -1 when the current style and both colours match none of
          // the first 14 presets. Below, that maps to the appended custom option at
          // presetNames.length, for example index 14 when there are 14 names.
          for (int i = 0; i < 14; i++) {
            int[] preset = ThemeBackground.presets[i];
            if (preset[0] == style && preset[1] == colour1 && preset[2] == colour2) {
              presetIndex = i;
              break;
            }
          }
          // The last option stands for a custom combination that matches no preset
          String[] presetOptions = Arrays.copyOf(presetNames, presetNames.length + 1);
          presetOptions[presetNames.length] = activity.getString(R.string.cw_custom);
          b.addOptionItem(R.drawable.ic_backdrop, activity.getString(R.string.cw_bg_preset), presetOptions,
              presetIndex < 0 ? presetNames.length : presetIndex,
              new ActivityCallbacks(activity, presetNames), null);
          String[] styleNames = activity.getResources().getStringArray(R.array.cw_bg_styles);
          int styleIndex = activity.getSharedPreferences("appearance", 0).getInt("cw_bg_style", 1);
          b.addOptionItem(R.drawable.ic_blur, activity.getString(R.string.cw_bg_style), styleNames,
              styleIndex, new TvSettingsActions(activity, 28), null);
          activity.addBackgroundColourOptions(b, 1, R.string.cw_bg_colour1);
          activity.addBackgroundColourOptions(b, 2, R.string.cw_bg_colour2);
        } else if (background == 3) {
          View pickView = b.addItemView(R.drawable.ic_folder, activity.getString(R.string.cw_pick_picture), null,
              true);
          b.addFullWidthOrRow(pickView, pickView, new ArtworkPickListener(activity, pickView, 5));
          View phoneView = b.addItemView(R.drawable.ic_cast, activity.getString(R.string.cw_from_phone), null,
              true);
          b.addFullWidthOrRow(phoneView, phoneView, new MenuActionTask2(activity, b, 7));
          String address = activity.phoneUploadAddress;
          // The phone upload caption appears only once an upload address is known.
          if (address != null) {
            b.addDescription(activity.getString(R.string.cw_from_phone_note, address));
          }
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
              View tile = b.createImageChoice(null, false, new SettingsMediaTask(activity, picture, 3));
              ImageView[] thumbs = {(ImageView) tile.findViewById(android.R.id.icon)};
              tiles.add(tile);
              // Each picture gets its own thread, up to 24, so thumbnails load off
              // the UI thread. The single-element array passes the tile's icon view
              // to the job.
              new Thread(new BackgroundTask(activity, picture, thumbSize, thumbs)).start();
            }
            b.addHorizontalRow(tiles);
          }
        }
      }
      if ("off".equals(mode)) {
        b.addDescription(activity.getString(R.string.cw_off_note));
      }
    }
    if ("top_shelf".equals(mode)) {
      b.addSectionHeader("Top Shelf Configuration");
      String carouselContent = ShelfSuggestions.shelfMode(activity);
      String[] contentKeys = {"both", "recs", "news", "none"};
      b.addOptionItem(R.drawable.ic_columns, "Show in carousel",
          new String[]{"Recommendations & News", "Recommendations", "News", "Nothing"},
          Math.max(0, Arrays.asList(contentKeys).indexOf(carouselContent)), null,
          new SuggestionPickListener(0, b, activity, contentKeys));
      boolean showRecommendations = ShelfSuggestions.recsEnabled(activity);
      String allLabel = "All";
      if (showRecommendations) {
        b.addSectionHeader("Recommendations");
        String[] sourceKeys = {"justwatch", "tmdb", "stremio", "apps"};
        b.addOptionItem(R.drawable.ic_livetv, "Source",
            new String[]{"JustWatch (no setup needed)", "TMDB (needs a free token)",
                "Stremio (opens in Stremio or Nuvio)", "Your apps (YouTube, Nuvio, Stremio)"},
            Math.max(0, Arrays.asList(sourceKeys).indexOf(ShelfSuggestions.sourceName(activity))), null,
            new SuggestionPickListener(1, b, activity, sourceKeys));
        String[] typeKeys = {"both", "movie", "tv"};
        b.addOptionItem(R.drawable.ic_star, "Content",
            new String[]{"Movies & Series", "Movies", "TV Series"},
            Math.max(0, Arrays.asList(typeKeys)
                .indexOf(ShelfSuggestions.prefs(activity).getString("types", "both"))), null,
            new SuggestionPickListener(2, b, activity, typeKeys));
        if (ShelfSuggestions.sourceName(activity).equals("stremio")) {
          // The primary player is preferred. The fallback is used only when the primary
          // is missing and the fallback is installed. If neither is installed, the
          // primary is kept and the row reads "Stremio (not installed)".
          StreamingProvider player = ShelfSuggestions.STREMIO_PROVIDER;
          if (!ShelfSuggestions.isPackageInstalled(activity, player.packageName)) {
            StreamingProvider fallback = ShelfSuggestions.NUVIO_PROVIDER;
            if (ShelfSuggestions.isPackageInstalled(activity, fallback.packageName)) {
              player = fallback;
            }
          }
          b.addItem(R.drawable.ic_input, "Opens in",
              ShelfSuggestions.isPackageInstalled(activity, player.packageName) ? player.name
                  : "Stremio (not installed)", new ActivityUiTask(activity, 20));
        } else {
          int size = ShelfSuggestions.enabledProviders(activity).size();
          b.addItem(R.drawable.ic_av, "Streaming services",
              size == ShelfSuggestions.PROVIDERS.size() ? "All" : size + " selected",
              new MenuActionRunnable(activity, b, 17));
          HashSet languages = ShelfSuggestions.preferredLanguages(activity);
          String languageSummary;
          if (!languages.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            String[] codes = ShelfSuggestions.LANGUAGE_CODES;
            // Only stored codes listed in LANGUAGE_CODES are named. A set holding only
            // other codes is not empty, so the summary then joins nothing.
            for (int i = 0; i < codes.length; i++) {
              if (languages.contains(codes[i])) {
                names.add(ShelfSuggestions.LANGUAGE_NAMES[i]);
              }
            }
            // Up to two names are listed, for example "A, B"; three or more collapse
            // to a count such as "3 languages".
            languageSummary = names.size() > 2 ? names.size() + " languages" : TextUtils.join(", ", names);
          } else {
            languageSummary = "Any";
          }
          b.addItem(R.drawable.ic_language, "Languages", languageSummary, new MenuActionRunnable(activity, b, 18));
          b.addItem(R.drawable.ic_keyboard, "TMDB token",
              ShelfSuggestions.hasTmdbToken(activity) ? "Connected" : "Not set",
              new MenuActionRunnable(activity, b, 19));
        }
      }
      if (ShelfSuggestions.newsEnabled(activity)) {
        b.addSectionHeader("News");
        int size = NewsFeeds.getEnabledNewsSources(activity).size();
        b.addItem(R.drawable.ic_bell, "Newsrooms",
            size != NewsFeeds.indianFeeds.size() ? size + " selected" : allLabel,
            new MenuActionRunnable(activity, b, 20));
        b.addItem(R.drawable.ic_newspaper, "Regional news",
            activity.describeLanguages("news_regional", NewsFeeds.hindiStations),
            new MenuActionRunnable(activity, b, 21));
        b.addItem(R.drawable.ic_airplay, "International news",
            activity.describeLanguages("news_intl", NewsFeeds.intlStations),
            new MenuActionRunnable(activity, b, 22));
        String city = WeatherStore.getCityName(activity);
        // An empty city name is shown as "Unknown".
        b.addItem(R.drawable.ic_mappin, "Local news for", city.isEmpty() ? "Unknown" : city,
            new ActivityUiTask(activity, 21));
        int[] refreshMinutes = NewsFeeds.retryMinutes;
        String[] refreshLabels = new String[refreshMinutes.length];
        // Index 1 is selected when the stored refresh interval matches no listed value. An
        // unset preference reads as 30, the value labelled "(default)", for example "30
        // minutes (default)".
        int refreshIndex = 1;
        for (int i = 0; i < refreshMinutes.length; i++) {
          refreshLabels[i] = new StringBuilder().append(refreshMinutes[i]).append(" minutes")
              .append(refreshMinutes[i] == 30 ? " (default)" : "").toString();
          if (refreshMinutes[i] == ShelfSuggestions.prefs(activity).getInt("news_refresh_min", 30)) {
            refreshIndex = i;
          }
        }
        b.addOptionItem(R.drawable.ic_timer, "Update news every", refreshLabels, refreshIndex, null,
            new IntOptionListener(activity, refreshMinutes, b, 0));
      }
      // The refresh row appears only when the carousel shows something; content "none" hides
      // the whole Carousel section.
      if (!ShelfSuggestions.shelfMode(activity).equals("none")) {
        b.addSectionHeader("Carousel");
        b.addItem(R.drawable.ic_refresh, "Refresh now", "", new ActivityUiTask(activity, 22));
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
    TvSettingsPage timeoutAction = new TvSettingsPage(activity, 23);
    // The labels come from refreshIntervalLabels because they run parallel to autoLockDelays,
    // the array used to find closest.
    b.addOptionItem(R.drawable.ic_timer, "Screen Off After", refreshIntervalLabels, closest, null, timeoutAction);
    float fontScale = getSystemFloatSetting(activity, "system", "font_scale");
    int fontIndex = nearestIndex(SCALE_STEPS, fontScale);
    TvSettingsPage fontAction = new TvSettingsPage(activity, 24);
    b.addOptionItem(R.drawable.ic_textformat, "System Text Size", fontSizeLabels, fontIndex, null, fontAction);
    b.addSectionHeader("Screen Saver");
    activity.refreshToggleState(b, R.drawable.ic_standby, "Screen Saver", "secure", "screensaver_enabled", "1");
    activity.refreshToggleState(b, R.drawable.ic_timer, "Start When Idle (Sleep)", "secure",
        "screensaver_activate_on_sleep", "1");
    b.addSectionHeader("Animations");
    float animationScale = getSystemFloatSetting(activity, "global", "window_animation_scale");
    int animationIndex = nearestIndex(animationScales, animationScale);
    TvSettingsPage animationAction = new TvSettingsPage(activity, 25);
    b.addOptionItem(R.drawable.ic_speed, "Animation Speed", animationScaleLabels, animationIndex, null,
        animationAction);
    b.addSectionHeader("More");
    b.addItem(R.drawable.ic_settings, "Picture & Resolution", "The TV's own screen",
        new MenuActionRunnable(activity, b, 9));
  }

  public static void buildDebugMenu(MainActivity activity, SettingsPanel b) {
    b.addSectionHeader("Debugging");
    activity.refreshToggleState(b, R.drawable.ic_terminal, "USB Debugging", "global", "adb_enabled", "1");
    activity.refreshToggleState(b, R.drawable.ic_wifi, "Wireless Debugging", "global", "adb_wifi_enabled", "1");
    b.addSectionHeader("Display");
    activity.refreshToggleState(b, R.drawable.ic_eye, "Stay Awake While Charging", "global",
        "stay_on_while_plugged_in", "3");
    b.addDescription("Turning debugging off stops ADB Tools from working until it is switched on again.");
    b.addSectionHeader("More");
    b.addItem(R.drawable.ic_settings, "Developer Options", "The TV's own screen",
        new MenuActionRunnable(activity, b, 10));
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
    b.addToggleItem(R.drawable.ic_clock, "24-Hour Time", use24Hour, new BootToggleAction(activity, use24Hour, b, 1));
    // An unset auto_time reads as 1, so the toggle starts on. The same default applies to
    // auto_time_zone.
    boolean autoTime = getSettingInt(activity, "global", "auto_time", 1) == 1;
    b.addToggleItem(R.drawable.ic_refresh, "Set Time Automatically", autoTime,
        new BootToggleAction(activity, autoTime, b, 2));
    boolean autoTimeZone = getSettingInt(activity, "global", "auto_time_zone", 1) == 1;
    b.addToggleItem(R.drawable.ic_location, "Set Time Zone Automatically", autoTimeZone,
        new BootToggleAction(activity, autoTimeZone, b, 3));
    b.addSectionHeader("Now");
    View view = b.addItemView(R.drawable.ic_calendar, "Time Zone", TimeZone.getDefault().getID(), false);
    b.addFullWidthOrRow(view, view, null);
    b.addSectionHeader("More");
    b.addItem(R.drawable.ic_settings, "Set Date, Time & Zone", "The TV's own screen",
        new MenuActionRunnable(activity, b, 5));
  }

  public static void buildDockMenu(MainActivity activity, SettingsPanel b) {
    float[] scales = AppearancePrefs.SCALE_FACTORS;
    int style = activity.getSharedPreferences("appearance", 0).getInt("dock_style", 0);
    b.setHeroView(new DensityPreviewView(activity, style));
    b.addSectionHeader("Dock Style");
    String[] names = {"Standard", "Compact"};
    String[] descriptions = {"6 large tiles, with the next row of apps below", "9 smaller tiles, a full row of apps"};
    for (int i = 0; i < 2; i++) {
      // The current style shows a check mark in place of its description. A stored style
      // other than 0 or 1 checks neither row.
      View view = b.addItemView(0, names[i], i == style ? "\u2713" : descriptions[i], false);
      // Each row receives both its own index and the current style.
      b.addFullWidthOrRow(view, view, new ActivityTask2(activity, i, style, 0));
    }
    b.addDescription("The launcher restarts itself when the style changes.");
  }

  public static void buildRemapMenu(MainActivity activity, SettingsPanel b) {
    // The row to turn the service on is shown first, and only while the service is disabled.
    if (!LauncherUtils.isAccessibilityEnabled(activity)) {
      b.addItem(R.drawable.ic_power, activity.getString(R.string.remap_turn_on),
          activity.getString(R.string.remap_turn_on_hint), new SettingsActionTask(activity, b, 11));
    }
    TreeMap remaps = LauncherUtils.getKeyRemaps(activity);
    // The header is added only when at least one remap exists. The add row at the end is
    // always shown.
    if (!remaps.isEmpty()) {
      b.addSectionHeader("Remapped Buttons");
    }
    // TreeMap iterates keys in ascending order, so remapped buttons are listed by key code.
    // Keys are Integer key codes and values are the String actions passed to actionLabel.
    for (Map.Entry entry : (Set<Map.Entry>) remaps.entrySet()) {
      int keyCode = (Integer) entry.getKey();
      String keyName = LauncherUtils.keyCodeToLabel(keyCode);
      b.addItem(R.drawable.ic_remote,
          keyName + "  \u2192  " + LauncherUtils.describeRemapAction(activity, (String) entry.getValue()),
          activity.getString(R.string.remap_tap_to_remove),
          new BackgroundTask(activity, keyCode, keyName, b, 1));
    }
    b.addItem(R.drawable.ic_add, activity.getString(R.string.remap_add), null, new MainActivityTask(activity, 5));
  }

  /**
   * Lists match when they are the same reference, or when they have equal size and each position
   * has an equal subtitle and scale. Other LauncherItem fields are ignored.
   */
  public static boolean listsMatch(List list, List list2) {
    if (list == list2) return true;
    if (list2 == null || list.size() != list2.size()) return false;
    for (int i = 0; i < list.size(); i++)
      if (!Objects.equals(((LauncherItem) list.get(i)).subtitle, ((LauncherItem) list2.get(i)).subtitle) || ((LauncherItem) list.get(i)).scale != ((LauncherItem) list2.get(i)).scale)
        return false;
    return true;
  }

  public static void animateItemSlideIn(final MainActivity activity, int i, float f) {
    CardViewHolder holder2 = (CardViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(i);
    // Items that are not currently laid out have no holder and are not animated.
    if (holder2 == null) return;
    View view = holder2.itemView;
    view.setTranslationX(f);
    view.animate().translationX(0.0f).setDuration(260L).setInterpolator(decelerateInterpolator).start();
  }

  /**
   * Three blur strengths of increasing radius (3, 6, 10), each returned as a separate copy.
   */
  public static Bitmap[] createBlurLevels(final Bitmap bmp) {
    Bitmap[] blurlevels = new Bitmap[3];
    blurlevels[0] = BitmapBlurer.blur(bmp, Math.max(1, 3));
    blurlevels[1] = BitmapBlurer.blur(bmp, Math.max(1, 6));
    blurlevels[2] = BitmapBlurer.blur(bmp, 10);
    return blurlevels;
  }

  public final View addActionRow(final LinearLayout linearLayout, final PopupWindow popupWindow, int iconRes, String title, String status, boolean showDot, final Runnable runnable) {
    int uiTextSizeIndex;
    View inflate = this.getLayoutInflater().inflate(com.elsano.tvos.R.layout.item_input, linearLayout, false);
    ImageView iconView = (ImageView) inflate.findViewById(com.elsano.tvos.R.id.icon);
    iconView.setImageTintList(null);
    iconView.setImageDrawable(this.getIconDrawable(iconRes));
    iconView.getLayoutParams().width = (int) (28.0f * this.density);
    iconView.getLayoutParams().height = (int) (28.0f * this.density);
    TextView txv = (TextView) inflate.findViewById(com.elsano.tvos.R.id.title);
    txv.setText(title);
    txv.setTypeface(LauncherUtils.loadUiTypeface(this, 1));
    uiTextSizeIndex = LauncherUtils.getUiTextSizeIndex(this);
    // Unit 0 is pixels, so the inflated pixel size is scaled by the user's UI text-size step.
    txv.setTextSize(0, txv.getTextSize() * LauncherUtils.textScales[uiTextSizeIndex]);
    TextView txv2 = (TextView) inflate.findViewById(com.elsano.tvos.R.id.status);
    txv2.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
    txv2.setText(status == null ? "" : status);
    // A null status hides the status view entirely (8 = GONE) rather than leaving an empty
    // line.
    txv2.setVisibility(status == null ? 8 : 0);
    inflate.findViewById(com.elsano.tvos.R.id.dot).setVisibility(showDot ? 0 : 8);
    inflate.setOnClickListener(new PopupDismissListener2(this, popupWindow, runnable));
    linearLayout.addView(inflate);
    return inflate;
  }

  public final void showAppActions(final SettingsPanel panel, final Setting setting) {
    // One-element holder: the rows below read popupWindows[0] after createPopupLayout returns.
    final PopupWindow[] popupWindows = new PopupWindow[1];
    final LinearLayout content = this.createPopupLayout(false, popupWindows, 380);
    final View header = this.addActionRow(content, null, com.elsano.tvos.R.drawable.ic_info, "What to do with " + setting.value + "?", setting.key, false, null);
    // The header row is informational only, so D-pad focus lands on the action rows.
    header.setFocusable(false);
    header.setClickable(false);
    String productInfo  = "";

    switch (StringFormatter.getRemovalKind(setting.order)) {
      case 1:
        productInfo += "A system app. Other apps or TV features may depend on it, and removing it can stop something from working. You can bring it back from Restore Removed Apps, and a factory reset also restores it. Remove one app at a time and check the TV still works.";
        break;
      case 2:
        productInfo += "A pre-installed extra that most people do not use. You can bring it back later from Restore Removed Apps.";
        break;
      default:
        productInfo="Disable switches it off and keeps everything: Enable brings it back at once. Remove deletes the app and its data: install it again from the store to get it back.";
    }

    final String text = productInfo +
      (AdbHelper.isAdbSupported()
        ? ""
        : setting.selected
        ? "\n\nThis TV has not given the launcher ADB rights, so system apps cannot be disabled or removed from here."
        : "\n\nWithout ADB rights, Remove opens Android's own uninstall screen and Disable is unavailable.");
    final TextView textView = new TextView(this);
    textView.setText(text);
    textView.setTextSize(13.0f);
    textView.setTextColor(-855638017);
    textView.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
    textView.setPadding((int) (14.0f * this.density), (int) (4.0f * this.density), (int) (14.0f * this.density), (int) (10.0f * this.density));
    content.addView(textView);
    this.addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_setup, "Keep it", null, false, null);
    if (setting.visible) {
      // Task codes 1, 2 and 3 go with the Disable, Enable Again and Remove rows.
      addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_power, "Disable (can be switched back on)", null, false, new PackageActionTask(this, panel, setting, 1));
    } else {
      addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_restore, "Enable Again", null, false, new PackageActionTask(this, panel, setting, 2));
    }
    addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_delete, "Remove", null, false, new PackageActionTask(this, panel, setting, 3));
  }

  public final void moveListItem(final int position, final int delta) {
    final HomeItem item = this.tileAdapter.getItem(position);
    if (item == null || item.packageName == null) {
      return;
    }
    final ArrayList<String> homeOrder = LauncherUtils.getPinnedApps(this);
    int target = -1;
    final int index = homeOrder.indexOf(item.packageName);
    final int swapIndex = index + delta;
    // The swap is saved only when both positions lie inside the stored home order. Otherwise
    // nothing changes and the method returns.
    if (index >= 0 && swapIndex >= 0 && swapIndex < homeOrder.size()) {
      Collections.swap(homeOrder, index, swapIndex);
      LauncherUtils.saveHomeOrder(this, homeOrder);
      target = swapIndex;
    }
    if (target < 0) {
      return;
    }
    final AppListAdapter tileAdapter = this.tileAdapter;
    final HomeItem moved = tileAdapter.getItem(position);
    // Read before reloadApps, since the reload rebuilds the adapter's items. Outside the first
    // columnCount positions, or for a null item, pinnedIndex is -1.
    int pinnedIndex;
    if (moved != null && position < tileAdapter.columnCount) {
      pinnedIndex = tileAdapter.pinnedItems.indexOf(moved);
    }
    else {
      pinnedIndex = -1;
    }
    final int focusOffset = position - pinnedIndex;
    this.tileAdapter.reloadApps();
    final AppListAdapter tileAdapter2 = this.tileAdapter;
    final int firstIndex = tileAdapter2.firstIndex;
    final int columnCount = tileAdapter2.columnCount;
    // Scroll the visible window only as far as needed to keep the moved item in view
    int newFirst = target;
    if (target >= firstIndex) {
      if (target >= firstIndex + columnCount) {
        newFirst = target - columnCount + 1;
      }
      else {
        newFirst = firstIndex;
      }
    }
    // Clamped to 0..size-columnCount. With 12 pinned items and 5 columns, first is at most 7.
    final int max = Math.max(0, Math.min(newFirst, Math.max(0, tileAdapter2.pinnedItems.size() - columnCount)));
    if (max != tileAdapter2.firstIndex) {
      tileAdapter2.firstIndex = max;
      tileAdapter2.rebuildList();
      tileAdapter2.notifyItemRangeChanged(0, columnCount);
    }
    // Focus is restored after the next layout pass, which requestLayout forces.
    this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new FocusAfterMoveListener(this, focusOffset, delta, 0));
    this.recyclerView.requestLayout();
  }

  public final void setDescendantFocusBlocked(final boolean blocked) {
    final int focusability = blocked ? 262144 : 393216;
    this.recyclerView.setDescendantFocusability(focusability);
    this.bottomBar3.setDescendantFocusability(focusability);
  }

  public final boolean isWeatherPillEnabled() {
    // The pill needs its preference on and some wallpaper state: first run done, a wallpaper
    // set, or one cached.
    return AppearancePrefs.isShowEnabled(this, "weather_pill") && (this.firstRunDone || this.isWallpaperSet || WallpaperHelper.cachedBitmap != null);
  }

  public final void addLeadingLabel(final View view) {
    final TextView textView = new TextView(this);
    textView.setText((CharSequence)"");
    textView.setGravity(17);
    textView.setTextColor(-16087809);
    textView.setTextSize(15.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this)]);
    ((LinearLayout)view).addView((View)textView, 0, new LinearLayout.LayoutParams((int)(density * 22.0f), -2));
  }

  public final void showBackupOptions(final SettingsPanel panel, final byte[] backupData, final String title, final MediaFileInfo file) {
    final ArrayList list = new ArrayList();
    final ArrayList list2 = new ArrayList();
    final ArrayList list3 = new ArrayList();
    list.add("Keep Current Settings");
    list2.add(com.elsano.tvos.R.drawable.ic_setup);
    list3.add(null);
    list.add("Restore");
    list2.add(com.elsano.tvos.R.drawable.ic_restore);
    list3.add(new BackupTask(this, backupData, 1));
    // Delete is offered only for a backup that exists as a file.
    if (file != null) {
      list.add("Delete This Backup");
      list2.add(com.elsano.tvos.R.drawable.ic_delete);
      list3.add(new BackupTask2(this, file, panel, 0));
    }
    // The three lists are filled in step, so choice, icon and action i always belong together.
    // "Keep Current Settings" has a null action.
    String[] choices = new String[list.size()];
    list.toArray(choices);
    final int[] icons = new int[list2.size()];
    for (int i = 0; i < icons.length; i++) {
      icons[i] = (int) list2.get(i);
    }
    Runnable[] actions = new Runnable[list3.size()];
    list3.toArray(actions);
    this.showChoiceMenu(title, "Replaces your current settings, profile, favourites, folders and pictures. The launcher restarts.", choices, icons, actions);
  }

  public final void applyPrivateDns(final SettingsPanel panel, final String host, final String label) {
    // Any nonzero result stops here before any setting is written.
    if (PermissionUtils.hasWriteSecureSettings(this) != 0) {
      Toast.makeText(this, "Give tvOS system rights first: ADB Tools", 1).show();
      return;
    }
    try {
      if (host == null) {
        // A null host switches back to automatic (opportunistic) mode and leaves the
        // stored specifier as it was.
        Settings.Global.putString(this.getContentResolver(), "private_dns_mode", "opportunistic");
      }
      else {
        // The specifier is written before the mode, so hostname mode never applies to the
        // previous host.
        Settings.Global.putString(this.getContentResolver(), "private_dns_specifier", host);
        Settings.Global.putString(this.getContentResolver(), "private_dns_mode", "hostname");
      }
      Toast.makeText(this, (String)((host == null) ? "Private DNS: Automatic" : (label + " is on")), 0).show();
    }
    catch (Exception obj) {
      Toast.makeText(this, (CharSequence)("Could not change the DNS"), 0).show();
    }
    // The panel refreshes after success or failure, but only if it is still the active one.
    if (this.activePanel == panel) {
      panel.refreshLevel();
    }
  }

  public final boolean shouldShowWeatherPill() {
    return AppearancePrefs.isShowEnabled(this, "weather_pill") || (!AppearancePrefs.isStatusMinimal(this) && AppearancePrefs.isShowEnabled(this, "weather"));
  }

  public final void addStatusIcons(final View view, final boolean locked, final String signal) {
    final LinearLayout linearLayout = (LinearLayout) view;
    final int size = Math.round(density * 16.0f);
    final int[] array = new int[3];
    // Slots are lock, Wi-Fi and info. A 0 entry skips the slot, so a null signal never reaches
    // parseInt.
    array[0] = (locked ? com.elsano.tvos.R.drawable.ic_lock : 0);
    array[1] = (signal != null ? com.elsano.tvos.R.drawable.ic_wifi : 0);
    array[2] = com.elsano.tvos.R.drawable.ic_info;
    for (int i = 0; i < 3; ++i) {
      final int iconRes = array[i];
      if (iconRes != 0) {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(iconRes);
        if (i == 1) {
          // The signal is parsed as an integer in dBm. Unparseable text counts as -70.
          // Levels of -60 and above show at full alpha, -75 to -61 at 0.7, and lower at
          // 0.45, so "-58" gives 1.0 and "-80" gives 0.45.
          int parseInt = -70;
          try {
            parseInt = Integer.parseInt(signal.trim());
          } catch (Exception ignored) {}
          imageView.setAlpha(parseInt >= -60 ? 1.0F : parseInt >= -75 ? 0.7F : 0.45F);
        }
        // Info is tinted opaque blue (0xFF0A84FF). The other icons use 80% white
        // (0xCCFFFFFF) and are tagged "mute".
        ColorStateList tint = ColorStateList.valueOf(i == 2 ? -16087809 : -855638017);
        imageView.setImageTintList(tint);
        if (i != 2) {
          imageView.setTag("mute");
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMarginStart((int) (this.density * 10.0f));
        linearLayout.addView((View) imageView, (ViewGroup.LayoutParams) layoutParams);
      }
    }
  }

  public final void connectWifi(final SettingsPanel panel, final String ssid, final String capabilities, final boolean flag) {
    // Order matters: SAE is tested before WPA/PSK and OWE before the open fallback. A
    // capabilities string carrying several schemes therefore maps to the strongest one listed
    // first.
    final String security = capabilities.contains("SAE") ? "wpa3" : (capabilities.contains("OWE") ? "owe" : ((capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("PSK")) ? "wpa2" : "open"));
    if (security.equals("open") || security.equals("owe")) {
      // Open and OWE networks connect straight away with no password. The SSID goes through
      // shellQuote because it is embedded in a shell command.
      this.connectAdb(panel, ssid, "cmd wifi connect-network " + shellQuote(ssid) + " " + security, flag);
    } else {
      this.showTextInputDialog("Password for " + ssid, "", "Wi-Fi password", new WifiConnectListener(this, panel, ssid, flag, security));
    }
  }

  public final void refreshToggleState(final SettingsPanel panel, final int row, final String title, final String table, final String key, final String value) {
    // The toggle is on when the stored integer, read with a default of 0, equals value. With
    // value "1", an unset setting shows as off.
    final boolean equals = value.equals(String.valueOf(getSettingInt(this, table, key, 0)));
    panel.addToggleItem(row, title, equals, new SettingSaveTask(this, table, key, equals, value, panel));
  }

  public final void alignPivotToCenter(final View view) {
    // The pivot is in the view's own coordinates, aimed at the root's center. With a 1920-wide
    // root and a view left of 400, pivotX is 560.
    view.setPivotX(rootLayout.getWidth() / 2.0f - view.getLeft());
    view.setPivotY(rootLayout.getHeight() / 2.0f - view.getTop());
  }

  public final void runWhenReady(final ActionRunnable3 action, final int retries) {
    // When depth is disabled, nothing is posted and the action never runs.
    if (depthEnabled) {
      final String shelfContentMode = AppearancePrefs.getShelfContentMode(this);
      boolean flag = false;
      if (!AppearancePrefs.isOffMode(shelfContentMode) && !(blurContainer.getAlpha() >= 0.95f)) {
        flag = true;
      }
      if (flag) {
        // Rechecks every 150 ms while the blur layer is still below 0.95 alpha and shelf
        // content is on. When retries reach 0 the action runs at once anyway.
        if (retries <= 0) {
          action.run();
          return;
        }
        mainHandler.postDelayed(new BackgroundTask3(this, action, retries, 1), 150L);
      }
      else {
        mainHandler.postDelayed(new Callback2(this, action, 14), 250L);
      }
    }
  }

  public final void addDivider(final LinearLayout linearLayout) {
    final View view = new View(this);
    // 0x1FFFFFFF: white at about 12% alpha.
    view.setBackgroundColor(536870911);
    // The line is 1dp tall, truncated to whole pixels, so density 1.5 gives 1px. Insets are
    // 12dp horizontal and 6dp vertical.
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int)density);
    final int vertical = (int)(6.0f * density);
    final int horizontal = (int)(12.0f * density);
    layoutParams.setMargins(horizontal, vertical, horizontal, vertical);
    linearLayout.addView(view, (ViewGroup.LayoutParams)layoutParams);
  }

  public final Bitmap cropToScreenRatio(Bitmap bitmap) {
    // Math.max guards against a zero height before the root has been laid out.
    final float screenRatio = this.rootLayout.getWidth() / (float)Math.max(1, this.rootLayout.getHeight());
    final float bitmapRatio = bitmap.getWidth() / (float)bitmap.getHeight();
    Bitmap bitmap2;
    // A bitmap within 2% of the screen's aspect ratio is used uncropped. Otherwise it is
    // cropped to a centered window. Example: screen 1920x1080 (1.778) and bitmap 2000x1000
    // (2.0) differ by 12.5%, giving a 1778x1000 crop starting at x 111.
    if (Math.abs(bitmapRatio - screenRatio) / screenRatio < 0.02f) {
      bitmap2 = bitmap;
    }
    else {
      final int width = bitmap.getWidth();
      final int height = bitmap.getHeight();
      int cropWidth;
      int cropHeight;
      if (bitmapRatio > screenRatio) {
        cropWidth = Math.round(height * screenRatio);
        cropHeight = height;
      }
      else {
        cropWidth = width;
        cropHeight = Math.round(width / screenRatio);
      }
      bitmap2 = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
    }
    float[] steps = AppearancePrefs.ALPHA_LEVELS;
    if (bitmap2 == bitmap) {
      // On API 28+ an uncropped bitmap is copied to the HARDWARE config. If a copy returns
      // null, the uncropped or cropped bitmap is kept instead.
      if (Build.VERSION.SDK_INT >= 28) {
        bitmap = bitmap.copy(Bitmap.Config.HARDWARE, false);
      }
    }
    else {
      bitmap = Build.VERSION.SDK_INT >= 28 ? bitmap2.copy(Bitmap.Config.HARDWARE, false) : bitmap2;
    }
    if (bitmap != null) {
      bitmap2 = bitmap;
    }
    // The tracking set has weak keys, so adding a bitmap here does not keep it alive.
    synchronized (trackedBitmaps) {
      trackedBitmaps.add(bitmap2);
      return bitmap2;
    }
  }

  public final void crossfadeBackground(final Bitmap cachedBitmap, final int direction) {
    // Null, or the bitmap already shown, is ignored. backImage is the incoming layer for this
    // change.
    if (cachedBitmap != null && cachedBitmap != this.cachedBitmap) {
      final ImageView backImage = this.backImage;
      final ImageView backImage2 = this.backImage2;
      final BitmapDrawable imageDrawable = new BitmapDrawable(this.getResources(), cachedBitmap);
      imageDrawable.setFilterBitmap(true);
      backImage.setImageDrawable((Drawable)imageDrawable);
      if (Build.VERSION.SDK_INT >= 23) {
        Drawable d = null;
        if (this.needsShading(cachedBitmap)) {
          d = new ShadowDrawable();
        }
        backImage.setForeground(d);
      }
      // Running animations on both layers are cancelled before their alpha and translation
      // are reset below.
      backImage.animate().cancel();
      backImage2.animate().cancel();
      this.rootLayout.getWidth();
      new DecelerateInterpolator(2.0f);
      final DecelerateInterpolator decelerateInterpolator = MainActivity.decelerateInterpolator;
      long duration;
      // The first background appears at once with no fade. The 450 ms only feeds
      // animateBackgroundIn.
      if (this.cachedBitmap == null) {
        backImage.setTranslationX(0.0f);
        backImage.setAlpha(1.0f);
        backImage2.setAlpha(0.0f);
        duration = 450L;
      }
      else if (direction != 0) {
        if (!this.isPanelAnimating() && !this.checkingLayout) {
          backImage.setTranslationX(0.0f);
          backImage.setAlpha(0.0f);
          backImage.animate().alpha(1.0f).setStartDelay(0L).setDuration(420L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
          backImage2.setTranslationX(0.0f);
          backImage2.setAlpha(1.0f);
          // The old layer is hidden by a 1 ms step that starts at 420 ms, only after the
          // new layer is fully opaque, so nothing shows through mid-fade.
          backImage2.animate().alpha(0.0f).setStartDelay(420L).setDuration(1L).start();
          duration = 420L;
        }
        else {
          // Slide case: the new image enters from 80dp times the direction, and the old
          // one drifts 45% of that the other way. At density 2 and direction 1 that is
          // +160px in and -72px out.
          final float translationX = this.density * 80.0f * direction;
          backImage.setTranslationX(translationX);
          backImage.setAlpha(0.0f);
          backImage.animate().translationX(0.0f).alpha(1.0f).setDuration(360L).setInterpolator(decelerateInterpolator).start();
          backImage2.setTranslationX(0.0f);
          backImage2.setAlpha(1.0f);
          if (AppearancePrefs.isLiquidGlass(this)) {
            backImage2.animate().translationX(-translationX * 0.45f).setDuration(360L).setInterpolator(decelerateInterpolator).withEndAction(new FadeEndAction(backImage2, 1)).start();
          }
          else {
            backImage2.animate().translationX(-translationX * 0.45f).setDuration(360L).setInterpolator(decelerateInterpolator).withEndAction(new FadeEndAction(backImage2, 2)).start();
          }
          duration = 360L;
        }
      }
      else {
        backImage.setTranslationX(0.0f);
        backImage.setAlpha(0.0f);
        backImage2.setTranslationX(0.0f);
        backImage2.setAlpha(1.0f);
        if (this.isDark) {
          duration = (isWideLayout() ? 650L : 950L);
        }
        else {
          // A pending lastInteractionTime is used once as the fade length and then reset
          // to 0. If none is set, the fade falls back to 320 ms.
          duration = this.lastInteractionTime;
          if (duration <= 0L) {
            duration = 320L;
          }
        }
        this.lastInteractionTime = 0L;
        backImage.animate().alpha(1.0f).setStartDelay(0L).setDuration(duration).setInterpolator(this.isDark ? new AccelerateDecelerateInterpolator() : new DecelerateInterpolator(1.4f)).start();
        if (this.isDark) {
          backImage2.animate().alpha(0.0f).setStartDelay(duration).setDuration(1L).start();
        }
        else {
          backImage2.animate().alpha(0.0f).setStartDelay(duration).setDuration(1L).start();
        }
        // isDark only affects the next plain fade and is cleared after it.
        this.isDark = false;
      }
      backImage.bringToFront();
      // The two layers swap roles: the one just shown becomes the back layer for the next change
      this.backImage2 = backImage;
      this.backImage = backImage2;
      this.cachedBitmap = cachedBitmap;
      // Recycled bitmaps and bitmaps smaller than 4x4 skip label recoloring and keep the
      // current label color.
      if (!cachedBitmap.isRecycled() && cachedBitmap.getWidth() >= 4 && cachedBitmap.getHeight() >= 4) {
        int labelColor;
        if (this.needsShading(cachedBitmap)) {
          labelColor = -1;
        }
        else {
          final Integer cached = (Integer)this.luminanceCache.get((Object)cachedBitmap);
          if (cached != null) {
            labelColor = cached;
          }
          else {
            final int width2 = cachedBitmap.getWidth();
            final int height = cachedBitmap.getHeight();
            // Samples the strip behind the tile labels: 10%-90% of the width and
            // 82%-98% of the height. On a 1920x1080 bitmap that is x 192-1728, y
            // 885-1058.
            final Rect rect = new Rect(width2 / 10, height * 82 / 100, width2 * 9 / 10, height * 98 / 100);
            final int sampleWidth = 16;
            final int sampleHeight = 4;
            float luminanceSum = 0.0f;
            final Bitmap region = Bitmap.createScaledBitmap(Bitmap.createBitmap(cachedBitmap, rect.left, rect.top, rect.width(), rect.height()), sampleWidth, sampleHeight, true).copy(Bitmap.Config.ARGB_8888, false);
            for (int j = 0; j < 4; ++j) {
              for (int k = 0; k < 16; ++k) {
                final int pixel = region.getPixel(k, j);
                // Rec. 709 luma weights on R (bits 16-23), G (bits 8-15) and B
                // (bits 0-7), summed over the 16x4 = 64 sampled pixels; the
                // average below is on a 0-255 scale.
                luminanceSum += (pixel & 0xFF) * 0.0722f + ((pixel >> 8 & 0xFF) * 0.7152f + (pixel >> 16 & 0xFF) * 0.2126f);
              }
            }
            region.recycle();
            // Dark labels over a bright bottom strip, white otherwise
            int color = -1;
            // An average above 170 gives dark 0xFF1C1C1E labels; otherwise labels stay
            // white. The result is cached per bitmap so the strip is sampled once.
            if (luminanceSum / 64.0f > 170.0f) {
              color = -14935010;
            }
            this.luminanceCache.put((Object)cachedBitmap, (Object)color);
            labelColor = color;
          }
        }
        // Visible labels are restyled only when the shared label color actually changes.
        if (labelColor != AppListAdapter.sLabelColor) {
          AppListAdapter.sLabelColor = labelColor;
          for (int l = 0; l < recyclerView.getChildCount(); ++l) {
            final TextView textView = (TextView)recyclerView.getChildAt(l).findViewById(com.elsano.tvos.R.id.name);
            if (textView != null) {
              AppListAdapter.styleLabel(textView);
            }
          }
        }
      }
      this.lastFrameTime = SystemClock.uptimeMillis();
      // Only the 360 ms slide case leaves a decelerator set; every other duration clears it.
      this.decelerator = duration == 360L ? decelerateInterpolator : null;
      this.onWallpaperLoaded(cachedBitmap, duration);
      // Blur work is queued at most while the bitmap is in neither blurredSet nor
      // bitmapCache. The single-thread executor runs such jobs one at a time, in order.
      if (this.animateHeroIn && !this.blurredSet.contains((Object)cachedBitmap) && this.bitmapCache.get((Object)cachedBitmap) == null) {
        float[] steps = AppearancePrefs.ALPHA_LEVELS;
        MainActivity.backgroundExecutor.execute(new BitmapTask3(this, cachedBitmap, 0));
      }
      this.scheduleTick();
    }
  }

  /** Returns a copy scaled to at most 480px wide with the shadow overlay drawn on top, cached per source. */
  public final Bitmap getShadedBitmap(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled() && needsShading(bitmap)) {
      LruCache cache = bitmapCache;
      // Entries are keyed by the source bitmap, and the cache holds at most 3 of them.
      Bitmap cached = (Bitmap) cache.get(bitmap);
      if (cached != null) {
        return cached;
      }
      try {
        int width = Math.min(480, bitmap.getWidth());
        // Height keeps the aspect ratio at the capped width, and is at least 1 so a very
        // flat image never asks createBitmap for zero height. For example, 1920x1080
        // becomes 480x270.
        int height = Math.max(1, Math.round((float) (bitmap.getHeight() * width) / bitmap.getWidth()));
        Bitmap shaded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaded);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        ShadowDrawable shadow = new ShadowDrawable();
        shadow.setBounds(0, 0, width, height);
        shadow.draw(canvas);
        cache.put(bitmap, shaded);
        return shaded;
      } catch (Throwable e) {
        return bitmap;
      }
    }
    return bitmap;
  }

  public final void animateDim(float target, long duration, Interpolator interpolator, MainActivityTask endAction) {
    // A new fade starts from the current dimAlpha, so an interrupted fade continues without a
    // jump. ValueAnimator.cancel() notifies the old animator's listeners, including any end
    // action attached to it.
    ValueAnimator running = this.dimAnimator;
    if (running != null) {
      running.cancel();
    }
    (this.dimAnimator = ValueAnimator.ofFloat(dimAlpha, target)).setDuration(duration);
    this.dimAnimator.setInterpolator(interpolator);
    this.dimAnimator.addUpdateListener(new ValueAnimatorListener(this, 0));
    if (endAction != null) {
      this.dimAnimator.addListener(new MultiAnimatorListener(1, endAction));
    }
    this.dimAnimator.start();
  }

  public final void addBackgroundColourOptions(SettingsPanel panel, int slot, int titleRes) {
    String[] colourNames = getResources().getStringArray(com.elsano.tvos.R.array.cw_colours);
    String[] options = Arrays.copyOf(colourNames, colourNames.length + 1);
    options[colourNames.length] = getString(com.elsano.tvos.R.string.cw_custom);
    // Slot 1 defaults to choice 5. Any other slot reads the second key and defaults to choice
    // 0.
    int selected = ThemeBackground.getAppearancePrefs(this).getInt(slot == 1 ? "cw_bg_c1" : "cw_bg_c2", slot == 1 ? 5 : 0);
    panel.addOptionItem(com.elsano.tvos.R.drawable.ic_glass, getString(titleRes), options, selected,
        new WidgetOptionsSheet(this, slot), null);
    // The HSL sliders are added only when the stored choice is the custom entry, which is the
    // extra last option appended above.
    if (selected != ThemeBackground.paletteSize) {
      return;
    }
    int rgb = ThemeBackground.getAppearancePrefs(this).getInt(slot == 1 ? "cw_bg_c1_rgb" : "cw_bg_c2_rgb",
        slot == 1 ? -2686955 : -16777216);
    int baseColour = ColorUtils.ZERO;
    // Convert the stored RGB colour to hue/saturation/lightness for the sliders.
    int red = Color.red(rgb);
    int green = Color.green(rgb);
    int blue = Color.blue(rgb);
    float r = red / 255.0F;
    float g = green / 255.0F;
    float b = blue / 255.0F;
    float max = Math.max(r, Math.max(g, b));
    float min = Math.min(r, Math.min(g, b));
    float delta = max - min;
    // For pure red (255, 0, 0): max 1, min 0, delta 1, lightness 0.5, sector 0, saturation 1 /
    // (1 - 0) = 1, hue 0. For pure blue: sector (0 - 0) / 1 + 4 = 4, hue 240.
    float lightness = (max + min) / 2.0F;
    float sector;
    float saturation;
    if (max == min) {
      sector = 0.0F;
      saturation = 0.0F;
    } else {
      // Java's % keeps the sign of the dividend, so a red-dominant colour with blue above
      // green gives a negative sector. For example, (255, 0, 128) gives about -0.502, which
      // is -30.1 degrees, and this becomes 329.9 below.
      sector = max == r ? (g - b) / delta % 6.0F : max == g ? (b - r) / delta + 2.0F : (r - g) / delta + 4.0F;
      // This branch is reached only when max > min, so lightness lies strictly between 0 and
      // 1 and the denominator stays positive. Float rounding can still push the result just
      // past 1, which the clamp below absorbs.
      saturation = delta / (1.0F - Math.abs(2.0F * lightness - 1.0F));
    }
    float hue = 360.0F;
    float hueDegrees = sector * 60.0F % 360.0F;
    if (hueDegrees < 0.0F) {
      hueDegrees += 360.0F;
    }
    if (hueDegrees < 0.0F) {
      hue = 0.0F;
    } else if (!(hueDegrees > 360.0F)) {
      hue = hueDegrees;
    }
    if (saturation < 0.0F) {
      saturation = 0.0F;
    } else if (saturation > 1.0F) {
      saturation = 1.0F;
    }
    if (lightness < 0.0F) {
      lightness = 0.0F;
    } else if (lightness > 1.0F) {
      lightness = 1.0F;
    }
    float[] hsl = {hue, saturation, lightness};
    BackgroundTask3 onChange = new BackgroundTask3(this, slot, hsl);
    // The hue slider has 72 steps of 5 degrees, and the two sliders below have 20 steps of
    // 0.05 each. Hue 329.9 starts at position 66, and saturation 1.0 starts at 20. All three
    // sliders share the one hsl array, so onChange always sees the full triple.
    panel.addStepperItem(com.elsano.tvos.R.drawable.ic_palette, getString(com.elsano.tvos.R.string.cw_hue),
        Math.round(hsl[0] / 5.0F), 72,
        new HsvSliderListener(hsl, onChange, 0), new NoOpListener(5), new IndexedFloats(hsl, 1));
    panel.addStepperItem(com.elsano.tvos.R.drawable.ic_tune, getString(com.elsano.tvos.R.string.cw_saturation),
        Math.round(hsl[1] * 20.0F),
        20, new HsvSliderListener(hsl, onChange, 1), new NoOpListener(6), new IndexedFloats(hsl, 2));
    panel.addStepperItem(com.elsano.tvos.R.drawable.ic_lightmode, getString(com.elsano.tvos.R.string.cw_lightness),
        Math.round(hsl[2] * 20.0F), 20, new HsvSliderListener(hsl, onChange, 2), new NoOpListener(7),
        new IndexedFloats(hsl, 0));
  }

  public final void fetchWallpaper(SettingsPanel panel, Runnable action) {
    AppearancePrefs.setShelfContentMode(this, "wallpaper");
    action.run();
    refreshAppearance();
    Toast.makeText(this, "Fetching...", Toast.LENGTH_SHORT).show();
    Handler handler = this.mainHandler;
    handler.postDelayed(new ActionRunnable(panel, 0), 240L);
  }

  public final void setStatusBarVisible(boolean visible, boolean animate) {
    // && binds tighter than ||, so this returns when bottomBar3 is null, or when showing is
    // requested while both "statusbar" and "weather_pill" are disabled. A hide request always
    // proceeds.
    if (bottomBar3 == null || !AppearancePrefs.isShowEnabled(this, "statusbar")
        && !AppearancePrefs.isShowEnabled(this, "weather_pill") && visible) {
      return;
    }
    // Cancelling first stops a running animation from fighting the new one. It also drops the
    // end action of an interrupted hide, because ViewPropertyAnimator runs withEndAction only
    // when an animation ends normally.
    bottomBar3.animate().cancel();
    BaseInterpolator fallbackInterpolator = decelerateInterpolator;
    long fallbackDuration = 190L;
    if (visible) {
      // The control centre is made opaque again only outside standby.
      if (controlCenterView != null && !isStandbyActive()) {
        controlCenterView.animate().cancel();
        controlCenterView.setAlpha(1.0F);
        Callback2 controller = cardController;
        if (controller != null) {
          controller.run();
        }
      }
      bottomBar3.setVisibility(View.VISIBLE);
      if (animate) {
        ViewPropertyAnimator animator = bottomBar3.animate().alpha(1.0F).translationY(0.0F);
        long duration = animDuration;
        // A non-positive animDuration falls back to 190 ms, and a null interpolator falls
        // back to the decelerate interpolator.
        ViewPropertyAnimator timed = animator.setDuration(duration > 0L ? duration : fallbackDuration);
        PathInterpolator chosen = interpolator;
        timed.setInterpolator(chosen != null ? chosen : fallbackInterpolator).start();
        return;
      }
      bottomBar3.setAlpha(1.0F);
      bottomBar3.setTranslationY(0.0F);
      return;
    }
    if (animate) {
      // Hiding slides the bar up by 16 dp, for example -32 px at density 2.
      ViewPropertyAnimator animator = bottomBar3.animate().alpha(0.0F).translationY(density * -16.0F);
      long duration = animDuration;
      ViewPropertyAnimator timed = animator.setDuration(duration > 0L ? duration : fallbackDuration);
      PathInterpolator chosen = interpolator;
      timed.setInterpolator(chosen != null ? chosen : fallbackInterpolator)
          .withEndAction(new MainActivityTask(this, 10)).start();
      return;
    }
    bottomBar3.setAlpha(0.0F);
    bottomBar3.setTranslationY(density * -16.0F);
    bottomBar3.setVisibility(View.GONE);
  }

  public final void onThemeChanged() {
    int[] colours = ThemeBackground.palette;
    synchronized (ThemeBackground.class) {
      ThemeBackground.cachedBitmap = null;
      ThemeBackground.cachedBitmapKey = null;
    }
    rowCache.evictAll();
    int index = this.currentIndex;
    // Resetting currentIndex to -1 before reselecting makes selectRow treat the same row as a
    // new selection, now built against the cleared caches.
    if (rowsBound && index >= 0) {
      this.currentIndex = -1;
      onRowSelected(index);
    }
  }

  /**
   * Returns null rather than an empty list when content is disabled, when nothing is found, or
   * when data is still missing. In the last case, loading of the top shelf or the categories is
   * started and the caller gets null for now.
   */
  public final List getShelfItems(int row) {
    String mode = AppearancePrefs.getShelfContentMode(this);
    if (!AppearancePrefs.isDisabled(mode)) {
      if ("top_shelf".equals(mode)) {
        ArrayList topShelf = this.pendingItems;
        // No shelf yet, or one whose cache was invalidated since (a settings change bumps its
        // version): it is loaded, at once when the cache holds it, else fetched while the old
        // one shows.
        if (topShelf == null || topShelf.isEmpty() || shelfVersion != ShelfSuggestions.prefs(this).getInt("version", 0)) {
          loadTopShelf(null);
        }
        return this.pendingItems;
      }
      if (this.categoryItems == null) {
        // The Watch Next rows already in memory serve at once; the query started here refreshes
        // them.
        this.categoryItems = WatchNextManager.loadWatchNext(this, new TvSettingsPage(this, 0));
        if (this.categoryItems == null) return null;
      }
      // A negative row means the current row, or row 0 when none is selected.
      if (row < 0) {
        row = currentIndex;
        if (row < 0) {
          row = 0;
        }
      }
      HomeItem item = tileAdapter.getItem(row);
      ArrayList list = new ArrayList<>();
      // Folder rows contribute no items of their own.
      if (item != null && !item.isFolder()) {
        List rowItems = findCategoryItems(item.packageName);
        if (rowItems != null) {
          list.addAll(rowItems);
        }
      }
      // Top the list up with items from every category, up to 12.
      if ("all_cw".equals(mode) && list.size() < 12) {
        HashMap categories = this.categoryItems;
        String[] keys = WatchNextManager.keys;
        ArrayList allItems;
        if (categories != null && !categories.isEmpty()) {
          allItems = new ArrayList<>();
          for (List categoryList : (Collection<List>) categories.values()) {
            if (categoryList != null) {
              allItems.addAll(categoryList);
            }
          }
        } else {
          allItems = new ArrayList<>();
        }
        for (LauncherItem launcherItem : (ArrayList<LauncherItem>) allItems) {
          if (!list.contains(launcherItem)) {
            list.add(launcherItem);
            if (list.size() >= 12) {
              break;
            }
          }
        }
      }
      if (!list.isEmpty()) {
        return list;
      }
    }
    return null;
  }

  public final void launchIntent(Intent intent) {
    // This mutates the caller's Intent.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(intent,
          ActivityOptions.makeCustomAnimation(this, com.elsano.tvos.R.anim.fade_in_soft,
          com.elsano.tvos.R.anim.fade_out_soft).toBundle());
      return;
    } catch (ActivityNotFoundException | SecurityException e) {
      Toast.makeText(this, com.elsano.tvos.R.string.not_available, Toast.LENGTH_SHORT).show();
      return;
    }
  }

  public final BitmapDrawable getIconDrawable(int iconId) {
    SparseArray array = iconBitmaps;
    Bitmap bitmap = (Bitmap) array.get(iconId);
    // The bitmap is cached per icon id at 28 dp. Each call still wraps it in a fresh
    // BitmapDrawable, so callers do not share drawable bounds or state.
    if (bitmap != null) {
      return new BitmapDrawable(getResources(), bitmap);
    }
    Bitmap rendered = createIconBitmap(iconId, Math.round(density * 28.0F));
    array.put(iconId, rendered);
    return new BitmapDrawable(getResources(), rendered);
  }

  public final void reloadContent() {
    mainHandler.removeCallbacks(hideRunnable);
    // With shelf content disabled, loaded category data and cached rows are dropped, so
    // re-enabling it later loads them again.
    if (AppearancePrefs.isDisabled(AppearancePrefs.getShelfContentMode(this))) {
      stopCategoryUpdates();
      items = null;
      categoryItems = null;
      rowCache.evictAll();
    }
    refreshState();
    BannerUtils.bitmapCache.evictAll();
    tileAdapter.prewarmIcons(gridColumns);
    int index = this.currentIndex;
    // Same reselection as in onThemeChanged, done after the category data may have been
    // dropped above.
    if (rowsBound && index >= 0) {
      this.currentIndex = -1;
      onRowSelected(index);
    }
  }

  /** Looks up a category's items by exact key, falling back to a key that contains or is contained in it. */
  public final List findCategoryItems(String key) {
    HashMap categories = this.categoryItems;
    // The exact key wins when it has a non-empty list. Otherwise the first entry, in HashMap
    // order, whose key contains or is contained in the given key is returned. Empty lists are
    // never returned.
    if (categories != null && key != null) {
      List list = (List) categories.get(key);
      if (list != null && !list.isEmpty()) {
        return list;
      }
      for (Map.Entry entry : (Set<Map.Entry>) this.categoryItems.entrySet()) {
        String entryKey = (String) entry.getKey();
        if (entryKey != null && (entryKey.contains(key) || key.contains(entryKey)) && entry.getValue() != null
            && !((List) entry.getValue()).isEmpty()) {
          return (List) entry.getValue();
        }
      }
    }
    return null;
  }

  public final void openAccessibility() {
    if (LauncherUtils.isAccessibilityEnabled(this)) {
      LauncherUtils.openAccessibilityMenu(this);
      return;
    }
    launchIntent(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
  }

  public final void addInfoHeader(SettingsPanel panel, int iconId, String title, String summary) {
    panel.hasHeader = true;
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // 8388611 is Gravity.START.
    layout.setGravity(8388611);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(ThemeUtils.resolveColor(this, 352321535));
    layout.setBackground(drawable);
    layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    int padding = (int) (this.density * 19.0F);
    layout.setPadding(padding, padding, padding, padding);
    ImageView icon = new ImageView(this);
    icon.setImageDrawable(new BitmapDrawable(getResources(), createIconBitmap(iconId, Math.round(this.density * 48.0F))));
    int iconSize = (int) (this.density * 48.0F);
    layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
    TextView titleText = new TextView(this);
    titleText.setText(title);
    float[] scales = LauncherUtils.textScales;
    titleText.setTextSize(scales[LauncherUtils.getUiTextSizeIndex(this)] * 19.0F);
    titleText.setTypeface(LauncherUtils.loadUiTypeface(this, 2));
    titleText.setTextColor(ThemeUtils.textColor(this));
    float density = this.density;
    titleText.setPadding(0, (int) (12.0F * density), 0, (int) (density * 4.0F));
    layout.addView(titleText);
    TextView summaryText = new TextView(this);
    summaryText.setText(summary);
    summaryText.setGravity(8388611);
    summaryText.setLineSpacing(0.0F, 1.15F);
    summaryText.setMaxLines(2);
    summaryText.setTextSize(scales[LauncherUtils.getUiTextSizeIndex(this)] * 13.0F);
    summaryText.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
    summaryText.setTextColor(ThemeUtils.textColorWithAlpha(this, 153));
    // The summary view is built in every case but added only when the summary is non-empty.
    if (!summary.isEmpty()) {
      layout.addView(summaryText);
    }
    panel.addFullWidthView(layout);
  }

  /** Rebuilds the shelves on the background executor; a request made while one is running is remembered. */
  public final void rebuildShelves() {
    // While a rebuild is running, another request only sets rebuildPending and starts nothing.
    if (rebuildRunning) {
      rebuildPending = true;
      return;
    }
    rebuildRunning = true;
    rebuildPending = false;
    boolean compact = AppearancePrefs.isDarkMode(this);
    AppListAdapter adapter = this.tileAdapter;
    ArrayList flattened = new ArrayList<>();
    // Folders are replaced by their direct children, one level deep. Plain items are kept in
    // row order.
    for (HomeItem item : (ArrayList<HomeItem>) adapter.visibleItems) {
      if (item.isFolder()) {
        flattened.addAll(item.folderItems);
        continue;
      }
      flattened.add(item);
    }
    AppListAdapter visibleAdapter = this.tileAdapter;
    int visibleRows = gridColumns;
    ArrayList rows = visibleAdapter.visibleItems;
    // A copy of the first gridColumns rows is handed to the background task, so later edits to
    // adapter.rows do not change what it sees. The copy is shallow: the HomeItem objects are
    // shared.
    ArrayList visible = new ArrayList<>(rows.subList(0, Math.min(visibleRows, rows.size())));
    int index = this.currentIndex;
    MainLoadTask task = new MainLoadTask(this, index, visible, compact, flattened);
    // This is a single-thread executor, so queued rebuilds run one at a time in submission
    // order.
    backgroundExecutor2.execute(task);
  }

  public final void openVoiceSearch() {
    // Tried in this order; the first one some activity can handle is launched.
    Intent[] intents = {new Intent("android.intent.action.ASSIST"),
        new Intent("android.intent.action.VOICE_ASSIST"), new Intent("android.speech.action.WEB_SEARCH"),
        new Intent("android.search.action.GLOBAL_SEARCH")};
    for (int i = 0; i < 4; i++) {
      Intent intent = intents[i];
      if (intent.resolveActivity(getPackageManager()) != null) {
        launchIntent(intent);
        return;
      }
    }
    Toast.makeText(this, com.elsano.tvos.R.string.not_available, Toast.LENGTH_SHORT).show();
  }

  public final void setupControlCenter(View root) {
    TextView time = (TextClock) root.findViewById(com.elsano.tvos.R.id.ccTime);
    if (time != null) {
      time.setTransformationMethod(AppearancePrefs.timeTransformation);
    }
    // Unlike ccTime and ccBadge, ccAvatar is required here and is used without a null check.
    ImageView avatar = (ImageView) root.findViewById(com.elsano.tvos.R.id.ccAvatar);
    avatar.setImageBitmap(ProfileAvatar.getAvatarBitmap(this, (int) (density * 30.0F)));
    avatar.setOnClickListener(new ActionClickListener(this, 0));
    avatar.setOutlineProvider(new OutlineClip(3));
    int sdk = Build.VERSION.SDK_INT;
    // The outline shadow helpers are applied only on API 28 and above.
    if (sdk >= 28) {
      OutlineShadows.ambientShadowLightImage(avatar);
      OutlineShadows.spotShadowDarkImage(avatar);
    }
    avatar.setOnFocusChangeListener(new FocusHighlightListener2(this, 0));
    View badge = root.findViewById(com.elsano.tvos.R.id.ccBadge);
    if (badge != null) {
      badge.setOnClickListener(new ActionClickListener(this, 1));
      badge.setOnFocusChangeListener(new FocusScaleListener2(1));
      badge.setOutlineProvider(new OutlineClip(4));
      if (sdk >= 28) {
        OutlineShadows.ambientShadowLight(badge);
        OutlineShadows.spotShadowDark(badge);
      }
      badge.setOnFocusChangeListener(new FocusHighlightListener2(this, 1));
      // Left and up on the badge keep focus on the badge, right moves to the avatar, and
      // left from the avatar returns to the badge, so D-pad focus stays inside this pair.
      badge.setNextFocusLeftId(badge.getId());
      badge.setNextFocusUpId(badge.getId());
      badge.setNextFocusRightId(avatar.getId());
      avatar.setNextFocusLeftId(badge.getId());
    }
    styleControlCenter(root);
    bindControlCenter(root);
  }

  public final void applyCustomEmoji(SettingsPanel panel, String emoji, int colour) {
    Bitmap current = WallpaperHelper.cachedBitmap;
    getSharedPreferences("appearance", MODE_PRIVATE).edit().putString("wp_custom_emoji", emoji)
        .putInt("wp_custom_colour", colour)
        .apply();
    WallpaperHelper.clearCache();
    // In standby mode only the standby wallpaper is notified. Otherwise the home wallpaper is
    // invalidated, reloaded and the appearance refreshed.
    if (standbyMode) {
      AppearancePrefs.setIntPref(this, "standby_wallpaper", 501);
    } else {
      AppearancePrefs.setShelfContentMode(this, "wallpaper");
      WallpaperHelper.setWallpaperIndex(this, 501);
      refreshAppearance();
    }
    panel.refreshLevel();
  }

  public final void disableApplications(SettingsPanel panel, ArrayList candidates, int index, int count) {
    // An empty candidate list goes straight to the summary, reporting 0 of 0.
    if (index >= candidates.size()) { // all done → summary, restore current level
      Toast.makeText(this,
          "Disabled " + count + " of " + candidates.size() + " apps", Toast.LENGTH_LONG).show();
      // The panel is refreshed only if it is still the active one when the last package
      // finishes.
      if (activePanel == panel) {
        panel.refreshLevel();
      }
      return;
    }
    // One package is handled per call. The callback receives the current index, count, panel
    // and list.
    DebloatUtils.disablePackage(this, (Setting) candidates.get(index),
        new PaletteLoader(index, count, panel, this, candidates));
  }

  public final void requestPanel(String name) {
    // A page asked for while the Control Center is closed (a tile of the overlay over another
    // app) opens the Control Center first.
    if (!isControlCenterShowing()) showControlCenter();
    // Requests are ignored until controlCenterView exists.
    if (controlCenterView == null) {
      return;
    }
    isCompact = true;
    panelName = name;
    showCcSubpage();
  }

  public final TextView createCircleButton(String label, Runnable action) {
    TextView view = new TextView(this);
    view.setText(label);
    // 17 is Gravity.CENTER, and -1 below is opaque white.
    view.setGravity(17);
    view.setTextSize(LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this)] * 18.0F);
    view.setTypeface(LauncherUtils.loadUiTypeface(this, 2));
    view.setTextColor(-1);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(-12961220);
    view.setBackground(drawable);
    view.setFocusable(true);
    view.setClickable(true);
    view.setOnFocusChangeListener(new FocusChangeHandler(drawable, view, 4));
    view.setOnClickListener(new ListenerAction(action, 2));
    return view;
  }

  // Liquid Glass Preference/Style
  public final void applyFrostStyle(boolean enabled) {
    float r = AppearancePrefs.getDefaultRatio();
    AppearancePrefs.setGlassStyle(this, enabled ? "liquid" : "frosted");
    if (tileRepository != null) {
      tileRepository.setDark(enabled);
      if (!enabled) {
        // Leaving liquid glass re-applies the blurred wallpaper thumbnail at once, but
        // only while tileRepository exists.
        applyBlurredWallpaper(makeThumbnail(getBlurSource()), 0L);
      }
    }
    if (currentTile != null) {
      currentTile.setGlassEnabled(enabled);
      // Corner radius is 24dp scaled by the default ratio, the same value as the overlay
      // below.
      currentTile.cornerRadius = 24.0f * density * r;
      currentTile.invalidateSelf();
      if (dimView != null) dimView.invalidate();
    }
    if (appearance != null) {
      appearance.setGlassEnabled(enabled);
      appearance.cornerRadius = 24.0f * density * r;
      appearance.invalidateSelf();
      if (overlayView != null) overlayView.invalidate();
    }
    if (activePanel != null) {
      Anchor bg = activePanel.panelBackground;
      if (bg != null) {
        bg.setGlassEnabled(AppearancePrefs.isLiquidGlass(activePanel.host));
        float corner = 32.0f * activePanel.host.density * r;
        // Sidebar panels use a larger corner radius
        String panelStyle = AppearancePrefs.getSettingsStyle(activePanel.host);
        if ("sidebar".equals(panelStyle)) {
          // Example: 32dp at density 2 and ratio 1 is 64px, which becomes 204.8px for a
          // sidebar.
          corner *= 3.2f;
        }
        bg.cornerRadius = corner;
        bg.invalidateSelf();
        if (activePanel.rootLayout != null) activePanel.rootLayout.invalidate();
      }
    }
    // recyclerView must already exist; it is invalidated even when every other view here is
    // null.
    recyclerView.invalidate();
  }

  public final void refreshCurrentPage() {
    boolean panelVisible = bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE;
    // When the bottom panel is shown, items are present and animateHeroIn is set, focus goes
    // to the first item instead of scrolling to a card.
    if (panelVisible && items != null && !items.isEmpty() && animateHeroIn) {
      focusFirstItem(); return;
    }
    // selectedIndex % gridColumns is the column of the selection, clamped to the last card on
    // the shelf. Example: index 14 with 6 columns scrolls to card 2.
    focusRow(Math.min(selectedIndex % gridColumns, cachedShelves.visibleItems.size() - 1));
  }

  public final void showFolder(HomeItem folder, boolean animate) {
    activeSource = folder.key;
    clockText.setText(folder.key);
    float[] vals = AppearancePrefs.ALPHA_LEVELS;
    SharedPreferences prefs = getSharedPreferences("appearance", MODE_PRIVATE);
    boolean useCentered = prefs.getBoolean("folder_window", false);
    // The centred folder window uses 4 columns and the full-screen view uses 6.
    columnCount = useCentered ? 4 : 6;
    ((GridLayoutManager) appsList.getLayoutManager()).setSpanCount(columnCount);

    boolean folderWindow = getSharedPreferences("appearance", MODE_PRIVATE).getBoolean("folder_window", false);
    ArrayList children = folder.folderItems;

    if (folderWindow) {
      Anchor blurDrawable = applyRoundedBackground(contentView, 28.0f);
      contentView.setOutlineProvider(new ActivityOutlineProvider(this, 0));
      contentView.setClipToOutline(true);
      contentView.setPadding((int)(12.0f * density), (int)(14.0f * density), (int)(12.0f * density), (int)(4.0f * density));
      clockText.setBackgroundResource(com.elsano.tvos.R.drawable.pill_light);
      clockText.setTextColor(0xff1c1c1e);
      clockText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 17.0f);
      clockText.setGravity(Gravity.CENTER);
      clockText.setPadding((int)(22.0f * density), 0, (int)(22.0f * density), 0);
      FrameLayout.LayoutParams labelLp = (FrameLayout.LayoutParams) clockText.getLayoutParams();
      labelLp.gravity = 49;
      labelLp.leftMargin = 0;
      labelLp.topMargin = (int)(30.0f * density);
      labelLp.height = (int)(44.0f * density);
      clockText.setLayoutParams(labelLp);
      cachedShelves.visibleItems.clear();
      cachedShelves.visibleItems.addAll(children);
      cachedShelves.notifyDataSetChanged();
      ViewGroup.LayoutParams lp = appsList.getLayoutParams();
      // Ceiling division: 7 children in 4 columns gives (7 + 3) / 4 = 2 rows. An empty
      // folder gives 0 rows, so the list height is only the 20dp margin.
      int rows = (children.size() + columnCount - 1) / columnCount;
      int visibleRows = Math.min(rows, 2);
      float rowGap = AppearancePrefs.TEXT_SIZES[AppearancePrefs.getRowIconsSpan(this, "row_gap")] * 2;
      float tileHeight = 92.0f * AppListAdapter.computeIconScale(this) + rowGap;
      float overflow = rows > visibleRows ? 30.0f * density : 0.0f;
      // Height covers at most two rows. tileHeight is in dp, so it is multiplied by density
      // here. The extra 30dp is added only when there are more rows than the two shown.
      lp.height = (int)(visibleRows * tileHeight * density + overflow + 20.0f * density);
      // Column width matches the main grid: the root width less 66dp, split into
      // gridColumns. Example: 1920px at density 2 gives (1920 - 132) / 6 = 298px per column,
      // so 4 columns make 1192px.
      lp.width = Math.round((rootLayout.getWidth() - 66.0f * density) / gridColumns) * columnCount;
      appsList.setLayoutParams(lp);
      appsList.setPadding(0, 0, 0, 0);

      FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
      // The window is the list width plus its own horizontal padding, so the grid fills it
      // exactly.
      contentLp.width = lp.width + contentView.getPaddingLeft() + contentView.getPaddingRight();
      contentLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      contentLp.gravity = 49;
      contentLp.rightMargin = 0;
      contentLp.leftMargin = 0;
      contentLp.topMargin = (int)(92.0f * density);
      contentView.setLayoutParams(contentLp);
      appsList.scrollToPosition(0);

      // The card rectangle comes from the layout params just set, not from view bounds,
      // because layout has not run yet. Gravity 49 is TOP | CENTER_HORIZONTAL, so the left
      // and right edges are centred.
      float cl = (rootLayout.getWidth() - contentLp.width) / 2.0f;
      float ct = contentLp.topMargin;
      float cr = (rootLayout.getWidth() + contentLp.width) / 2.0f;
      float cb = contentLp.topMargin + lp.height + contentView.getPaddingTop() + contentView.getPaddingBottom();
      RectF cardRect = new RectF(cl, ct, cr, cb);
      Bitmap bg = blurredBitmap;
      // The backdrop crop is used only for liquid glass with a live blurred bitmap and a
      // measured root. The size checks also keep the scale divisions off zero.
      if (bg != null && !bg.isRecycled() && AppearancePrefs.isLiquidGlass(this) && rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
        try {
          float sx = (float) bg.getWidth() / (float) rootLayout.getWidth();
          float sy = (float) bg.getHeight() / (float) rootLayout.getHeight();
          // Maps the card rectangle from root-layout pixels into the blurred bitmap's
          // scale and clamps it inside the bitmap. Example: a 480px-wide bitmap over a
          // 1920px root gives sx 0.25, so a card left edge at 300 becomes ox 75. Width
          // and height stay at least 1 because createBitmap rejects empty regions.
          int ox = Math.max(0, Math.min(bg.getWidth() - 1, (int) (cardRect.left * sx)));
          int oy = Math.max(0, Math.min(bg.getHeight() - 1, (int) (cardRect.top * sy)));
          int w = Math.max(1, Math.min(bg.getWidth() - ox, Math.round(cardRect.width() * sx)));
          int h = Math.max(1, Math.min(bg.getHeight() - oy, Math.round(cardRect.height() * sy)));
          blurDrawable.setBitmap(Bitmap.createBitmap(bg, ox, oy, w, h));
        } catch (Throwable t) {
          // Any failure while cropping falls back to drawing the blurred region
          // directly.
          renderBlur(blurDrawable, cardRect, false, null);
        }
      } else {
        renderBlur(blurDrawable, cardRect, false, null);
      }
      // The dim behind the folder window is about 60% black (alpha 0x99). The full-screen
      // folder uses a nearly opaque dark tint (alpha 0xF2) instead.
      updateBlurBackground(0x99000000);
    } else {
      contentView.setBackground(null);
      contentView.setClipToOutline(false);
      contentView.setPadding((int)(33.0f * density), 0, (int)(33.0f * density), 0);
      ((ViewGroup) contentView).setClipToPadding(false);
      ((ViewGroup) contentView).setClipChildren(false);
      clockText.setBackground(null);
      clockText.setTextColor(0xffffffff);
      clockText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 34.0f);
      clockText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      clockText.setPadding(0, 0, 0, 0);
      FrameLayout.LayoutParams labelLp = (FrameLayout.LayoutParams) clockText.getLayoutParams();
      labelLp.gravity = Gravity.TOP | Gravity.START;
      labelLp.leftMargin = (int)(45.0f * density);
      labelLp.topMargin = (int)(36.0f * density);
      labelLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      clockText.setLayoutParams(labelLp);
      cachedShelves.visibleItems.clear();
      cachedShelves.visibleItems.addAll(children);
      cachedShelves.notifyDataSetChanged();
      ViewGroup.LayoutParams lp = appsList.getLayoutParams();
      // -1 is MATCH_PARENT, so the full-screen folder list fills its parent.
      lp.width = -1;
      lp.height = -1;
      appsList.setLayoutParams(lp);
      appsList.setPadding(0, 0, 0, (int)(40.0f * density));
      FrameLayout.LayoutParams contentLp2 = (FrameLayout.LayoutParams) contentView.getLayoutParams();
      contentLp2.width = -1;
      contentLp2.height = -1;
      contentLp2.gravity = Gravity.TOP;
      contentLp2.rightMargin = 0;
      contentLp2.leftMargin = 0;
      contentLp2.topMargin = (int)(100.0f * density);
      contentView.setLayoutParams(contentLp2);
      appsList.scrollToPosition(0);
      updateBlurBackground(0xF2101216);
    }

    backgroundView2.setOnClickListener(new ActionClickListener(this, 5));
    backgroundView2.setOnClickListener(new ActionClickListener(this, 6));
    setDescendantFocusBlocked(false);

    // The glass overlay is hidden while a folder is open.
    if (glassOverlay != null) glassOverlay.setAlpha(0.0f);
    contentFrame.setVisibility(View.VISIBLE);
    updateFullHint(false);
    View fixedHint = findViewById(com.elsano.tvos.R.id.fullHint);
    if (fixedHint != null) fixedHint.setVisibility(View.GONE);

    if (animate) {
      // Running animations are cancelled first so they cannot overwrite the start values set
      // below.
      contentFrame.animate().cancel();
      contentView.animate().cancel();
      clockText.animate().cancel();
      contentFrame.setAlpha(0f);
      contentView.setAlpha(1f);
      clockText.setAlpha(1f);
      clockText.setTranslationY(0f);
      contentView.setScaleX(0.94f); contentView.setScaleY(0.94f);
      clockText.setScaleX(0.94f); clockText.setScaleY(0.94f);
      // Hardware layers keep the scale and fade cheap during the entrance, which the posted
      // task runs.
      contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      clockText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      // Entrance animation runs once the frame has been posted
      contentFrame.post(new MainActivityTask2(this, 25));
    } else {
      contentFrame.setAlpha(1.0f);
      contentView.setScaleX(1.0f); contentView.setScaleY(1.0f); contentView.setAlpha(1.0f);
      clockText.setTranslationY(0f); clockText.setAlpha(1.0f);
      clockText.setScaleX(1.0f); clockText.setScaleY(1.0f);
      // Without animation, transforms and layers are reset so an earlier entrance cannot
      // leave the views scaled, faded or on hardware layers.
      contentView.setLayerType(View.LAYER_TYPE_NONE, null);
      clockText.setLayerType(View.LAYER_TYPE_NONE, null);
    }
    appsList.post(new MainActivityTask2(this, 26));
  }

  public final void animatePanelZoom(boolean zoomIn) {
    float shiftY = 16f * density;
    float baseHeight = blurContainer.getHeight() > 0 ? blurContainer.getHeight() : rootLayout.getHeight();
    // Scaling from the top pivot grows the bottom edge by slightly more than the upward shift.
    // Example: density 2 gives a 32px shift; over a 1080px container, zoom is 1 + 32/1080 ×
    // 1.05 ≈ 1.031, so the bottom grows by about 33.6px. Math.max(1, …) guards a container
    // that has not been laid out.
    float zoom = 1f + (shiftY / Math.max(1, baseHeight)) * 1.05f;
    // Zoom never drops below 1, so zooming in never shrinks the panel.
    float zoomTarget = zoomIn ? Math.max(1.0f, zoom) : 1.0f;

    float ty = zoomIn ? -shiftY : 0f;
    blurContainer.setPivotY(0f); // Anchored to top
    blurContainer.setPivotX(blurContainer.getWidth() / 2f);

    blurContainer.animate()
      .translationY(ty)
      .scaleX(zoomTarget)
      .scaleY(zoomTarget)
      .setDuration(animDuration).setInterpolator(interpolator).start();
  }

  public final void saveGradientWallpaper(SettingsPanel panel, int c1, int c2, boolean solid) {
    AppearancePrefs.setShelfContentMode(this, "wallpaper");
    // apply() updates the in-memory preferences at once, so the refresh below reads the new
    // colours before the disk write finishes.
    WallpaperHelper.getPrefs(this).edit()
      .putInt("wp_grad_c1", c1)
      .putInt("wp_grad_c2", c2)
      .putBoolean("wp_grad_solid", solid)
      .putInt("wallpaper", 502)
      .apply();
    // The cache is cleared before refreshing so the new gradient is drawn instead of a cached
    // wallpaper.
    WallpaperHelper.clearCache();
    refreshWallpaper();

    panel.refreshLevel();
  }

  public final Bitmap createIconBitmap(int iconRes, int iconSize) {
    // Resource 0 yields a fully transparent bitmap of the requested size.
    if (iconRes == 0) {
      return Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
    }

    int bg;
    if (iconRes == com.elsano.tvos.R.drawable.ic_vpn_globe || iconRes == com.elsano.tvos.R.drawable.ic_homescreen
        || iconRes == com.elsano.tvos.R.drawable.ic_multitask || iconRes == com.elsano.tvos.R.drawable.ic_access) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_hammer || iconRes == com.elsano.tvos.R.drawable.ic_general) {
      bg = 0xFFC7C7CC;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_appearance) {
      bg = 0xFFFFFFFF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_palette) {
      bg = 0xFF64D2FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_remote) {
      bg = 0xFFAEAEB2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_display) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_sound) {
      bg = 0xFFFF375F;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_input) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_apps) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_tune) {
      bg = 0xFFBF5AF2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_info) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_glass) {
      bg = 0xFF40C8E0;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_iconpack) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_blur) {
      bg = 0xFF70D7FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_statusbar) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_eye) {
      bg = 0xFFBF5AF2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_clock) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_weather) {
      bg = 0xFFFFD60A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_wifi || iconRes == com.elsano.tvos.R.drawable.ic_bluetooth) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_assistant) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_settings) {
      bg = 0xFFAEAEB2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_cards) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_updown) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_resize) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_dock) {
      bg = 0xFF40C8E0;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_columns) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_spacing) {
      bg = 0xFF66D4CF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_edit) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_backdrop) {
      bg = 0xFFFF375F;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_focus) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_cw) {
      bg = 0xFFFFD60A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_mappin) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_weatherpill) {
      bg = 0xFF5AC8FA;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_keyboard || iconRes == com.elsano.tvos.R.drawable.ic_location) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_poster) {
      bg = 0xFFBF5AF2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_darkmode) {
      bg = 0xFF3A3A3C;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_calendar) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_vpn) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_shield) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_accessibility) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_add) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_airplay) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_av) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_backup) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_bell) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_cast) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_delete) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_download) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_folder) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_language) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_lightmode) {
      bg = 0xFFFFD60A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_livetv) {
      bg = 0xFFFF375F;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_newspaper) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_pane_left) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_pane_right) {
      bg = 0xFF40C8E0;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_power) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_recents) {
      bg = 0xFF5E5CE6;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_refresh) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_restore) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_search) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_setup) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_shuffle) {
      bg = 0xFFBF5AF2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_speed || iconRes == com.elsano.tvos.R.drawable.ic_standby) {
      bg = 0xFFFF9F0A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_star) {
      bg = 0xFFFFD60A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_tag) {
      bg = 0xFFBF5AF2;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_terminal) {
      bg = 0xFF30D158;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_textformat) {
      bg = 0xFF0A84FF;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_thermometer) {
      bg = 0xFFFF453A;
    } else if (iconRes == com.elsano.tvos.R.drawable.ic_timer) {
      bg = 0xFFFF9F0A;
    } else {
      bg = 0xFFAEAEB2;
    }

    Bitmap out = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
    if (!ThemeUtils.isDark(this)) {
      // Solid colored tile with a white glyph; very light tile colors are darkened so they stay visible.
      int lightBg = bg;
      // A white glyph on a white or pale gray tile would vanish, so those tile colors are
      // swapped for black or a darker gray.
      if (lightBg == 0xFFFFFFFF) {
        lightBg = 0xFF000000;
      } else if (lightBg == 0xFFC7C7CC || lightBg == 0xFFAEAEB2) {
        lightBg = 0xFF8E8E93;
      }
      Bitmap result = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      Paint bgPaint = new Paint(1);
      bgPaint.setColor(lightBg);
      Path rrect = new Path();
      float r = iconSize;
      // Corner radius is 23% of the side, e.g. 12.88px for a 56px icon.
      LauncherUtils.addSmoothRoundRect(rrect, new RectF(0, 0, r, r), r * 0.23f);
      canvas.drawPath(rrect, bgPaint);
      // Glyph inset on each side is 5.5/28 of the size, e.g. round(11.0) = 11px for 56px,
      // giving glyph bounds 11..45.
      int drawing = Math.round(r * 5.5f / 28.0f);
      Drawable drawable = this.getDrawable(iconRes).mutate();
      drawable.setBounds(drawing, drawing, iconSize - drawing, iconSize - drawing);
      Bitmap rendered = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
      android.graphics.Canvas iconCanvas = new android.graphics.Canvas(rendered);
      drawable.draw(iconCanvas);

      Paint iconPaint = new Paint(1);
      // SRC_IN with white keeps only the glyph's alpha, so every drawn pixel of the glyph
      // becomes white.
      iconPaint.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(rendered, 0, 0, iconPaint);
      rendered.recycle();
      return result;
    } else {
      Canvas canvas = new Canvas(out);
      drawIconBackground(canvas, iconSize);
      float r = iconSize;
      int drawing = Math.round(r * 5.5f / 28.0f);

      Bitmap glyphOnly = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
      Canvas cg = new Canvas(glyphOnly);
      Drawable drawable = this.getDrawable(iconRes).mutate();
      drawable.setBounds(drawing, drawing, iconSize - drawing, iconSize - drawing);
      drawable.draw(cg);

      // Glyph is filled with a vertical gradient from a lighter, less saturated tint down to the tile color.
      float[] hsv = new float[3];
      Color.colorToHSV(bg, hsv);
      // Saturation drops to 55% and brightness goes to full, giving a lighter top color of
      // the same hue; a gray tile stays nearly gray but brightens.
      hsv[1] = hsv[1] * 0.55f;
      hsv[2] = 1f;
      int tint = Color.HSVToColor(hsv);

      Paint gp = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The gradient spans only the glyph bounds; CLAMP holds the end colors above and below
      // them.
      gp.setShader(new LinearGradient(0, drawing, 0, iconSize - drawing, tint, bg, Shader.TileMode.CLAMP));
      // SRC_IN over the whole glyph bitmap replaces the glyph colors with the gradient while
      // keeping its alpha, so nothing is painted where the glyph is transparent.
      gp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      cg.drawRect(0, 0, r, r, gp);

      canvas.drawBitmap(glyphOnly, 0, 0, null);
      glyphOnly.recycle();
      return out;
    }
  }

  public final void loadHeroImage(SettingsPanel item, String iconPath) {
    // The start time is recorded before the panel is dismissed, so the runnable run on
    // dismissal can measure from this moment.
    animStartTime = SystemClock.uptimeMillis();
    item.dismiss(new ActionRunnable3(this, iconPath, 9));
  }

  public final void captureBlurBackground(boolean animate) {
    // The counter is bumped before any early return, so every capture already running on the
    // executor holds an older generation than captureGeneration once a newer request arrives.
    int gen = ++captureGeneration;

    if (backdropImage == null) {
      return;
    }
    // blurTarget is used only once it has been laid out with a width; otherwise the whole root
    // layout is captured.
    View capture = (blurTarget != null && blurTarget.getWidth() > 0) ? blurTarget : rootLayout;
    if (capture == null || capture.getWidth() <= 0 || capture.getHeight() <= 0) {
      // With no measurable view to capture, the non-liquid-glass mode falls back to the
      // background bitmap, while liquid glass mode returns with nothing loaded.
      if (!AppearancePrefs.isLiquidGlass(this)) {
        loadBackgroundBitmap(gen, animate);
      }
      return;
    }
    // In liquid glass mode a successful loadBackgroundBitmap replaces the live view capture;
    // only a false return falls through to capturing.
    if (AppearancePrefs.isLiquidGlass(this) && loadBackgroundBitmap(gen, animate)) {
      return;
    }

    int w = capture.getWidth();
    int h = capture.getHeight();
    boolean liquid = AppearancePrefs.isLiquidGlass(this);
    // Downscale the captured view before blurring on the background executor.
    int sampleSize = scaledCount(liquid ? 4 : 6);
    Bitmap small = BitmapBlurer.captureView(capture, sampleSize);
    if (small != null) {
      // Without animation the backdrop is cleared to transparent and made visible now, so
      // the finished blur lands on an empty view instead of the previous image.
      if (!animate) {
        backdropImage.animate().cancel();
        backdropImage.setImageDrawable(null);
        backdropImage.setBackgroundColor(0);
        backdropImage.setAlpha(0f);
        backdropImage.setVisibility(View.VISIBLE);
      }
      backgroundExecutor.execute(new BlurCaptureTask(this, liquid, small, w, h, gen, animate, 1));
    }
  }

  public final void bindHero(LauncherItem item, int step) {
    boolean focused = hasInnerFocus();
    // The bar stays visible while the hero is focused or any offset above 0.001 remains.
    bottomBar.setVisibility(focused || baseOffset > 0.001f ? View.VISIBLE : View.INVISIBLE);
    if (actionButton != null) {
      TextView actionButton = this.actionButton;
      // Items with progress offer Resume instead of Open.
      actionButton.setText(item != null && item.scale > 0f ? "▶  Resume" : "▶  Open");
    }

    // Title, with "|" separators and long runs of spaces tidied up
    String displayTitle = item.label != null ? item.label : "";
    // Pipes become a dot separator and runs of three or more spaces shrink to two, e.g. "Show
    // |  S1" becomes "Show  ·  S1"; the separator's own two spaces are left alone.
    String cleaned = displayTitle.trim().replaceAll("\\s*\\|\\s*", "  ·  ").replaceAll(" {3,}", "  ");
    titleView.setText(cleaned);
    titleView.setVisibility(AppearancePrefs.isShowEnabled(this, "hero_title") ? View.VISIBLE : View.GONE);

    heroBadge.setVisibility(View.GONE);

    // App logo and label from the installed package, if any
    String appName = null;
    if (item.title != null && !item.title.isEmpty()) {
      try {
        PackageManager pm = getPackageManager();
        // Any failure, such as a package that is not installed, hides the logo; if the
        // label resolves but the icon lookup throws, appName keeps its value and the logo
        // is still hidden.
        CharSequence labelSeq = pm.getApplicationLabel(pm.getApplicationInfo(item.title, 0));
        appName = labelSeq != null ? labelSeq.toString() : null;
        logoImage.setImageDrawable(pm.getApplicationIcon(item.title));
        logoImage.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        logoImage.setVisibility(View.GONE);
      }
    } else {
      logoImage.setVisibility(View.GONE);
    }
    if (heroAppName != null) {
      if (appName != null && !appName.isEmpty()) {
        heroAppName.setText(appName);
        heroAppName.setVisibility(View.VISIBLE);
      } else {
        heroAppName.setVisibility(View.GONE);
      }
    }
    if (headerView2 != null) {
      // The logo row shows if either the logo or the app name is visible.
      headerView2.setVisibility(((logoImage != null && logoImage.getVisibility() == View.VISIBLE) ||
          (heroAppName != null && heroAppName.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
    }
    boolean excluded = MediaMetadataUtils.isExcludedSource(item.title);
    if (excluded) {
      // Clearing iconPath on an excluded source keeps the rating out of the info line.
      item.iconPath = null;
    }

    // Info line: app name (when the logo row is hidden), subtitle, and IMDb rating
    ArrayList parts = new ArrayList();
    // The app name joins the info line only when the logo row is hidden, so it is never shown
    // twice.
    if ((headerView2 == null || headerView2.getVisibility() != View.VISIBLE) && appName != null && !appName.isEmpty()) parts.add(appName);
    if (item.packageName != null && !item.packageName.trim().isEmpty()) {
      String pkg = item.packageName.trim();
      // The subtitle is skipped when it matches the app name, ignoring case.
      if (appName == null || !pkg.equalsIgnoreCase(appName)) parts.add(pkg);
    }
    // A ★ already inside packageName means the rating is part of that text, so a second rating
    // segment is not appended.
    boolean ratingAlreadyIncluded = item.packageName != null && item.packageName.contains("★");
    if (!excluded && !ratingAlreadyIncluded && item.iconPath != null && !item.iconPath.isEmpty()) parts.add("★ " + item.iconPath + " IMDb");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.size(); i++) {
      if (i > 0) sb.append("  ·  ");
      sb.append((CharSequence) parts.get(i));
    }
    String info = sb.toString();
    if (!info.isEmpty() && AppearancePrefs.isShowEnabled(this, "hero_info")) {
      SpannableStringBuilder spToast = new SpannableStringBuilder(info);
      int starIdx = info.indexOf("★");
      if (starIdx >= 0) {
        // Star in yellow, rating segment in bold
        int end = info.indexOf("  ·", starIdx);
        if (end < 0) end = info.length();
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold; only the star character
        // itself is yellow.
        spToast.setSpan(new ForegroundColorSpan(0xFFFFD60A), starIdx, Math.min(starIdx + 1, info.length()), 33);
        spToast.setSpan(new StyleSpan(1), starIdx, end, 33);
      }
      subtitleView.setText(spToast);
      subtitleView.setVisibility(View.VISIBLE);
    } else {
      subtitleView.setText("");
      subtitleView.setVisibility(View.GONE);
    }

    // Progress bar for partially watched items
    if (shelfView != null) {
      boolean hasProgress = item.scale > 0f;
      if (hasProgress && AppearancePrefs.isShowEnabled(this, "hero_info")) {
        // scale is read as a percentage and clamped to 4%..100%, so even a barely started
        // item shows a sliver, e.g. scale 1 gives 0.04.
        float pct = Math.max(0.04f, Math.min(1f, item.scale / 100f));
        // Before layout the shelf has no width, so 180dp is assumed; at density 2 that is
        // 360px, and scale 50 fills 180px.
        int shelfW = shelfView.getWidth() > 0 ? shelfView.getWidth() : (int)(density * 180f);
        // The fill is never narrower than 4dp.
        int fiW = Math.max((int)(density * 4f), Math.round(shelfW * pct));
        if (backgroundView != null) {
          backgroundView.getLayoutParams().width = fiW;
          backgroundView.requestLayout();
        }
        shelfView.setVisibility(View.VISIBLE);
        // Posted to run after the current pass, when the shelf may have a measured width
        // to size against.
        shelfView.post(new ToolbarWidthUpdater(this, item, pct));
      } else {
        shelfView.setVisibility(View.GONE);
      }
    }

    // ── Preview description text ─────────────────────────────────────────
    boolean showDesc = !excluded && AppearancePrefs.isShowEnabled(this, "hero_info");
    if (showDesc && item.className != null && !item.className.trim().isEmpty()) {
      String cls = item.className.trim();
      boolean duplicatesPackage = item.packageName != null && cls.equalsIgnoreCase(item.packageName.trim());
      boolean duplicatesTitle = item.label != null && cls.equalsIgnoreCase(item.label.trim());
      // The description is hidden when it only repeats the subtitle or the title, ignoring
      // case.
      if (!duplicatesPackage && !duplicatesTitle) {
        headerView.setText(cls);
        headerView.setVisibility(View.VISIBLE);
        // An unfocused hero keeps the description slightly faded at 0.85.
        headerView.setAlpha(focused ? 1f : 0.85f);
      } else {
        headerView.setText("");
        headerView.setVisibility(View.GONE);
        headerView.setAlpha(0f);
      }
    } else {
      headerView.setText("");
      headerView.setVisibility(View.GONE);
      headerView.setAlpha(0f);
    }

    if (focused) {
      actionBar.setVisibility(View.VISIBLE);
      actionBar.setAlpha(1f);
    }
    // Lazy metadata resolution
    if (!excluded && !item.hidden && (item.iconPath == null || item.iconPath.isEmpty() || item.className == null || item.className.isEmpty())) {
      if (item.label != null && !item.label.trim().isEmpty()) {
        // hidden marks the lookup as started, so rebinding the same item does not start
        // another request while the first is pending.
        item.hidden = true;
        MediaMetadataUtils.loadMetadata(this, item, new ActivityCallbacks(this, item));
      }
    }

    // Slide the text panel in from the direction of the step
    if (bottomPanel.getVisibility() == View.VISIBLE && step != 0 && animateHeroIn) {
      bottomPanel.animate().cancel();
      bottomPanel.setAlpha(0f);
      // Start offset is 50dp per step, e.g. step 1 at density 2 starts 100px to the right.
      bottomPanel.setTranslationX(density * 50f * step);
      bottomPanel.animate()
          .alpha(1f).translationX(0f)
          .setDuration((long)360)
          .setInterpolator(decelerateInterpolator)
          .start();
    }
  }

  /**
   * Tiles are 56dp square; at density 2 that is 112 px.
   */
  public final void populateAvatarGrid(SettingsPanel panel, String selected, Consumer consumer) {
    int size = (int) (density * 56.0F);
    ArrayList list = new ArrayList<>();
    String[] symbols = AvatarResources.symbols;
    // Only the first 64 symbols are offered, so the catalog must hold at least 64 or this
    // throws.
    for (int index = 0; index < 64; index++) {
      String symbol = symbols[index];
      list.add(panel.createImageChoice(ProfileAvatar.getTileBitmap(size, symbol), symbol.equals(selected),
          new DispatchTask(consumer, symbol, 0)));
    }
    panel.addHorizontalRow(list);
  }

  /**
   * Checking resolveActivity first avoids an ActivityNotFoundException when nothing can open the
   * URL.
   */
  public final void openUrl(SettingsPanel panel, String label, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    if (getPackageManager().resolveActivity(intent, 0) == null) {
      // No browser available: show the address instead
      Toast.makeText(this, label + ": " + url, Toast.LENGTH_LONG).show();
      return;
    }
    // The panel is closed before the intent is launched, not alongside it.
    panel.dismiss(new IntentLaunchTask(this, intent, 6));
  }

  /**
   * The caller receives the rows container and fills it; the popup itself is handed back through
   * outPopup[0].
   */
  public final LinearLayout createPopupLayout(final boolean isGrid, final PopupWindow[] outPopup, final int widthDp) {
    int layoutRes = isGrid ? R.layout.popup_list : R.layout.popup_inputs;
    final View menuRoot = getLayoutInflater().inflate(layoutRes, rootLayout, false);
    Anchor glassDrawable = applyRoundedBackground(menuRoot, 22f);
    // Sidebar styling only applies while a settings panel is open.
    boolean sidebarStyle = activePanel != null && "sidebar".equals(AppearancePrefs.getSettingsStyle(this));

    if (sidebarStyle) {
      GradientDrawable fill = new GradientDrawable();
      fill.setCornerRadius(22 * density);
      fill.setColor(0x591E2024);
      fill.setStroke(Math.max(1, (int) density), 0x26FFFFFF);
      menuRoot.setBackground(new LayerDrawable(new Drawable[]{glassDrawable, fill}));
      menuRoot.setElevation(0f);
    }

    GradientDrawable menuBg = new GradientDrawable();
    menuBg.setColor(0xFF1C1C1E);
    menuBg.setCornerRadius(28 * density);

    menuRoot.setBackground(menuBg);
    menuRoot.setElevation(0f);

    final LinearLayout container = (LinearLayout) menuRoot.findViewById(R.id.rows);
    // The final true makes the popup focusable, so D-pad keys go to its rows rather than the
    // activity.
    final PopupWindow popup = new PopupWindow(menuRoot, (int) (widthDp * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    registerPopup(popup);
    // A background drawable is needed for outside touches to dismiss a PopupWindow on older
    // platform versions; transparent keeps the custom background visible.
    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popup.setOutsideTouchable(true);
    // Zero turns off the system popup animation; PopupRevealer does the reveal instead.
    popup.setAnimationStyle(0);

    // The open settings panel is dimmed to 35% while the popup shows; the dismiss listener
    // receives the same view, which may be null.
    FrameLayout settingsView = activePanel != null ? activePanel.rootLayout : null;
    if (settingsView != null) settingsView.animate().alpha(0.35f).setDuration(200).start();
    popup.setOnDismissListener(new DismissFadeListener(this, settingsView));
    outPopup[0] = popup;

    // Posted so it runs after this method returns and the caller has added its rows.
    mainHandler.post(new PopupRevealer(this, sidebarStyle, widthDp, menuRoot, glassDrawable, popup, container));
    return container;
  }

  /**
   * progress runs from 0, the home layout, to 1, fully shifted; animate only controls whether
   * the list is moved as well.
   */
  public final void updateLayoutProgress(float progress, boolean animate) {
    this.baseOffset = progress;
    // animateDim starts its next fade from here.
    this.dimAlpha = progress;

    if (recyclerView != null && bottomPanel != null && bottomBar2 != null
        && bottomBar != null && actionBar != null && headerView != null) {
      // Before the first layout the root height is 0, so 1080 is assumed.
      int rootHeight = (rootLayout != null && rootLayout.getHeight() > 0)
          ? rootLayout.getHeight() : 1080;
      // currentPage2 of 0 or less falls back to 180dp.
      int usableHeight = (currentPage2 > 0) ? rootHeight - currentPage2 : (int) (180 * density);
      // The shift is at least 90dp; e.g. density 2 with a 360 px usable height gives
      // max(180, 264) = 264 px.
      float unitA = Math.max(90 * density, usableHeight - 48 * density);
      float parkedShift = (recyclerView.getHeight() > 0)
          ? (recyclerView.getHeight() - currentPage2) + 120 * density : 350 * density;
      float statusBarShift = (bottomBar.getHeight() > 0)
          ? bottomBar.getHeight() + ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).topMargin
          : 48 * density;

      if (animate) {
        recyclerView.setTranslationY(parkedShift * progress);
      }

      // Blends from statusBarShift at progress 0 to unitA at 1. With unitA 264,
      // statusBarShift 96 and progress 0.5, that is 132 + 48 = 180 px, plus
      // scrollTranslation.
      bottomPanel.setTranslationY(unitA * progress + (1f - progress) * statusBarShift + scrollTranslation);
      bottomBar2.setTranslationY((unitA + 12 * density) * progress);

      // The small threshold treats float leftovers near 0 as closed; checkingLayout keeps
      // the bars visible regardless.
      boolean directionForward = (progress > 0.001f) || checkingLayout;
      bottomBar.setAlpha(1f);
      bottomBar.setVisibility(directionForward ? View.VISIBLE : View.INVISIBLE);
      actionBar.setAlpha(1f);
      actionBar.setVisibility(directionForward ? View.VISIBLE : View.INVISIBLE);

      // e.g. progress 0.5 gives alpha round(127.5) = 128.
      if (backdropDrawable != null) backdropDrawable.setAlpha(Math.round(255f * progress));
      if (actionButton != null) actionButton.setAlpha(progress);
      if (previewImage != null) previewImage.setAlpha(progress);
      if (headerView.getVisibility() == View.VISIBLE) headerView.setAlpha(0.85f + 0.15f * progress);
    }
  }

  /**
   * back is passed to the Save and Clear handlers.
   */
  public final void showTokenDialog(final SettingsPanel back) {
    final EditText field = new EditText(this);
    field.setSingleLine(true);
    field.setHint("v3 API key (32 characters) or read-access token");
    List providers = ShelfSuggestions.PROVIDERS;
    // Pre-fills the stored token; the cursor is moved to its end on the next line.
    field.setText(getSharedPreferences("suggestions", 0).getString("tmdb_token", ""));
    field.setSelection(field.getText().length());
    field.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
    int pad = (int) (14 * density);
    FrameLayout frame = new FrameLayout(this);
    frame.setPadding(pad, pad / 2, pad, 0);
    frame.addView(field);
    new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
        .setTitle("TMDB token")
        .setMessage("Get it free at themoviedb.org → Settings → API. The short \"API Key\" is easiest to type.")
        .setView(frame)
        .setPositiveButton(android.R.string.ok, new TokenSaveClickListener(this, field, back))
        .setNeutralButton("Clear", new DialogClickHandler(this, back, 0))
        .setNegativeButton(android.R.string.cancel, null)
        .show();
    field.requestFocus();
  }

  /**
   * Walks the whole view tree; children are visited even when their parent is not focusable.
   */
  public final void attachKeyListeners(View view) {
    if (view != null) {
      // Views tagged with R.id.selected keep their own key handling.
      if (view.isFocusable() && view.getTag(R.id.selected) == null) {
        view.setOnKeyListener(new HomeKeyListener(this, 9));
      }
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int index = 0; index < group.getChildCount(); index++) {
          attachKeyListeners(group.getChildAt(index));
        }
      }
    }
  }

  /**
   * message must be non-null; icons and actions must be at least as long as choices.
   */
  public final void showChoiceMenu(final String title, final String message, final String[] choices, final int[] icons, final Runnable[] actions) {
    final PopupWindow[] outPopup = new PopupWindow[1];
    final LinearLayout list = createPopupLayout(false, outPopup, 380);
    // Messages over 28 characters are shown as a separate body text instead of the header's
    // subtitle.
    boolean showInlineMessage = message.length() > 28;
    View header = addActionRow(list, null, R.drawable.ic_info, title, showInlineMessage ? null : message, false, null);
    // The header is not focusable, so D-pad focus lands on the first choice.
    header.setFocusable(false);
    header.setClickable(false);

    if (showInlineMessage) {
      TextView bodyText = new TextView(this);
      bodyText.setText(message);
      bodyText.setTextSize(LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this)] * 13);
      bodyText.setTextColor(0xB3FFFFFF);
      bodyText.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
      int side = (int) (14 * density);
      bodyText.setPadding(side, (int) (2 * density), side, (int) (10 * density));
      list.addView(bodyText);
    }

    // outPopup[0] was set synchronously by createPopupLayout, so each row can dismiss the
    // popup.
    for (int index = 0; index < choices.length; index++) {
      addActionRow(list, outPopup[0], icons[index], choices[index], null, false, actions[index]);
    }
  }

  /**
   * Whatever the key, including unknown ones, an open settings panel is refreshed afterwards.
   */
  public final void onSettingChanged(String key) {
    switch (key) {
      case "cw_art": {
        thumbnailCache.evictAll();
        // pendingArtRow is cleared before reopening, so the row is reopened only once.
        int row = this.pendingArtRow;
        if (artRowOpen && row >= 0) {
          this.pendingArtRow = -1;
          openArtRow(row);
        }
        break;
      }
      case "status":
        refreshStatusBar();
        break;
      case "cw":
        refreshContinueWatching();
        break;
      case "dark":
        applyDarkMode();
        break;
      case "glass":
        applyFrostStyle(AppearancePrefs.isLiquidGlass(this));
        break;
      case "icons":
        tileAdapter.notifyDataSetChanged();
        break;
      case "shelf":
        if ("top_shelf".equals(AppearancePrefs.getShelfContentMode(this))) {
          loadTopShelf(null);
        }
        if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
          WallpaperHelper.clearCache();
        }
        refreshContinueWatching();
        refreshShelf();
        break;
      default:
        break;
    }
    SettingsPanel panel = activePanel;
    if (panel != null) {
      panel.refreshLevel();
    }
  }

  /**
   * Idle timer and auto-scroll are stopped before the page switch, so neither fires on the new
   * page.
   */
  public final void returnToHome() {
    stopIdleTimer();
    autoScrollActive = false;
    uiHandler.removeCallbacks(autoScrollRunnable);
    checkingLayout = false;
    setChromeVisible(false);
    int saved = this.savedPageIndex;
    // Clamped to the last page; e.g. selectedIndex 14 with 6 columns gives page 2, which
    // becomes 1 when only two pages exist.
    selectIndex(Math.min(saved < 0 ? selectedIndex % gridColumns : saved, items.size() - 1), 0);
  }

  /**
   * Does nothing when the control center is already showing.
   */
  public final void showControlCenter() {
    if (!isControlCenterShowing()) {
      // The focused view and the list's focusability are recorded before focus inside the
      // list is blocked.
      focusBeforeControlCenter = getCurrentFocus();
      boolean listFocusable = recyclerView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS;
      listWasFocusable = listFocusable;
      if (listFocusable) {
        setDescendantFocusBlocked(false);
      }
      if (isSidePanelShowing()) {
        dismissSidePanel();
      }
      // The overlay is looked up once and reused afterwards.
      if (chromeFrame == null) {
        chromeFrame = (FrameLayout) findViewById(R.id.chromeFrame);
      }
      View overlay = chromeFrame;
      if (overlay != null) {
        // A raised Z of 120dp plus bringToFront draws the overlay above its siblings.
        overlay.setTranslationZ(density * 120.0F);
        chromeFrame.bringToFront();
        ViewGroup container = (FrameLayout) findViewById(R.id.controlCenterContainer);
        View panel = this.controlCenterView;
        // The panel is inflated on the first show only, at 262dp wide; later shows refresh
        // the existing view.
        if (panel == null && container != null) {
          int width = (int) (density * 262.0F);
          setupControlCenter(this.controlCenterView = getLayoutInflater().inflate(R.layout.control_center, container, false));
          container.addView(this.controlCenterView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (panel != null) {
          refreshControlCenter(panel);
        }
        boolean glass = AppearancePrefs.isLiquidGlass(this);
        if (glass) {
          setViewsVisible(false, statusOverlay);
        }
        dismissTransientUi();
        View status = statusOverlay;
        if (status != null) {
          status.animate().cancel();
          statusOverlay.animate().alpha(0.0F).setDuration(150L).start();
        }
        View backdrop = findViewById(R.id.controlCenterBackdrop);
        // Integer.MIN_VALUE as a colour is 0x80000000, i.e. black at half alpha.
        if (backdrop != null) {
          // Glass mode shows the blurred content instead of a dark scrim
          backdrop.setBackgroundColor(!glass ? Integer.MIN_VALUE : 0);
          backdrop.setOnClickListener(new ActionClickListener(this, 15));
        }
        chromeFrame.setOnKeyListener(new HomeKeyListener(this, 8));
        chromeFrame.setVisibility(View.VISIBLE);
        chromeFrame.setAlpha(0.0F);
        // Any running fade is cancelled so the new fade starts from alpha 0.
        chromeFrame.animate().cancel();
        chromeFrame.animate().alpha(1.0F).setDuration(200L).start();
        View panelView = this.controlCenterView;
        if (panelView != null) {
          panelView.animate().cancel();
          this.controlCenterView.setTranslationY(density * -10.0F);
          this.controlCenterView.setAlpha(1.0F);
          controlCenterAnimating = true;
          this.controlCenterView.animate().translationY(0.0F).setDuration(260L)
              .setInterpolator(EASE_INTERPOLATOR)
              .withEndAction(new ActivityUiTask(this, 10)).start();
          View current = this.controlCenterView;
          View firstTile = null;
          ViewGroup grid;
          if (current == null) {
            grid = null;
          } else {
            grid = (FrameLayout) current.findViewById(R.id.ccGrid);
          }
          // Focus goes to the first tile of ccGrid when it has one.
          if (grid != null && grid.getChildCount() != 0) {
            firstTile = grid.getChildAt(0);
          }
          if (firstTile != null) {
            firstTile.requestFocus();
          }
        }
      }
    }
  }

  /**
   * The returned drawable is also set as the target's background.
   */
  public final Anchor applyRoundedBackground(View target, float radius) {
    float density = this.density;
    Anchor glass = new Anchor(density, radius * density);
    glass.setGlassEnabled(AppearancePrefs.isLiquidGlass(this));
    float baseRadius = this.density * 28.0F;
    // e.g. a blur scale of 1 at density 2 gives 56 px.
    glass.blurRadius = AppearancePrefs.getDefaultRatio() * baseRadius;
    glass.invalidateSelf();
    FrameLayout blur = this.blurTarget;
    // Blurs blurTarget when present, otherwise the whole root layout.
    FrameLayout source = blur == null ? this.rootLayout : blur;
    glass.hostView = target;
    glass.sourceView = source;
    glass.invalidateSelf();
    LiquidGlassRenderer renderer = glass.renderer;
    renderer.edgeLight = true;
    renderer.innerShadow = false;
    glass.invalidateSelf();
    target.setBackground(glass);
    // The outline uses the same radius, so children are clipped to the rounded corners.
    target.setOutlineProvider(new OutlineProvider(this, radius));
    target.setClipToOutline(true);
    return glass;
  }

  /**
   * Returns "Off" when none are enabled, the names when there are one or two, otherwise a count
   * such as "3 languages".
   */
  public final String describeLanguages(String key, ArrayList entries) {
    HashSet enabled = NewsFeeds.loadSourceSet(this, key);
    // LinkedHashSet keeps the entries' order and drops repeated names.
    AbstractCollection names = new LinkedHashSet<>();
    for (LanguageEntry entry : (ArrayList<LanguageEntry>) entries) {
      if (enabled.contains(entry.id)) {
        names.add(entry.name);
      }
    }
    if (names.isEmpty()) {
      return "Off";
    }
    if (names.size() > 2) {
      return names.size() + " languages";
    }
    return TextUtils.join(", ", names);
  }

  /**
   * Returns true when a blur or a retry was scheduled, false when glass is on or no wallpaper
   * bitmap is available.
   */
  public final boolean loadBackgroundBitmap(int slot, boolean crossfade) {
    if (!AppearancePrefs.isLiquidGlass(this)) {
      // Retry for up to 40 * 250 ms while the wallpaper is still loading
      if (isWallpaperLoading() && blurRetryCount++ < 40) {
        mainHandler.postDelayed(new DelayedUpdate(this, slot, crossfade, 1), 250L);
        return true;
      }
      // Reset once the wallpaper is ready or after the 40th retry, so the next call gets a
      // fresh 10 s budget.
      blurRetryCount = 0;
      Bitmap bitmap = captureWallpaper();
      if (bitmap != null) {
        // Without crossfade the view is cleared and made fully transparent before the blur
        // result arrives.
        if (!crossfade) {
          backdropImage.animate().cancel();
          backdropImage.setImageDrawable(null);
          backdropImage.setBackgroundColor(0);
          backdropImage.setAlpha(0.0F);
          backdropImage.setVisibility(View.VISIBLE);
        }
        BitmapBlurer.blurAsync(bitmap, new ArtLoadedCallback(slot, this, crossfade));
        return true;
      }
    }
    return false;
  }

  /**
   * Index i in views matches animationStarts[i]; the array holds exactly 5 entries. bottomPanel
   * and scrollView must be non-null.
   */
  public final void applyRevealProgress() {
    View[] views = {heroView, titleView, subtitleView, metaView, headerView};
    for (int index = 0; index < 5; index++) {
      View view = views[index];
      if (view != null) {
        float start = animationStarts[index];
        view.setTranslationY((1.0F - revealProgress) * start);
      }
    }
    // e.g. revealProgress 0.5 at density 2 gives 30 px.
    scrollTranslation = revealProgress * 30.0F * density;
    View panel = this.bottomPanel;
    // Replace the previously applied offset with the new one
    panel.setTranslationY(panel.getTranslationY() - lastTranslation + scrollTranslation);
    lastTranslation = scrollTranslation;
    scrollView.setAlpha(revealProgress);
  }

  /**
   * Returns false when no rows were added.
   */
  public final boolean populateInputList(LinearLayout layout, PopupWindow window) {
    // The manager can be null on devices without TV input support; the input sections are then
    // skipped.
    TvInputManager manager = (TvInputManager) getSystemService("tv_input");
    boolean result = true;
    if (manager != null) {
      // Sorted first, so both passes below and the row order follow the same ordering.
      ArrayList inputs = new ArrayList<>(manager.getTvInputList());
      Collections.sort(inputs, new SortComparator2(2, this));
      // The first pass only counts passthrough HDMI inputs and how many of them report
      // connected.
      int hdmiCount = 0;
      int connectedCount = 0;
      for (TvInputInfo info : (ArrayList<TvInputInfo>) inputs) {
        if (info.isPassthroughInput() && info.getType() == TvInputInfo.TYPE_HDMI) {
          hdmiCount++;
          if (manager.getInputState(info.getId()) == TvInputManager.INPUT_STATE_CONNECTED) {
            connectedCount++;
          }
        }
      }
      // Several HDMI inputs all reporting "connected" means the state is unreliable
      boolean hideHdmiState = hdmiCount > 1 && connectedCount == hdmiCount;
      boolean otherInputSeen = false;
      for (TvInputInfo info : (ArrayList<TvInputInfo>) inputs) {
        if (!info.isPassthroughInput()) {
          continue;
        }
        CharSequence label = info.loadLabel(this);
        String name;
        if (label == null) {
          name = info.getId();
        } else {
          name = label.toString();
        }
        boolean hdmi = info.getType() == TvInputInfo.TYPE_HDMI;
        // Case-insensitive check; e.g. a label "Game console" becomes "HDMI Game console".
        if (hdmi && !name.toUpperCase().contains("HDMI")) {
          name = "HDMI ".concat(name);
        }
        String inputId = info.getId();
        // -1 stands for "no state shown".
        int state = hdmi && hideHdmiState ? -1 : manager.getInputState(inputId);
        // A single divider separates the HDMI rows from the first non-HDMI passthrough
        // row.
        if (!hdmi && layout.getChildCount() > 0 && !otherInputSeen) {
          addDivider(layout);
        }
        otherInputSeen = !hdmi ? true : otherInputSeen;
        addPopupRow(layout, window, hdmi ? R.drawable.ic_input : R.drawable.ic_av, name, state,
            new ActionRunnable3(this, inputId, 8));
      }
    }
    if (manager != null) {
      for (TvInputInfo info : manager.getTvInputList()) {
        // Non-passthrough inputs other than tuners are listed only when their package has
        // a launch intent.
        if (!info.isPassthroughInput() && info.getType() != TvInputInfo.TYPE_TUNER) {
          String packageName = info.getServiceInfo().packageName;
          // The TV launcher intent is preferred, with the regular launcher intent as
          // fallback.
          Intent launchIntent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
          if (launchIntent == null) {
            launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
          }
          if (launchIntent == null) {
            continue;
          }
          // Each app-backed input gets its own divider when rows already exist.
          if (layout.getChildCount() > 0) {
            addDivider(layout);
          }
          CharSequence label = info.loadLabel(this);
          if (label != null) {
            packageName = label.toString();
          }
          addPopupRow(layout, window, R.drawable.ic_input, packageName, -1,
              new IntentLaunchTask(this, launchIntent, 2));
        }
      }
    }
    try {
      Iterator<StorageVolume> iterator = ((StorageManager) getSystemService("storage")).getStorageVolumes()
          .iterator();
      boolean volumeAdded = false;
      while (iterator.hasNext()) {
        StorageVolume volume = iterator.next();
        if (volume.isRemovable() && "mounted".equals(volume.getState())) {
          // One divider before the whole removable-storage group, not one per volume.
          if (!volumeAdded && layout.getChildCount() > 0) {
            addDivider(layout);
          }
          String description = volume.getDescription(this);
          // A null or empty description is shown as "USB Drive".
          if (description == null || description.isEmpty()) {
            description = "USB Drive";
          }
          addPopupRow(layout, window, R.drawable.ic_folder, description, -1, new Callback2(this, volume, 18));
          volumeAdded = true;
        }
      }
    } catch (Exception e) {
      // Removable storage is optional; skip it if it cannot be listed
    }
    Intent intent = buildLaunchIntent();
    String inputId = lastPassthroughInputId();
    // With no live TV intent, the last passthrough input is opened as a channel instead.
    if (intent == null && inputId != null) {
      intent = new Intent(Intent.ACTION_VIEW)
          .setDataAndType(TvContract.buildChannelUriForPassthroughInput(inputId), "vnd.android.cursor.item/channel");
    }
    if (intent != null) {
      if (layout.getChildCount() > 0) {
        addDivider(layout);
      }
      addPopupRow(layout, window, R.drawable.ic_livetv, getString(R.string.live_tv), -1,
          new IntentLaunchTask(this, intent, 3));
    }
    // result is never changed, so the return value depends only on whether any row exists.
    return layout.getChildCount() <= 0 ? false : result;
  }

  // News cards open their article inline, media cards hand off to a
  // streaming app, any other tile starts its own app.
  public final void launchSelected() {
    LauncherItem item = getCurrentTile();
    if (item == null) {
      return;
    }
    if (item.media != null && "news".equals(item.media.type)) {
      // A second press on a news card while its article is showing closes the panel instead
      // of opening it again.
      if (articleMode) {
        dismissSidePanel();
        return;
      }
      // The article pane is built only once, on the first news card, and reused afterwards.
      // It goes right after headerView in bottomPanel.
      if (scrollView == null) {
        ScrollView sv = new ScrollView(this);
        sv.setVerticalScrollBarEnabled(false);
        sv.setFocusable(false);
        sv.setClipChildren(true);
        sv.setClipToPadding(true);
        int p = (int) (10 * density);
        int ph = (int) (14 * density);
        sv.setPadding(ph, p, ph, p);
        GradientDrawable sbg = new GradientDrawable();
        sbg.setColor(0xB3000000);
        sbg.setCornerRadius(12 * density);
        sv.setBackground(sbg);
        articleBody = new TextView(this);
        articleBody.setTextColor(0xFFFFFFFF);
        articleBody.setTypeface(Typeface.SERIF);
        articleBody.setTextSize(15);
        articleBody.setLineSpacing(0, 1.3f);
        articleBody.setShadowLayer(8f, 0, 1f, 0xB3000000);
        sv.addView(articleBody);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (600 * density), 0);
        lp.topMargin = (int) (8 * density);
        lp.bottomMargin = (int) (4 * density);
        bottomPanel.addView(sv, bottomPanel.indexOfChild(headerView) + 1, lp);
        scrollView = sv;
      }
      articleMode = true;
      // Each article open bumps dismissCount, and the fetcher gets this value so its result
      // can be told apart from a later open or close.
      int token = ++dismissCount;
      if (bottomBar2.getVisibility() == View.VISIBLE) {
        bottomBar2.animate().alpha(0f).setDuration(350).start();
      }
      String desc = item.className != null ? item.className : "";
      articleBody.setText(desc + "\n\nLoading full article…");
      scrollView.scrollTo(0, 0);
      scrollView.setAlpha(0f);
      scrollView.setVisibility(View.VISIBLE);
      toggleRevealPanel(true);
      if (actionButton != null) actionButton.setText("✕  Close");
      String url = item.media.link;
      backgroundExecutor3.execute(new ArticleFetcher(this, url, token, item));
      return;
    }
    if (item.media != null) {
      Media m = item.media;

      StreamingProvider match = null;
      // A provider id that no entry in PROVIDERS matches leaves match null, and nothing
      // launches.
      if (m.providerId != -1) {
        for (Object o : ShelfSuggestions.PROVIDERS) {
          StreamingProvider sp = (StreamingProvider) o;
          if (sp.id == m.providerId) {
            match = sp;
            break;
          }
        }
      } else {
        // Stremio is preferred; Nuvio only when Stremio is missing.
        match = ShelfSuggestions.STREMIO_PROVIDER;
        if (!ShelfSuggestions.isPackageInstalled(this, match.packageName)) {
          StreamingProvider nuvio = ShelfSuggestions.NUVIO_PROVIDER;
          if (ShelfSuggestions.isPackageInstalled(this, nuvio.packageName)) {
            match = nuvio;
          }
        }
      }

      if (match == null) return;

      // If the provider app is missing, its store page opens instead of any deep link.
      if (!ShelfSuggestions.isPackageInstalled(this, match.packageName)) {
        ShelfSuggestions.launchIntent(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + match.packageName)));
        return;
      }

      if (m.providerId != -1) {
        String title = m.title;
        // Intents are tried in order: the item's own link, then an in-app search, then the
        // provider's web search URL. The first one that resolves and starts wins.
        java.util.List<Intent> intents = new java.util.ArrayList<>();

        if (m.link != null && !m.link.isEmpty()) {
          intents.add(ShelfSuggestions.buildViewIntent(m.link, match.packageName));
        }
        intents.add(new Intent(Intent.ACTION_SEARCH).setPackage(match.packageName).putExtra("query", title));

        String query = title;
        // If encoding fails, the raw title is used. For example, "The Office" encodes to
        // "The+Office".
        try {
          query = URLEncoder.encode(title, "UTF-8");
        } catch (Exception e) {}

        // Provider ids not listed here get no web search intent, so only the link and the
        // in-app search are tried.
        switch (match.id) {
          case 8:
            intents.add(ShelfSuggestions.buildViewIntent("https://www.netflix.com/search?q=" + query, match.packageName));
            break;
          case 2336:
            intents.add(ShelfSuggestions.buildViewIntent("https://www.hotstar.com/in/search?q=" + query, match.packageName));
            break;
          case 119:
            intents.add(ShelfSuggestions.buildViewIntent("https://www.primevideo.com/search/?phrase=" + query, match.packageName));
            break;
          case 237:
            intents.add(ShelfSuggestions.buildViewIntent("https://www.sonyliv.com/search?searchTerm=" + query, match.packageName));
            break;
          case 232:
            intents.add(ShelfSuggestions.buildViewIntent("https://www.zee5.com/search?q=" + query, match.packageName));
            break;
          case 350:
            intents.add(ShelfSuggestions.buildViewIntent("https://tv.apple.com/search?term=" + query, match.packageName));
            break;
        }

        PackageManager pm = getPackageManager();
        for (Intent intent : intents) {
          if (intent.resolveActivity(pm) != null) {
            if (ShelfSuggestions.launchIntent(this, intent)) return;
          }
        }

        // Last resort after every intent has failed: open the app's own launcher activity,
        // preferring the leanback one.
        Intent launch = pm.getLeanbackLaunchIntentForPackage(match.packageName);
        if (launch == null) launch = pm.getLaunchIntentForPackage(match.packageName);
        if (launch != null) {
          ShelfSuggestions.launchIntent(this, launch);
        }
        return;
      }

      // m.type must not be null here. Any type other than "tv" is treated as a movie.
      String typePath = m.type.equals("tv") ? "series" : "movie";
      String uri = "stremio:///detail/" + typePath + "/" + m.link;
      if (typePath.equals("movie")) uri += "/" + m.link;

      // Provider -2 replaces the Stremio URI completely, and its movie form does not repeat
      // the id.
      if (match.id == -2) {
        uri = "nuvio://detail/" + typePath + "/" + m.link;
      }

      PackageManager pm = getPackageManager();
      Intent streamIntent = ShelfSuggestions.buildViewIntent(uri, match.packageName);
      // A deep link that doesn't resolve or fails to start falls back to simply opening the
      // app.
      if (streamIntent.resolveActivity(pm) == null || !ShelfSuggestions.launchIntent(this, streamIntent)) {
        Intent launch = pm.getLeanbackLaunchIntentForPackage(match.packageName);
        if (launch == null) launch = pm.getLaunchIntentForPackage(match.packageName);
        if (launch != null) {
          ShelfSuggestions.launchIntent(this, launch);
        }
      }
      return;
    }

    // The adapter item at focusIndex is the fallback when the tile has no intent, or its
    // intent throws while starting.
    HomeItem f = tileAdapter.getItem(focusIndex);
    if (item.intent != null) {
      try {
        Intent intent = new Intent(item.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.os.Bundle opts = AvatarResources.fallbackOptions(this,
            AppearancePrefs.getOpenStyle(this));
        startActivity(intent, opts);
        return;
      } catch (Exception e) {
      }
    }
    // Folders have no package to launch, so they are skipped.
    if (f != null && !f.isFolder()) {
      Intent intent = getPackageManager().getLeanbackLaunchIntentForPackage(f.packageName);
      if (intent != null) launchIntent(intent);
    }
  }

  public final void updateFullHint(boolean show) {
    View hint = findViewById(R.id.fullHint);
    if (hint == null) return;
    View row = contentFrame;
    // The hint stays hidden while the content frame or a source overlay is up.
    boolean overlayShown = (row != null && row.getVisibility() == View.VISIBLE)
        || activeSource != null;
    // Fades the hint in to 0.85, not full opacity. Any other case fades it out and passes show
    // on to the end action.
    if (show && !overlayShown) {
      positionBelowFirstRow(hint);
      hint.setVisibility(View.VISIBLE);
      hint.animate().alpha(0.85f).setDuration(350).start();
    } else {
      hint.animate().alpha(0f).setDuration(350)
          .withEndAction(new ViewRemover(this, show, hint)).start();
    }
  }

  public final void refreshStatusBar() {
    TextClock clock = (TextClock) findViewById(R.id.clock);
    if (clock != null) {
      String pattern = AppearancePrefs.is24HourClock(this)
          ? "HH:mm" : "h:mm a";
      if (AppearancePrefs.isShowEnabled(this, "clock_date")) {
        // Prepends the locale's best ordering of weekday, day and month, separated from
        // the time by two spaces.
        pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMM") + "  " + pattern;
      }
      // The same pattern is set for both modes, so the app's 24-hour preference wins over
      // the system clock setting.
      clock.setFormat12Hour(pattern);
      clock.setFormat24Hour(pattern);
      clock.setTransformationMethod(AppearancePrefs.timeTransformation);
    }
    if (needsWeather() && !firstRunDone && !hasWeather) {
      // hasWeather is set before the request, so later refreshes don't fetch again while
      // firstRunDone is still false.
      hasWeather = true;
      WeatherStore.refreshWeather(this, pickerListenerHolder);
    }
    boolean barOn = AppearancePrefs.isShowEnabled(this, "statusbar");
    // Minimal mode always shows the clock and hides weather and the buttons.
    boolean minimal = AppearancePrefs.isStatusMinimal(this);
    boolean clockOn = AppearancePrefs.isShowEnabled(this, "clock") || minimal;
    boolean weatherOn = !minimal && AppearancePrefs.isShowEnabled(this, "weather")
        && (firstRunDone || hasWeather);
    findViewById(R.id.clock).setVisibility(clockOn ? View.VISIBLE : View.GONE);
    View weatherViewHolder = findViewById(R.id.weatherIcon);
    View weatherTextHolder = findViewById(R.id.weatherText);
    weatherViewHolder.setVisibility(weatherOn ? View.VISIBLE : View.GONE);
    weatherTextHolder.setVisibility(weatherOn ? View.VISIBLE : View.GONE);
    if (hasWeather && !firstRunDone) {
      // Placeholder until the first reading arrives.
      ImageView wi = (ImageView) weatherViewHolder;
      wi.setImageResource(R.drawable.wx_cloud);
      wi.setAlpha(0.45f);
      ((TextView) weatherTextHolder).setText("--°");
      weatherTextHolder.setAlpha(0.45f);
    }
    // anyButton tracks whether anything in the bar will be visible. The bar stays hidden when
    // nothing is.
    boolean anyButton = clockOn || weatherOn;
    for (int i = 0; i < navButtonIds.length; i++) {
      boolean shown = !minimal && AppearancePrefs.isShowEnabled(this, buttonKeys[i]);
      findViewById(navButtonIds[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
      anyButton |= shown;
    }
    avatarView.setVisibility(minimal ? View.VISIBLE : View.GONE);
    if (minimal) {
      avatarView.setImageBitmap(ProfileAvatar.getAvatarBitmap(this,
          (int) (30 * density)));
    }
    // In minimal mode the row itself takes focus instead of its children.
    dimView.setFocusable(minimal);
    dimView.setClickable(true);
    if (dimView instanceof ViewGroup) {
      ((ViewGroup) dimView).setDescendantFocusability(minimal
          ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
    dimView.setPadding((int) (4 * density), 0, (int) (3 * density), 0);
    ViewGroup.LayoutParams slp = dimView.getLayoutParams();
    int rowH = (int) (32 * density);
    // Layout params are reassigned only when the height differs, which avoids a new layout
    // pass on every refresh.
    if (slp.height != rowH) { slp.height = rowH; dimView.setLayoutParams(slp); }
    layoutBottomBar();
    boolean center = shouldShowWeatherPill();
    if (weatherPill != null) {
      weatherPill.setFocusable(center);
      weatherPill.setClickable(center);
      if (!center && weatherPill.hasFocus()) weatherPill.clearFocus();
    }
    if (blurFrame != null) blurFrame.setClickable(center);
    if (blurFrame != null) {
      if (center) {
        if (blurFrame.getVisibility() != View.VISIBLE) {
          blurFrame.setVisibility(View.VISIBLE);
          blurFrame.setAlpha(0f);
          blurFrame.setTranslationY(-4 * density);
          blurFrame.animate().alpha(1f).translationY(0f).setDuration(220)
              .setInterpolator(AppListAdapter.sPressInterpolator)
              .start();
        }
      } else if (blurFrame.getVisibility() == View.VISIBLE) {
        // Fade out and lift before hiding.
        blurFrame.animate().cancel();
        blurFrame.animate().alpha(0f).translationY(-4 * density).setDuration(160)
            .setInterpolator(AppListAdapter.sOvershootPath)
            .withEndAction(new ActivityTask(this, 3)).start();
        // This is posted 260 ms out, after the 160 ms fade has had time to finish.
        mainHandler.postDelayed(new ActivityTask(this, 5), 260);
      } else {
        blurFrame.setVisibility(View.GONE);
      }
    }
    if (firstRunDone) {
      boolean showCity = AppearancePrefs.isShowEnabled(this, "weather_city")
          && weatherPlace != null && !weatherPlace.trim().isEmpty();
      TextView weatherView2 = (TextView) findViewById(R.id.weatherText);
      if (weatherView2 != null) {
        weatherView2.setText(showCity
            ? getString(R.string.weather_line, Integer.valueOf(weatherTemperature), weatherPlace.trim())
            : getString(R.string.weather_temp, Integer.valueOf(weatherTemperature)));
        // Each pair of spaces becomes one: "21°  Paris" becomes "21° Paris". A run of
        // three spaces still leaves two.
        weatherLabel = weatherView2.getText().toString().replace("  ", " ");
      }
      WeatherView pill = weatherPill;
      if (pill != null) {
        pill.weather = WeatherStore.loadWeather(this);
        pill.invalidate();
      }
    } else if (hasWeather) {
      WeatherView pill = weatherPill;
      if (pill != null) {
        pill.weather = null;
        pill.invalidate();
      }
    }
    boolean hasAny = anyButton | center;
    layoutWeather();
    layoutBottomBar();
    // When the selection is past the first row, the bar is hidden, transparent and lifted 16dp
    // above its resting position.
    if (selectedIndex >= gridColumns) {
      bottomBar3.setVisibility(View.GONE);
      bottomBar3.setAlpha(0f);
      bottomBar3.setTranslationY(-16f * density);
    } else {
      bottomBar3.setVisibility(barOn && hasAny ? View.VISIBLE : View.GONE);
      bottomBar3.setAlpha(1f);
      bottomBar3.setTranslationY(0f);
    }
    if (dimView != null) {
      dimView.animate().cancel();
      dimView.setVisibility(barOn ? View.VISIBLE : View.GONE);
      dimView.setAlpha(1f);
    }
    // Posted so that it runs after the visibility and layout changes above have been applied.
    dimView.post(new ActivityTask(this, 6));
  }

  public final void deliverSortedResults(SettingsPanel panel, ExecutorService executor, int i, int i2, List results) {
    // shutdown stops new tasks from being accepted. Tasks already submitted still run.
    executor.shutdown();
    ArrayList listCopy;
    // Copied under the list's own lock, because workers may still be adding to it. Elements
    // must be mutually Comparable for the sort.
    synchronized (results) {
      listCopy = new ArrayList<>(results);
    }
    Collections.sort(listCopy);
    // The sorted copy goes to the main thread, since the panel is a view.
    mainHandler.post(new MainActivityTask3(i, i2, panel, this, listCopy));
  }

  public final void animatePressAndOpen() {
    if (actionBar != null) {
      // Shrinks by 4% for 70 ms before continuing. Without an action bar, the launch happens
      // at once.
      actionBar.animate().scaleX(0.96f).scaleY(0.96f).setDuration(70)
          .withEndAction(new MainActivityTask(this, 2)).start();
      return;
    }
    launchSelected();
  }

  public final void selectIndex(int position, int columnIndex) {
    // A missing, empty or out-of-range position is ignored without changing the page.
    if (items == null || items.isEmpty() || position < 0 || position >= items.size()) return;
    currentPage = position;
    // The auto-advance (ScheduledTickTask 3) counts its interval, in uptime milliseconds,
    // from this page change.
    lastRefreshTime2 = SystemClock.uptimeMillis();
    // Selector dots: the active one is larger and opaque.
    for (int i = 0; i < bottomBar2.getChildCount(); i++) {
      View current = bottomBar2.getChildAt(i);
      boolean active = (i == position);
      current.animate().cancel();
      current.animate().alpha(active ? 1f : 0.35f)
          .scaleX(active ? 1.25f : 1f)
          .scaleY(active ? 1.25f : 1f)
          .setDuration(240)
          .setInterpolator(decelerateInterpolator).start();
    }
    LauncherItem item = (LauncherItem) items.get(position);
    bindHero(item, columnIndex);
    Bitmap live = loadWallpaperBitmap();
    if (live != null) {
      // A live wallpaper bitmap is crossfaded only when the focused row is the current one
      // and the hero is animating in.
      if (focusIndex == currentIndex && animateHeroIn) {
        crossfadeBackground(live, columnIndex);
      }
    } else {
      Bitmap cached = WallpaperHelper.cachedBitmap;
      // The "wallpaper" and off modes need no thumbnail, so loading and preloading are
      // skipped for them.
      if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(this))
          && !AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(this))) {
        // The previous thumbnail task is removed from the handler before being replaced,
        // so a stale page can't load late. The new task runs immediately.
        mainHandler.removeCallbacks(pendingRunnable);
        ThumbnailLoadTask task = new ThumbnailLoadTask(this, currentPage, focusIndex, item, columnIndex);
        pendingRunnable = task;
        task.run();
        // Warm the neighbours' images so paging stays smooth.
        if (items != null && items.size() > 1) {
          int nextIndex = (currentPage + 1) % items.size();
          // Adding the size keeps the result non-negative. With 5 items on page 0, next
          // is 1 and previous is 4.
          int prevIndex = (items.size() + currentPage - 1) % items.size();
          preloadImage(((LauncherItem) items.get(nextIndex)).subtitle);
          preloadImage(((LauncherItem) items.get(prevIndex)).subtitle);
        }
      }
    }
  }

  public final void onBackStateChanged() {
    // Caches are emptied first, so the re-applied selection reloads its images instead of
    // reusing old ones.
    WallpaperHelper.clearCache();
    thumbnailCache.evictAll();
    int saved = currentIndex;
    if (animateHeroIn && saved >= 0) {
      // currentIndex is reset to -1, so saved differs from it when the row is applied again.
      currentIndex = -1;
      onRowSelected(saved);
      return;
    }
    applyWallpaperIfNeeded();
  }

  public final void clearTitle() {
    // The title is dropped before the hint fades, and the hint's end action runs after the 200
    // ms fade.
    pendingTitle = null;
    clearSelection();
    if (hintView != null) {
      hintView.animate().cancel();
      hintView.animate().alpha(0f).setDuration(200)
          .withEndAction(new ActivityUiTask(this, 3)).start();
    }
  }

  public final void showColorPicker(String title, int currentColor, IndexCallback colorCallback) {
    float[] hsv = new float[3];
    Color.colorToHSV(currentColor, hsv);
    // Brightness is pinned to full, so the picker edits only hue and saturation. Both views
    // share this hsv array.
    hsv[2] = 1f;
    PopupWindow[] holder = new PopupWindow[1];
    LinearLayout l = createPopupLayout(false, holder, 380);

    View titleRow = addActionRow(l, null, R.drawable.ic_palette, title, null, false, null);
    titleRow.setFocusable(false);
    titleRow.setClickable(false);

    // A one-slot holder lets the saturation view be built with a reference to the hue bar
    // before the bar exists.
    View[] cpBar = new View[1];
    PillView cpSat =
        new PillView(this, hsv, false,
            new AnimTask(2, cpBar));
    cpBar[0] = new PillView(this, hsv, true,
        new AnimTask(3, cpSat));

    int pad = (int) (density * 10);
    int satSize = (int) (density * 220);
    LinearLayout.LayoutParams satLp = new LinearLayout.LayoutParams(satSize, satSize);
    satLp.gravity = Gravity.CENTER_HORIZONTAL;
    satLp.setMargins(pad, pad, pad, pad / 2);
    l.addView(cpSat, satLp);

    LinearLayout.LayoutParams hueLp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 34));
    hueLp.setMargins(pad * 2, pad / 2, pad * 2, pad);
    l.addView(cpBar[0], hueLp);

    // holder[0] is the popup created by createPopupLayout. Done passes the shared hsv to the
    // callback, and Cancel passes no callback.
    addActionRow(l, holder[0], R.drawable.ic_setup, "Done", null, false,
        new Callback2(colorCallback, hsv, 23));
    addActionRow(l, holder[0], R.drawable.ic_delete, getString(android.R.string.cancel), null, false, null);
  }

  public final void showPanel(){
    // Does nothing until the hero-in animation is allowed.
    if(!animateHeroIn) return;
    panelOpen = true;
    refreshHomeWidgets();
    bottomPanel.setVisibility(View.VISIBLE); updateShufflePill();
    // A running fade is cancelled first so it cannot finish after this fade-in and undo it.
    bottomPanel.animate().cancel();
    bottomPanel.animate().alpha(1f).setDuration(260).setInterpolator(decelerateInterpolator).start();
    // The second bar is shown only when there is more than one item; null or single-item lists
    // hide it.
    if(items != null && items.size() > 1) { bottomBar2.setVisibility(View.VISIBLE); bottomBar2.animate().cancel(); bottomBar2.animate().alpha(1f).setDuration(260).setInterpolator(decelerateInterpolator).start(); }
    else bottomBar2.setVisibility(View.GONE);
    resetScroll();
  }

  public final void showRenameDialog(String n,ActivityHolder holder) {
    final EditText input=new EditText(this); input.setSingleLine(true);
    input.setText(n);
    input.setSelectAllOnFocus(true);
    // 20dp padding on the sides and half of it on top, e.g. 40px and 20px at density 2.
    int p=(int)(20*density);
    FrameLayout container=new FrameLayout(this);
    container.setPadding(p,p/2,p,0);
    container.addView(input);
    new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(R.string.folder_name).setView(container).setPositiveButton(android.R.string.ok,new DialogClickHandler(input, holder, 1)).setNegativeButton(android.R.string.cancel,null).show();
  }

  public final void pickImage(View target) {
    Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
    ComponentName picker = null, mediaPicker = null;
    // prefer any real picker; the media provider is only a fallback, framework stubs are skipped
    for(ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
      String pkg = info.activityInfo.packageName;
      if(pkg.contains("frameworkpackagestubs")) continue;
      ComponentName component = new ComponentName(pkg, info.activityInfo.name);
      if(pkg.contains("providers.media")) { mediaPicker = component; continue; }
      // The first picker that is neither a stub nor the media provider wins.
      if(picker == null) picker = component;
    }
    if(picker == null) picker = mediaPicker;
    if(picker == null) { Toast.makeText(this, getString(R.string.cw_no_picker), Toast.LENGTH_LONG).show(); return; }
    // The flag and target are set before launching so the result for request 41 knows which
    // view to update; both are left as set only when launching succeeds.
    awaitingPicker = true;
    pickTargetView = target;
    try {
      startActivityForResult(intent.setComponent(picker), 41);
    } catch(Exception e) {
      awaitingPicker = false;
      Toast.makeText(this, getString(R.string.cw_no_picker), Toast.LENGTH_LONG).show();
    }
  }

  public final void showInputsPopup() {
    View content = getLayoutInflater().inflate(R.layout.popup_inputs, rootLayout, false);
    Anchor background = applyRoundedBackground(content, 22f);
    LinearLayout rows = (LinearLayout) content.findViewById(R.id.rows);
    int width = (int)(density*300);
    PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    registerPopup(popup);
    popup.setBackgroundDrawable(new ColorDrawable(0));
    popup.setOutsideTouchable(true);
    popup.setAnimationStyle(0);
    popup.setElevation(0f);
    popup.setOnDismissListener(new PopupDismissListener(this, 0));
    // With no inputs the popup is never shown, and captureGeneration and the dim are left
    // untouched.
    if(!populateInputList(rows, popup)) { Toast.makeText(this, R.string.no_inputs, Toast.LENGTH_SHORT).show(); return; }
    content.setAlpha(0f);
    // PopupWindow with TOP|END measures x from the right edge, so the popup's left edge is
    // rootWidth - right - width; e.g. root 1920px, density 2: 1920 - 102 - 600 = 1218, and the
    // blur background is placed there to match.
    int right = (int)(51*density), top = (int)(density*30);
    measureAndBlur(content, background, rootLayout.getWidth() - right - width, top, width);
    popup.showAtLocation(rootLayout, Gravity.TOP | Gravity.END, right, top);
    content.post(new RevealAnimTask(content, rows, 0));
    // Bumping the generation leaves any blur capture still in flight with an older number than
    // the current one.
    captureGeneration++;
    if(backdropImage != null) { // plain dim behind the popup instead of a blurred frame
      backdropImage.animate().cancel();
      backdropImage.setImageDrawable(null);
      // Liquid glass uses a lighter dim: 0x59 is about 35% black, 0x80 about 50%.
      backdropImage.setBackgroundColor(AppearancePrefs.isLiquidGlass(this) ? 0x59000000 : 0x80000000);
      backdropImage.setAlpha(0f);
      backdropImage.setVisibility(View.VISIBLE);
      backdropImage.animate().alpha(1f).setDuration(240).setInterpolator(AppListAdapter.sPressInterpolator).start();
    }
    rows.getChildAt(0).requestFocus();
  }

  public final void showTextInputDialog(String title, String text, String hint, OnSelectionListener callback) {
    String heading = title;
    PopupWindow[] holder = new PopupWindow[1];
    ViewGroup layout = createPopupLayout(false, holder, 520);
    // The 13-character prefix "Password for " marks a Wi-Fi join, e.g. "Password for Home"
    // becomes the heading Join “Home”.
    boolean wifi = title.startsWith("Password for ");
    if(wifi) heading = "Join \u201c" + title.substring(13) + "\u201d";
    // The message is the fixed Wi-Fi text, else the hint, else empty; an empty message adds no
    // text view.
    String message = wifi ? "Enter the password to join this Wi-Fi network." : hint != null ? hint : "";
    EditText field = new EditText(this);
    // One submit task is shared by the check button and the keyboard Done action.
    Callback2 submit = new Callback2(field, callback, 25);
    FrameLayout header = new FrameLayout(this);
    int buttonSize = (int)(density*40);
    header.addView(createCircleButton("\u2715", new AnimTask(4, holder)), new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.START));
    header.addView(createCircleButton("\u2713", new Callback2(holder, submit, 26)), new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.END));
    ViewGroup.MarginLayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
    int headerMargin = (int)(density*14);
    headerParams.setMargins(headerMargin, headerMargin, headerMargin, 0);
    layout.addView(header, headerParams);
    ImageView icon = new ImageView(this);
    icon.setImageResource(wifi ? R.drawable.ic_wifi : R.drawable.ic_edit);
    icon.setImageTintList(ColorStateList.valueOf(0xFF0A84FF));
    int iconSize = (int)(density*64);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
    iconParams.gravity = Gravity.CENTER_HORIZONTAL;
    iconParams.topMargin = (int)(density*4);
    layout.addView(icon, iconParams);
    int sidePadding = (int)(density*24);
    TextView titleView = new TextView(this);
    titleView.setText(heading);
    float[] scales = LauncherUtils.textScales;
    titleView.setTextSize(scales[LauncherUtils.getUiTextSizeIndex(this)] * 18f);
    titleView.setTypeface(LauncherUtils.loadUiTypeface(this, 2));
    titleView.setTextColor(getSharedPreferences("appearance", 0).getInt("ui_text_color", -1));
    titleView.setPadding(sidePadding, (int)(density*14), sidePadding, (int)(density*2));
    layout.addView(titleView);
    if(!message.isEmpty()) {
      TextView messageView = new TextView(this);
      messageView.setText(message);
      messageView.setTextSize(scales[LauncherUtils.getUiTextSizeIndex(this)] * 14f);
      messageView.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
      messageView.setTextColor(AppearancePrefs.prefs(this).getInt("ui_text_color", -1) & 0xFFFFFF | 0x99000000); // text color at 60% alpha
      messageView.setPadding(sidePadding, 0, sidePadding, (int)(density*12));
      layout.addView(messageView);
    }
    field.setSingleLine(true);
    field.setText(text);
    field.setHint(wifi ? "Password" : hint != null ? hint : "");
    // Password masking is applied only to Wi-Fi joins; other inputs stay plain text.
    if(wifi) field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    field.setTextColor(-1);
    field.setHintTextColor(0x88FFFFFF);
    field.setTextSize(16f);
    field.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
    field.setSelectAllOnFocus(true);
    field.setImeOptions(EditorInfo.IME_ACTION_DONE);
    GradientDrawable fieldBg = new GradientDrawable();
    fieldBg.setColor(0x26FFFFFF);
    // A radius far beyond half the field height gives the field pill-shaped ends.
    fieldBg.setCornerRadius(density*500);
    field.setBackground(fieldBg);
    int horizontal = (int)(density*18), vertical = (int)(density*12);
    field.setPadding(horizontal, vertical, horizontal, vertical);
    ViewGroup.MarginLayoutParams fieldParams = new LinearLayout.LayoutParams(-1, -2);
    int fieldMargin = (int)(density*14);
    fieldParams.setMargins(fieldMargin, (int)(density*4), fieldMargin, (int)(density*18));
    layout.addView(field, fieldParams);
    field.setOnEditorActionListener(new EditorDoneListener(holder, submit));
  }

  /**
   * Applies the focused or normal look to a tile: background color, label colors and scale,
   * either at once or through a short animator kept in the view's glide_anim tag.
   */
  public final void applyFocusState(float scale, int normalColor, int focusedColor, GradientDrawable background, View view, boolean focused, int[] normalTextColors, int[] focusedTextColors, TextView[] labels) {
    boolean snapScale = reduceEffects;
    View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
    // while animations are paused or the parent is still fading in, jump straight to the focused look
    if(focused && (animationsSuspended || parent != null && parent.getAlpha() < 0.99f)) {
      // Progress is set to fully focused so a later animation starts from the right point.
      view.setTag(R.id.glide_progress, 1f);
      background.setColor(focusedColor);
      for(int i = 0; i < labels.length; i++) labels[i].setTextColor(focusedTextColors[i]);
      if(snapScale) { view.setScaleX(scale); view.setScaleY(scale); return; }
      applyScaleToChildren(view, scale);
      return;
    }
    Object running = view.getTag(R.id.glide_anim);
    // Any running glide animator is cancelled before the unfocused snap or a new animation, so
    // it cannot keep overwriting color and scale.
    if(running instanceof ValueAnimator) ((ValueAnimator) running).cancel();
    if(!focused) {
      view.setTag(R.id.glide_progress, 0f);
      background.setColor(normalColor);
      for(int i = 0; i < labels.length; i++) labels[i].setTextColor(normalTextColors[i]);
      if(snapScale) { view.setScaleX(1f); view.setScaleY(1f); return; }
      applyScaleToChildren(view, 1f);
      return;
    }
    Object progress = view.getTag(R.id.glide_progress);
    // The animation starts from the stored progress tag, or 0 when none is stored, and runs
    // for 110 ms.
    ValueAnimator animator = ValueAnimator.ofFloat(progress instanceof Float ? (Float) progress : 0f, focused ? 1f : 0f);
    animator.setDuration(110);
    animator.setInterpolator(focused ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator);
    animator.addUpdateListener(new ColorScaleUpdateListener(scale, normalColor, focusedColor, background, view, snapScale, normalTextColors, focusedTextColors, labels));
    view.setTag(R.id.glide_anim, animator);
    animator.start();
  }

  public final void fetchOnlineWallpaper(SettingsPanel sheet, String name) {
    // The cached wallpaper is invalidated before the fetch starts.
    AppearancePrefs.setShelfContentMode(this, "wallpaper");
    OnlineWallpapers.setSubscription(this, name, new MainActivityTask(this, 23));
    closeOverlays();
    Toast.makeText(this, "Fetching " + name + "...", Toast.LENGTH_SHORT).show();
    sheet.close();
  }

  /**
   * Each call takes a new generation number, so a capture started earlier carries an older
   * number than the one in captureGeneration.
   */
  public final void captureBlurBackground(boolean animate, View... hidden) {
    int generation = ++captureGeneration;
    if(backdropImage == null || loadBackgroundBitmap(generation, animate)) return;
    // The wallpaper frame is used only once it has a width; otherwise the root frame is
    // captured, and a zero-size source ends the blur with finishBlur(false).
    View source = blurTarget != null && blurTarget.getWidth() > 0 ? blurTarget : rootLayout;
    if(source == null || source.getWidth() <= 0 || source.getHeight() <= 0) { finishBlur(false); return; }
    boolean liquid = AppearancePrefs.isLiquidGlass(this);
    int radius = scaledCount(liquid ? 4 : 6);
    int width = source.getWidth(), height = source.getHeight();
    // hide the given views so they stay out of the captured frame
    float[] alphas = new float[hidden.length];
    for(int i = 0; i < hidden.length; i++) {
      View v = hidden[i];
      if(v != null) { alphas[i] = v.getAlpha(); v.setAlpha(0f); }
    }
    Bitmap frame;
    try {
      frame = BitmapBlurer.captureView(source, radius);
    } finally {
      for(int i = 0; i < hidden.length; i++) {
        View v = hidden[i];
        if(v != null) v.setAlpha(alphas[i]);
      }
    }
    if(frame == null) { finishBlur(false); return; }
    // Without animation, the blur view is made visible but transparent and empty right away,
    // clearing any dim color left by showInputsPopup.
    if(!animate) {
      backdropImage.animate().cancel();
      backdropImage.setImageDrawable(null);
      backdropImage.setBackgroundColor(0);
      backdropImage.setAlpha(0f);
      backdropImage.setVisibility(View.VISIBLE);
    }
    // Width and height are read here on the UI thread; the single-thread executor runs
    // captures in the order they were queued.
    backgroundExecutor.execute(new BlurCaptureTask(this, liquid, frame, width, height, generation, animate, 0));
  }

  public final Bitmap createAvatarBitmap(int size) {
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // A loaded photo takes priority over the glyph avatar.
    Bitmap photo = ProfileAvatar.getPhotoAvatar(this, size);
    if(photo != null) { // photo avatar clipped to a rounded square
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      paint.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      Path path = new Path();
      float side = size;
      // Corner radius is 23% of the side, e.g. 29.44px for a 128px avatar.
      LauncherUtils.addSmoothRoundRect(path, new RectF(0f, 0f, side, side), side*0.23f);
      canvas.drawPath(path, paint);
      return bitmap;
    }
    drawIconBackground(canvas, size);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float side = size;
    // The glyph is drawn at 64% of the avatar side.
    paint.setTextSize(0.64f*side);
    paint.setTextAlign(Paint.Align.CENTER);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    String key = ProfileAvatar.getAvatarKey(this);
    String glyph;
    if(key.startsWith("custom:")) {
      glyph = ProfileAvatar.getCustomEmoji(this);
    } else {
      int index = 0;
      // The key after its 6-character prefix is parsed as an index; any parse failure falls
      // back to 0.
      try { index = Integer.parseInt(key.substring(6)); } catch(Exception e) {}
      // The index is clamped to 0–31 before the glyph lookup.
      glyph = AvatarResources.emojis[Math.max(0, Math.min(31, index))];
    }
    float center = side/2f;
    // The baseline is moved so the glyph's vertical middle sits at the center; e.g. center 50,
    // ascent -60, descent 15 gives a baseline of 72.5.
    canvas.drawText(glyph, center, center - (metrics.ascent + metrics.descent)/2f, paint);
    return bitmap;
  }

  public final void focusFirstItem() {
    // Focus moves only when there are items and the bottom panel is visible.
    if(items == null || items.isEmpty() || bottomPanel.getVisibility() != View.VISIBLE) return;
    setHeroExpanded(true);
    actionBar.requestFocus();
  }

  /**
   * 32dp, e.g. 64px at density 2.
   */
  public final int getIconSize(){ return (int)(32*density); }

  /**
   * Rebuilds the recents overlay from scratch on every call. Each call bumps dividerCount, so
   * every WallpaperTask started here carries the number of the rebuild that created it. Cards
   * left over from a previous call are removed before the new ones are added.
   */
  public final void refreshRecents() {
    this.dividerCount++;
    // The hero is collapsed and the recycler's offset reset before the overlay opens over it.
    if (this.checkingLayout || (this.recyclerView != null && this.recyclerView.getTranslationY() != 0.0f)) {
      setHeroExpanded(false);
      if (this.recyclerView != null) {
        this.recyclerView.animate().cancel();
        this.recyclerView.setTranslationY(0.0f);
      }
    }
    // Views are looked up once. Layout transitions on the row are disabled so removeAllViews
    // and addView take effect without animating. The scroll listener is therefore attached
    // only once.
    if (this.rootFrame == null) {
      this.rootFrame = (FrameLayout) findViewById(com.elsano.tvos.R.id.recentsOverlay);
      this.cardScroller = (HorizontalScrollView) findViewById(com.elsano.tvos.R.id.recentsScroll);
      this.bottomLayout = (LinearLayout) findViewById(com.elsano.tvos.R.id.recentsRow);
      this.bottomLayout.setLayoutTransition(null);
      this.cardScroller.setOnScrollChangeListener(new ScrollListener(this));
    }
    if (this.activePanel != null) {
      this.activePanel.close();
    }
    this.bottomLayout.removeAllViews();
    ArrayList<String> recentPackages = (ArrayList<String>) AppUsage.getRecentPackages(this, 12);
    ArrayList<HomeItem> recentItems = new ArrayList<>();

    for (String pkg : recentPackages) {
      // Packages for which loadLeanbackApp returns null are skipped, so recentItems can be
      // shorter than recentPackages.
      HomeItem appInfo = AppListAdapter.loadLeanbackApp(this, pkg);
      if (appInfo != null) {
        recentItems.add(appInfo);
      }
    }

    int[] cardSize = computeCardSize();
    int cardWidth = cardSize[0];
    int cardHeight = cardSize[1];
    Iterator<HomeItem> itemIterator = recentItems.iterator();

    // The inner loop either takes the next item and breaks out to build its card, or, once the
    // items run out, adds the trailing card, sets up the overlay and returns. That return is
    // the only way out of the outer loop, which adds one card per pass.
    while (true) {
      HomeItem homeItem;
      NoOverlapLinearLayout cardLayout;
      while (true) {
        if (!itemIterator.hasNext()) {
          // The clear-all card is added only when there is at least one recent item.
          if (!recentItems.isEmpty()) {
            ViewGroup clearAllRow = this.bottomLayout;
            LinearLayout clearAllCard = new LinearLayout(this);
            clearAllCard.setOrientation(1);
            clearAllCard.setGravity(1);
            clearAllCard.setFocusable(true);
            clearAllCard.setClickable(true);
            int circleSize = (int) (this.density * 84.0f);
            FrameLayout clearAllCircle = new FrameLayout(this);
            GradientDrawable circleDrawable = new GradientDrawable();
            circleDrawable.setShape(1);
            // 0x33FFFFFF fill and 0x59FFFFFF stroke: white at about 20% and 35% alpha.
            // The stroke is at least 1px wide.
            circleDrawable.setColor(872415231);
            circleDrawable.setStroke((int) Math.max(1.0f, this.density), 1509949439);
            clearAllCircle.setBackground(circleDrawable);
            ImageView deleteIcon = new ImageView(this);
            deleteIcon.setImageResource(com.elsano.tvos.R.drawable.ic_delete);
            deleteIcon.setImageTintList(ColorStateList.valueOf(-1));
            int deleteIconSize = (int) (this.density * 32.0f);
            clearAllCircle.addView(deleteIcon, new FrameLayout.LayoutParams(deleteIconSize, deleteIconSize, 17));
            clearAllCard.addView(clearAllCircle, new LinearLayout.LayoutParams(circleSize, circleSize));
            TextView clearAllLabel = new TextView(this);
            clearAllLabel.setText(com.elsano.tvos.R.string.clear_all);
            clearAllLabel.setTextColor(-1);
            clearAllLabel.setTextSize(14.0F);
            clearAllLabel.setTypeface(FontLoader.getFont(this, com.elsano.tvos.R.font.inter_semibold));
            LinearLayout.LayoutParams clearAllLabelParams = new LinearLayout.LayoutParams(-2, -2);
            clearAllLabelParams.topMargin = (int) (this.density * 12.0f);
            clearAllCard.addView(clearAllLabel, clearAllLabelParams);
            LinearLayout.LayoutParams clearAllParams = new LinearLayout.LayoutParams(-2, -2);
            clearAllParams.topMargin = (int) (this.density * 38.0f);
            // The card-width term is multiplied by 0, so the start margin is just
            // 40dp.
            clearAllParams.setMarginStart((int) (computeCardSize()[0] * 0.0f) + (int) (this.density * 40.0f));
            clearAllCard.setLayoutParams(clearAllParams);
            clearAllCard.setAlpha(0.7f);
            clearAllCard.setOnFocusChangeListener(new FocusEffectListener(this, circleDrawable, deleteIcon, 1));
            clearAllCard.setOnKeyListener(new DpadKeyFilter());
            clearAllCard.setOnClickListener(new ActionClickListener(this, 2));
            clearAllRow.addView(clearAllCard);
          }

          // Centres a single card in the root width. For example, width 1920 and card
          // 560 give 680 on each side. This relies on rootLayout already having been
          // measured.
          int horizontalPadding = (this.rootLayout.getWidth() - cardWidth) / 2;
          this.cardScroller.setPadding(horizontalPadding, 0, horizontalPadding, 0);
          // The 72dp top and bottom padding equals the amount the shadow extends past
          // each card.
          this.bottomLayout.setPadding(0, (int) (72.0f * this.density), 0, (int) (72.0f * this.density));
          boolean hasRecents = !recentItems.isEmpty();
          findViewById(com.elsano.tvos.R.id.recentsEmpty).setVisibility(hasRecents ? View.GONE : View.VISIBLE);
          findViewById(com.elsano.tvos.R.id.recentsHint).setVisibility(hasRecents ? View.VISIBLE : View.GONE);
          boolean recentRamEnabled = AppearancePrefs.isRecentRamEnabled(this);
          findViewById(com.elsano.tvos.R.id.recentsRam).setVisibility(recentRamEnabled ? View.VISIBLE : View.GONE);
          if (recentRamEnabled) {
            this.updateMemoryInfo();
          }
          // Backdrop choice, in order: the live blurredBitmap when liquid glass is on
          // and that bitmap is usable; otherwise a capture of blurTarget; otherwise the
          // blurred fallback below.
          boolean liquidGlass = AppearancePrefs.isLiquidGlass(this);
          boolean hasLiveBlur = liquidGlass && this.blurredBitmap != null && !this.blurredBitmap.isRecycled();
          Bitmap capturedBlur = null;
          if (hasLiveBlur) {
            ImageView liveBackdrop = (ImageView) findViewById(com.elsano.tvos.R.id.recentsBackdrop);
            liveBackdrop.animate().cancel();
            liveBackdrop.setAlpha(1.0F);
            liveBackdrop.setImageBitmap(this.blurredBitmap);
          } else {
            // blurTarget is captured only if it is laid out and VISIBLE. Any failure
            // while capturing drops to the fallback path.
            if (this.blurTarget == null || this.blurTarget.getWidth() <= 0 || this.blurTarget.getVisibility() != View.VISIBLE) {
              capturedBlur = null;
            } else {
              try {
                // Non-glass captures use a factor of width / 320, at least 1. A
                // 1920px target gives 6.
                Bitmap rawBitmap = BitmapBlurer.captureView(this.blurTarget, liquidGlass ? scaledCount(4) : Math.max(1, this.blurTarget.getWidth() / 320));
                capturedBlur = rawBitmap;
              } catch (Throwable throwable) {
                capturedBlur = null;
              }
            }
          }

          if (capturedBlur != null) {
            ImageView backdropView = (ImageView) findViewById(com.elsano.tvos.R.id.recentsBackdrop);
            int blurWidth = this.blurTarget.getWidth();
            int blurHeight = this.blurTarget.getHeight();
            backdropView.setImageDrawable(null);
            backdropView.animate().cancel();
            backdropView.setAlpha(1.0F);
            Bitmap readableBlurTarget = null;
            // With liquid glass, an ARGB_8888 copy of the capture is shown at once.
            // Both the copy and the raw capture go to ImageFadeTask on its own thread.
            if (liquidGlass) {
              Bitmap copiedBitmap = capturedBlur.copy(Bitmap.Config.ARGB_8888, false);
              readableBlurTarget = copiedBitmap;
            }

            if (readableBlurTarget != null) {
              backdropView.setImageBitmap(readableBlurTarget);
            }

            new Thread(new ImageFadeTask(this, liquidGlass, capturedBlur, readableBlurTarget, backdropView, 1)).start();
          } else if (!hasLiveBlur) {
            // The fallback prefers the blurSourceMap entry for cachedBitmap, then
            // cachedBitmap itself, then the first tile icon. If none exists, the
            // backdrop is set to null and only the black background shows.
            Bitmap blurSource = this.cachedBitmap;
            if (this.cachedBitmap != null && this.blurSourceMap.containsKey(this.cachedBitmap)) {
              blurSource = (Bitmap) this.blurSourceMap.get(this.cachedBitmap);
            }

            if (blurSource == null) {
              blurSource = this.tileAdapter.getFirstIconBitmap();
            }

            ImageView backdropView = (ImageView) findViewById(com.elsano.tvos.R.id.recentsBackdrop);
            Bitmap backdropBitmap = null;
            if (blurSource != null) {
              backdropBitmap = BitmapBlurer.blur(blurSource, 10);
            }

            backdropView.setImageBitmap(backdropBitmap);
          }

          ImageView backdropView = (ImageView) findViewById(com.elsano.tvos.R.id.recentsBackdrop);
          // Black beneath the backdrop covers transparent areas and a null image.
          backdropView.setBackgroundColor(-16777216);
          ImageView filteredBackdrop = (ImageView) findViewById(com.elsano.tvos.R.id.recentsBackdrop);
          android.graphics.LightingColorFilter lightingColorFilter = null;
          if (!AppearancePrefs.isLiquidGlass(this)) {
            // 0xFF8E8E8E multiplies each channel by 142/255, roughly 56%. Liquid glass
            // gets a null filter, which clears any dimming left on this reused view.
            android.graphics.LightingColorFilter dimFilter = new LightingColorFilter(-7434610, 0);
            lightingColorFilter = dimFilter;
          }

          filteredBackdrop.setColorFilter(lightingColorFilter);
          this.setDescendantFocusBlocked(false);
          this.rootFrame.setVisibility(View.VISIBLE);
          // The 260 ms delay outlasts the 220 ms fade-in started below.
          this.mainHandler.postDelayed(new MainActivityTask(this, 27), 260L);
          this.bottomBar3.animate().cancel();
          this.bottomBar3.animate().alpha(0.0F).setDuration(180L).start();
          this.rootFrame.animate().cancel();
          this.rootFrame.setAlpha(0.0F);
          this.rootFrame.animate().alpha(1.0F).setDuration(220L).setInterpolator(AppListAdapter.sPressInterpolator).start();

          // Every child, including the trailing clear-all card, rises from 70dp lower.
          // Each one starts 35 ms after the previous; the fifth child (i = 4) waits 140
          // ms.
          for (int i = 0; i < this.bottomLayout.getChildCount(); ++i) {
            View childView = this.bottomLayout.getChildAt(i);
            childView.setTranslationY(70.0f * this.density);
            childView.animate().translationY(0.0F).setStartDelay(i * 35L).setDuration(420L).setInterpolator(decelerateInterpolator).start();
          }

          this.cardScroller.scrollTo(0, 0);
          this.hiddenViews.clear();
          this.animating = false;
          int[] topViewIds = new int[]{com.elsano.tvos.R.id.recentsTitle, com.elsano.tvos.R.id.recentsRam, com.elsano.tvos.R.id.recentsHint};

          // Cancels any running fade and forces full opacity, so these views start
          // visible whatever animation last touched them.
          for (int viewId : topViewIds) {
            this.findViewById(viewId).animate().cancel();
            this.findViewById(viewId).setAlpha(1.0F);
          }

          this.findViewById(com.elsano.tvos.R.id.recentsTitle).setVisibility(this.getSharedPreferences("appearance", MODE_PRIVATE).getBoolean("recent_hide_labels", false) ? View.GONE : View.VISIBLE);
          // The hint's final visibility depends only on recent_hide_hint. The
          // hasRecents-based setting made earlier is replaced here.
          this.findViewById(com.elsano.tvos.R.id.recentsHint).setVisibility(this.getSharedPreferences("appearance", MODE_PRIVATE).getBoolean("recent_hide_hint", false) ? View.GONE : View.VISIBLE);
          this.focusedPosition = 0.0F;
          this.revealStartY = 0.0F;
          this.scrollOffsetY = 0.0F;
          this.cardBlurAmount = 0.0F;
          this.cardScale = 0.0F;
          // Integer.MAX_VALUE serves as the "not yet set" value.
          this.firstFocusableIndex = Integer.MAX_VALUE;
          this.bottomLayout.post(new MainActivityTask(this, 28));
          // Task 29 is posted only when the row has at least one child.
          if (this.bottomLayout.getChildCount() > 0) {
            this.bottomLayout.post(new MainActivityTask(this, 29));
          }

          return;
        }

        homeItem = (HomeItem) itemIterator.next();
        cardLayout = new NoOverlapLinearLayout(this, 0);
        cardLayout.setOrientation(1);
        cardLayout.setFocusable(true);
        cardLayout.setClickable(true);
        cardLayout.setClipChildren(false);
        cardLayout.setTag(homeItem);
        break;
      }

      NoOverlapLinearLayout headerRow = new NoOverlapLinearLayout(this, 1);
      headerRow.setOrientation(LinearLayout.HORIZONTAL);
      headerRow.setGravity(16);
      ImageView iconView = new ImageView(this);
      int iconWidth = (int) (40.0f * this.density);
      int iconHeight = (int) (24.0f * this.density);
      Bitmap appBitmap = IconPackUtils.getTileBitmap(this, homeItem);
      if (appBitmap != null) {
        iconView.setImageBitmap(appBitmap);
      } else if (homeItem.badge != null) {
        iconView.setImageDrawable(homeItem.badge);
      }

      iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // This multiplies by 16 and then divides by 16, so the result is 6dp in pixels: 12 at
      // density 2.
      float elevationPx = this.density * 6.0f * 16.0f;
      float elevationDp = elevationPx / 16.0f;
      setElevation(iconView, elevationDp);
      // The icon-size BitmapLoadTask (mode 0) starts only when a tile bitmap exists.
      if (appBitmap != null) {
        (new Thread(new BitmapLoadTask(iconWidth, iconHeight, 0, homeItem, iconView, this))).start();
      }

      headerRow.addView(iconView, new LinearLayout.LayoutParams(iconWidth, iconHeight));
      TextView labelView = new TextView(this);
      labelView.setText(homeItem.key);
      // The default of -1 is opaque white.
      int textColor = this.getSharedPreferences("appearance", MODE_PRIVATE).getInt("ui_text_color", -1);
      labelView.setTextColor(textColor);
      labelView.setTextSize(14.0F);
      labelView.setSingleLine(true);
      labelView.setEllipsize(TextUtils.TruncateAt.END);
      labelView.setTypeface(FontLoader.getFont(this, com.elsano.tvos.R.font.inter_semibold));
      // Label width is the card width minus the icon minus 14dp. With the 10dp start margin
      // this leaves 4dp. At density 2 with a 560px card: 560 - 80 - 28 = 452.
      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(cardWidth - iconWidth - (int) (this.density * 14.0F), -2);
      labelParams.setMarginStart((int) (this.density * 10.0F));
      headerRow.addView(labelView, labelParams);
      LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-2, -2);
      headerParams.bottomMargin = (int) (this.density * 12.0F);
      headerParams.setMarginStart((int) (4.0f * this.density));
      boolean hideLabels = this.getSharedPreferences("appearance", MODE_PRIVATE).getBoolean("recent_hide_labels", false);
      // A hidden header is still added. As GONE it takes no space.
      if (hideLabels) {
        headerRow.setVisibility(View.GONE);
      }

      cardLayout.addView(headerRow, headerParams);
      FrameLayout imageContainer = new FrameLayout(this);
      imageContainer.setClipChildren(false);
      imageContainer.setClipToPadding(false);
      int shadowMargin = (int) (this.density * 72.0F);
      ImageView shadowView = new ImageView(this);
      int shadowPadding = (int) (this.density * 72.0F);
      Bitmap shadowBitmap = this.blurBitmap;
      // The shadow bitmap is cached in blurBitmap and reused across cards and calls while
      // its size still matches the card plus 72dp on every side. A change in card size or
      // density forces a redraw.
      if (this.blurBitmap != null && shadowBitmap.getWidth() == cardWidth + shadowPadding * 2 && shadowBitmap.getHeight() == cardHeight + shadowPadding * 2) {
        // reuse shadow
      } else {
        shadowBitmap = Bitmap.createBitmap(cardWidth + shadowPadding * 2, cardHeight + shadowPadding * 2, Bitmap.Config.ALPHA_8);
        Canvas shadowCanvas = new Canvas(shadowBitmap);
        Paint shadowPaint = new Paint(1);
        float shadowRadius = (float) shadowPadding;
        // 0x8C000000: black at alpha 140. Only the alpha survives in an ALPHA_8 bitmap.
        shadowPaint.setColor(-1946157056);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius * 0.6f, BlurMaskFilter.Blur.NORMAL));
        // The shadow is narrower than the card by 18% of the padding on each side and
        // shifted down by 12%. With density 2 the padding is 144px, so that is about 26px
        // in from each side and about 17px down.
        RectF shadowRect = new RectF(shadowRadius + shadowRadius * 0.18f, shadowRadius + shadowRadius * 0.12f, shadowRadius + (float) cardWidth - shadowRadius * 0.18f, shadowRadius + (float) cardHeight + shadowRadius * 0.12f);
        float shadowCorner = this.density * 22.0f;
        shadowCanvas.drawRoundRect(shadowRect, shadowCorner, shadowCorner, shadowPaint);
        int[] shadowPixels = new int[shadowBitmap.getWidth() * shadowBitmap.getHeight()];
        shadowBitmap.getPixels(shadowPixels, 0, shadowBitmap.getWidth(), 0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
        // The fixed seed makes the noise pattern identical on every redraw. nextInt(3) - 1
        // yields -1, 0 or +1. Fully clear (0) and fully opaque (255) pixels are left
        // untouched, and the result is clamped to 0..255.
        Random shadowRandom = new Random(7L);

        // add +/-1 alpha noise to the soft edge of the shadow
        for (int pixelIndex = 0; pixelIndex < shadowPixels.length; ++pixelIndex) {
          // getPixels on an ALPHA_8 bitmap puts the alpha in the top byte. Writing back
          // noisyAlpha << 24 keeps only that alpha.
          int alpha = shadowPixels[pixelIndex] >>> 24;
          if (alpha != 0 && alpha != 255) {
            int noisyAlpha = Math.max(0, Math.min(255, alpha + shadowRandom.nextInt(3) - 1));
            shadowPixels[pixelIndex] = noisyAlpha << 24;
          }
        }

        shadowBitmap.setPixels(shadowPixels, 0, shadowBitmap.getWidth(), 0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
        this.blurBitmap = shadowBitmap;
      }

      shadowView.setImageBitmap(shadowBitmap);
      FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(cardWidth + shadowMargin * 2, cardHeight + shadowMargin * 2);
      // The negative margins line the shadow's inner card rect up with the preview. The
      // shadow spills outside imageContainer, which is why that container has clipChildren
      // off.
      shadowParams.topMargin = shadowParams.leftMargin = -shadowMargin;
      imageContainer.addView(shadowView, shadowParams);
      ImageView previewView = new ImageView(this);
      previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ViewGroup previewContainer = new NoOverlapFrameLayout(this);
      previewContainer.addView(previewView, new FrameLayout.LayoutParams(-1, -1));
      View fallbackView = new View(this);
      GradientDrawable fallbackDrawable = new GradientDrawable();
      fallbackDrawable.setColor(-1446674);
      float fallbackCorner = computeCornerRadius();
      fallbackDrawable.setCornerRadius(fallbackCorner);
      fallbackView.setBackground(fallbackDrawable);
      // The fallback fill is added over the preview at alpha 0.
      fallbackView.setAlpha(0.0F);
      previewContainer.addView(fallbackView, new FrameLayout.LayoutParams(-1, -1));
      imageContainer.addView(previewContainer, new FrameLayout.LayoutParams(cardWidth, cardHeight));
      cardLayout.addView(imageContainer, new LinearLayout.LayoutParams(cardWidth, cardHeight));
      Bitmap previewBitmap = null;
      // Preview order: cached screenshot, then the size-specific cached render, then an
      // async render. The lock on CacheDefaults.class is held only for the lookup, so other
      // users of DEFAULT_CACHE need the same lock.
      if (AppearancePrefs.isRecentShotsEnabled(this)) {
        String packageName = homeItem.packageName;
        synchronized (CacheDefaults.class) {
          previewBitmap = (Bitmap) CacheDefaults.DEFAULT_CACHE.get(packageName);
        }
      }

      if (previewBitmap != null) {
        Drawable previewDrawable = this.createRoundedPreview(previewBitmap, cardWidth);
        previewView.setImageDrawable(previewDrawable);
      } else {
        Object cachedPreview;
        // The key has the form "pkg|560x315". Renders for other card sizes miss.
        // bitmapCache3 holds at most 12 entries.
        if (appBitmap != null && (cachedPreview = bitmapCache3.get(homeItem.packageName + "|" + cardWidth + "x" + cardHeight)) != null) {
          Drawable sizedPreview = this.createRoundedPreview((Bitmap) cachedPreview, cardWidth);
          previewView.setImageDrawable(sizedPreview);
        } else if (appBitmap != null) {
          GradientDrawable previewPlaceholder = new GradientDrawable();
          previewPlaceholder.setColor(-14935010);
          float placeholderCorner = computeCornerRadius();
          previewPlaceholder.setCornerRadius(placeholderCorner);
          previewView.setImageDrawable(previewPlaceholder);
          // The single-thread executor runs preview renders one after another.
          WallpaperTask previewTask = new WallpaperTask(this.dividerCount, cardWidth, cardHeight, homeItem, previewView, this);
          this.blurExecutor.execute(previewTask);
        } else {
          (new Thread(new BitmapLoadTask(cardWidth, cardHeight, 1, homeItem, previewView, this))).start();
        }
      }

      LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-2, -2);
      // 0.0f * cardWidth is always 0, so there is no end margin.
      cardParams.setMarginEnd(-((int) (0.0f * cardWidth)));
      cardLayout.setLayoutParams(cardParams);
      FocusHighlightListener2 focusListener = new FocusHighlightListener2(this, 2);
      cardLayout.setOnFocusChangeListener(focusListener);
      CardClickListener clickListener = new CardClickListener(this, homeItem, previewView, 0);
      cardLayout.setOnClickListener(clickListener);
      HomeKeyListener keyListener = new HomeKeyListener(this, 0);
      cardLayout.setOnKeyListener(keyListener);
      this.bottomLayout.addView(cardLayout);
    }
  }

  // Blurs the part of the screen under the given rect and hands the result to the target.
  public final void renderBlur(Anchor target, RectF rect, boolean strong, View source) {
    // With no explicit source, the backdrop is used once it has been laid out (width above
    // zero); before that the root layout is captured instead.
    if (source == null) {
      View backdrop = this.backdrop;
      if (backdrop != null && backdrop.getWidth() > 0) {
        source = this.backdrop;
      } else {
        source = rootLayout;
      }
    }
    // Nothing is rendered until the source has a non-zero size, because the snapshot and crop
    // math both divide by its dimensions.
    if (target != null && source != null && source.getWidth() > 0 && source.getHeight() > 0) {
      boolean reduced = AppearancePrefs.isLiquidGlass(this);
      // Downscale factor for the capture. A larger factor gives a smaller snapshot and a
      // softer result: 22 for strong, 8 with reduced effects, 10 otherwise.
      int scale;
      if (strong) {
        scale = 22;
      } else if (reduced) {
        scale = 8;
      } else {
        scale = 10;
      }
      Bitmap fallback;
      // The fallback is only looked up with full effects, so with reduced effects a failed
      // capture leaves the target unchanged.
      if (reduced) {
        fallback = null;
      } else {
        fallback = getBlurSource();
      }
      try {
        Bitmap snapshot = BitmapBlurer.captureView(source, scale);
        if (snapshot == null) {
          if (fallback != null) {
            RectF region = new RectF(rect);
            int width = fallback.getWidth();
            int height = fallback.getHeight();
            int rootWidth = rootLayout.getWidth();
            int rootHeight = rootLayout.getHeight();
            // The root and fallback sizes are passed along so the callback can map the
            // rect from root coordinates onto the fallback bitmap.
            BitmapBlurer.blurAsync(fallback,
                new BitmapCallback2(target, region, rootWidth, width, rootHeight, height));
            return;
          }
        } else {
          int[] rootLocation = new int[2];
          int[] sourceLocation = new int[2];
          rootLayout.getLocationOnScreen(rootLocation);
          source.getLocationOnScreen(sourceLocation);
          // The rect is in root-layout coordinates. Adding the root-minus-source offset
          // moves it into the source's coordinates. Example: root at y=0, source at
          // y=100, rect.top 300 gives 200 in the source, or row 20 of the snapshot at
          // factor 10.
          float dx = rootLocation[0] - sourceLocation[0];
          int passes = 1;
          float dy = rootLocation[1] - sourceLocation[1];
          int maxX = snapshot.getWidth() - 1;
          float left = rect.left + dx;
          float factor = scale;
          // The crop origin is clamped inside the snapshot, and the width and height are
          // at least one pixel, so Bitmap.createBitmap never gets an empty or
          // out-of-range region.
          int x = Math.max(0, Math.min(maxX, (int) (left / factor)));
          int y = Math.max(0, Math.min(snapshot.getHeight() - 1, (int) ((rect.top + dy) / factor)));
          int cropWidth = Math.max(1, Math.min(snapshot.getWidth() - x, Math.round(rect.width() / factor)));
          int cropHeight = Math.max(1, Math.min(snapshot.getHeight() - y, Math.round(rect.height() / factor)));
          if (!reduced) {
            // With full effects the whole snapshot gets the glass effect first and is
            // cropped afterwards using source-sized coordinates, so the clamped x, y
            // and crop size are only used on the reduced path.
            target.setBitmap(BitmapBlurer.cropToRect(BitmapBlurer.blur(snapshot),
                new RectF(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy),
                source.getWidth(), source.getHeight()));
            return;
          }
          // The copy is mutable ARGB_8888 because the blur below writes into the crop's
          // pixels.
          Bitmap crop = Bitmap.createBitmap(snapshot, x, y, cropWidth, cropHeight)
              .copy(Bitmap.Config.ARGB_8888, true);
          if (crop != null) {
            // This point is only reached with reduced effects, so passes is 4 when
            // strong and 1 otherwise, with strength 0.8.
            if (strong) {
              passes = 4;
            } else if (!reduced) {
              passes = 3;
            }
            BitmapBlurer.blur(crop, passes, reduced ? 0.8F : 0.62F);
            target.setBitmap(crop);
          }
        }
      } catch (Throwable ignored) {}
    }
  }

  /**
   * Returns false without moving focus when there are no focusable tiles.
   */
  public final boolean focusFirstTile() {
    ArrayList list = getFocusableTiles();
    if (list.isEmpty()) {
      return false;
    }
    ((View) list.get(0)).requestFocus();
    return true;
  }

  // Positions, scales and clips each card of the shelf row for the current scroll position.
  public final void updateCardTransforms() {
    // Skipped until the root has been laid out, because card positions depend on the measured
    // card width.
    if (shelfRow != null && rootLayout.getWidth() != 0) {
      int cardWidth = computeCardSize()[0];
      float scrollX = shelfScroller.getScrollX();
      for (int index = 0; index < shelfRow.getChildCount(); index++) {
        View child = shelfRow.getChildAt(index);
        if (!detachedViews.contains(child)) {
          float position = index;
          // Offset is this card's distance from the scroll position, in card widths.
          // Negative values are cards already scrolled past on the left.
          float offset = position - shelfPosition + (index >= gapIndex ? shelfGap : 0.0F);
          float[] offsets = offsetCurve;
          float shifted;
          // Cards on the left are packed together by offsetCurve and shrunk by
          // scaleCurve. Cards on the right keep their linear spacing at full size.
          if (offset < 0.0F) {
            shifted = -interpolateScale(offsets, -offset);
          } else {
            shifted = offset;
          }
          float scale;
          if (offset < 0.0F) {
            scale = interpolateScale(scaleCurve, -offset);
          } else {
            scale = 1.0F;
          }
          float centering;
          if (child.getTag() instanceof HomeItem) {
            centering = 0.0F;
          } else {
            // Cards that are not apps and are narrower than the slot are centred while
            // at or left of the position. The centring fades out linearly and is gone
            // at an offset of 1.
            float half = (cardWidth - child.getWidth()) / 2.0F;
            centering = Math.max(0.0F, Math.min(1.0F, 1.0F - offset)) * half;
          }
          float widthF = cardWidth;
          // This cancels the layout position (index * cardWidth) and the scroll, then
          // places the card at shifted * cardWidth. The (1 - scale) term undoes the
          // shrink around the centre pivot. Example: width 200 at scale 0.8 shifts the
          // card 20 px left so its left edge stays put.
          child.setTranslationX(shifted * widthF - index * cardWidth + scrollX
              - (1.0F - scale) * widthF / 2.0F + centering);
          // The focused card sits highest at 40 dp, dropping 8 dp per card of distance,
          // with the distance capped at 4 (so 8 dp). Example: two cards away gives 24
          // dp.
          child.setTranslationZ((40.0F - Math.min(4.0F, Math.abs(position - focusedPosition)) * 8.0F) * density);
          if (child.getTag() instanceof HomeItem && child instanceof ViewGroup) {
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Left-side cards fade out linearly and are fully transparent at an offset
            // of -4.
            child.setAlpha(offset < 0.0F ? Math.max(0.0F, Math.min(1.0F, offset + 4.0F)) : 1.0F);
            int childCount = shelfRow.getChildCount();
            if (offset < 0.0F) {
              int next = index + 1;
              if (next < childCount) {
                float nextOffset = next - shelfPosition + (next >= gapIndex ? shelfGap : 0.0F);
                if (nextOffset < 0.0F) {
                  nextOffset = -interpolateScale(offsets, -nextOffset);
                }
                // Clip the card so only the part not covered by the next card stays visible
                float spacing = (nextOffset - shifted) * widthF / scale;
                float visible = density * 40.0F + spacing;
                if (visible < widthF) {
                  // The clip is rounded up and kept at least one pixel wide, so
                  // a card is never clipped to nothing.
                  child.setClipBounds(new Rect(0, 0, Math.max(1, (int) Math.ceil(visible)),
                      child.getHeight()));
                } else {
                  child.setClipBounds(null);
                }
              } else {
                child.setClipBounds(null);
              }
            } else {
              child.setClipBounds(null);
            }
            ViewGroup group = (ViewGroup) child;
            if (group.getChildCount() > 1 && group.getChildAt(1) instanceof FrameLayout) {
              ViewGroup content = (FrameLayout) group.getChildAt(1);
              View firstChild = content.getChildAt(0);
              // The content's first child is always hidden here, whatever the
              // offset.
              firstChild.setAlpha(0.0F);
              firstChild.setVisibility(View.INVISIBLE);
              if (content.getChildCount() > 1 && content.getChildAt(1) instanceof FrameLayout
                  && ((FrameLayout) content.getChildAt(1)).getChildCount() > 1) {
                ((FrameLayout) content.getChildAt(1)).getChildAt(1)
                    .setAlpha(offset < 0.0F ? interpolateScale(overlayAlphaCurve, -offset) : 0.0F);
              }
            }
            float distance = Math.abs(offset);
            View header = group.getChildAt(0);
            // The header stays opaque until an offset of -1, then loses 0.4 alpha per
            // card, reaching zero at -3.5.
            header.setAlpha(offset < -1.0F ? Math.max(0.0F, 1.0F - (distance - 1.0F) * 0.4F) : 1.0F);
            if (header instanceof ViewGroup) {
              ViewGroup headerGroup = (ViewGroup) header;
              if (headerGroup.getChildCount() > 1) {
                // The header's second child fades with distance in either
                // direction and is gone one card away from the position.
                headerGroup.getChildAt(1).setAlpha(Math.max(0.0F, 1.0F - distance));
              }
            }
          }
        }
      }
    }
  }

  public final void showRemapPopup() {
    PopupWindow[] windows = new PopupWindow[1];
    LinearLayout layout = createPopupLayout(false, windows, 380);
    // The row to turn the service on is only offered while the accessibility service is off.
    if (!LauncherUtils.isAccessibilityEnabled(this)) {
      addActionRow(layout, windows[0], R.drawable.ic_power, getString(R.string.remap_turn_on),
          getString(R.string.remap_turn_on_hint), false, new ActivityTask(this, 16));
    }
    for (Map.Entry entry : (Set<Map.Entry>) LauncherUtils.getKeyRemaps(this).entrySet()) {
      int keyCode = (Integer) entry.getKey();
      String keyName = LauncherUtils.keyCodeToLabel(keyCode);
      // One row per existing remap. Its action is built from the key code and name so that
      // tapping it can remove that mapping.
      addActionRow(layout, windows[0], R.drawable.ic_remote,
          keyName + "  \u2192  " + LauncherUtils.describeRemapAction(this, (String) entry.getValue()),
          getString(R.string.remap_tap_to_remove), false, new LauncherActionTask(this, keyCode, keyName, 2));
    }
    addActionRow(layout, windows[0], R.drawable.ic_add, getString(R.string.remap_add), null, false,
        new MainActivityTask(this, 5));
  }

  public final void measureAndBlur(View view, Anchor target, int left, int top, int width) {
    // The width is measured EXACTLY and the height UNSPECIFIED, so the blurred area matches
    // the view's natural height at that width. The left and top values are root-layout
    // coordinates.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
    renderBlur(target, new RectF(left, top, left + width, view.getMeasuredHeight() + top), false, null);
  }

  public final void focusRow(int row) {
    if (this.tileAdapter.visibleItems.size() != 0) {
      // An out-of-range row is clamped to the first or last item. An empty adapter does
      // nothing.
      int position = Math.max(0, Math.min(row, this.tileAdapter.visibleItems.size() - 1));
      RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(position);
      // While a change (new banners) waits for the next layout, the card still stands at its
      // place: with no scroll to wait for, the deferred focus below would never come.
      if (holder == null) holder = this.recyclerView.findViewHolderForLayoutPosition(position);
      if (holder != null) {
        View card = holder.itemView.findViewById(R.id.card);
        // Pressing an already-focused card activates it. Otherwise the first press only
        // moves focus.
        if (card.isFocused()) {
          onItemClick(card, position);
          return;
        }
        card.requestFocus();
        return;
      }
      // The card is not bound yet, so focus is deferred until scrolling settles. Any running
      // frame-driven scroll is stopped first so it does not fight the smooth scroll.
      this.recyclerView.addOnScrollListener(new FocusOnIdleListener(position));
      isBlurred = false;
      blurProgress = 0.0F;
      Choreographer.getInstance().removeFrameCallback(frameCallback);
      this.recyclerView.smoothScrollToPosition(position);
    }
  }

  public final void animateBackgroundSequence(Bitmap bitmap, Bitmap[] frames) {
    // Per-frame delay: 260 ms with the short animation, otherwise the duration minus 170 ms
    // spread over the frames, but never under 90 ms. Example: the default 240 ms gives 70 / n,
    // so each frame uses 90 ms.
    long step = useShortAnimation() ? 260L : Math.max(90L, (animDuration - 170L) / frames.length);
    int i = 0;
    while (i < frames.length) {
      Bitmap frame = frames[i];
      DelayedTask task = new DelayedTask(this, frame, bitmap, step);
      // The first frame is applied immediately, and frame i is posted at i * step.
      if (i == 0) {
        task.run();
      } else {
        uiHandler.postDelayed(task, i * step);
      }
      i++;
    }
  }

  public final void showSettingsDialog() {
    new SettingsPanel(this).open2(getString(R.string.settings), new TvSettingsPage(this, 10));
  }

  public final void scheduleTick() {
    Handler handler = this.uiHandler;
    ScheduledTickTask task = tickTask;
    // Any pending tick is removed first so repeated calls never stack. A new one is only
    // posted with reduced effects.
    handler.removeCallbacks(task);
    if (AppearancePrefs.isLiquidGlass(this)) {
      handler.postDelayed(task, 1500L);
    }
  }

  public final void onRowSelected(int row) {
    updateFullHint(false);
    // -1, 0 or 1 for the direction of movement from the previous row. It is passed on to the
    // background crossfade and the async icon callback.
    int compare = Integer.compare(row, this.selectedRow);
    this.selectedRow = row;
    // The row whose shelf the hero shows: the loaders check it before they bind or crossfade.
    this.currentIndex = this.focusIndex = row;
    String mode = AppearancePrefs.getShelfContentMode(this);
    selection: {
      if (!AppearancePrefs.isDisabled(mode)) {
        if (!"top_shelf".equals(mode)) {
          HomeItem item = this.tileAdapter.getItem(row);
          // Outside top_shelf mode, only rows below gridColumns show a shelf, and only
          // for items that don't hide it.
          if (row >= gridColumns || item == null || item.isFolder() || item.isEmptyCell()) {
            closePanels();
            break selection;
          }
          // In app_cw mode an app with no shelf entries hides the panel instead of
          // showing an empty one.
          if ("app_cw".equals(mode) && this.shelves != null) {
            List shelf = findCategoryItems(item.packageName);
            if (shelf == null || shelf.isEmpty()) {
              closePanels();
              break selection;
            }
          }
        }
        boolean sameRow;
        List items;
        if (row == shelfRowIndex && (items = this.shelfItems) != null && !items.isEmpty()) {
          sameRow = true;
        } else {
          sameRow = false;
        }
        if (row != shelfRowIndex) {
          shelfOffset = 0;
        }
        shelfRowIndex = row;
        HashMap map = WatchNextManager.loadWatchNext(this, new TvSettingsPage(this, 3));
        // Maps are compared by reference. A newly returned map replaces the old one and
        // restarts a single 1200 ms refresh, so bursts of loads are coalesced.
        if (map != null && map != this.shelves) {
          this.shelves = map;
          Handler handler = this.uiHandler;
          MainActivityTask refresh = shelfRefreshTask;
          handler.removeCallbacks(refresh);
          handler.postDelayed(refresh, 1200L);
        }
        List entries = getShelfItems(row);
        if (entries != null && !entries.isEmpty()) {
          // If the same row is selected again with identical entries, the panel is only
          // shown and the tiles are not rebuilt.
          if (sameRow && listsMatch(entries, this.shelfItems)) {
            showPanel();
          } else {
            rebuildPages();
          }
        } else if (this.shelves != null) {
          closePanels();
        }
      } else {
        closePanels();
      }
    }
    // The first selection, or the first after a lower row, fades the scrim out and the shelf
    // backdrop in. Later selections in the top row skip this.
    if (!animateHeroIn) {
      animateHeroIn = true;
      this.uiHandler.postDelayed(new ScheduledTickTask(this, 0), 80L);
      homeContent.animate().cancel();
      shelfPanel.animate().cancel();
      homeContent.animate().alpha(0.0F).setDuration(animDuration).setInterpolator(interpolator).start();
      shelfPanel.animate().alpha(1.0F).setDuration(animDuration).setInterpolator(interpolator).start();
      animatePanelZoom(false);
      setStatusBarVisible(true, true);
    }
    if (!AppearancePrefs.isDisabled(AppearancePrefs.getShelfContentMode(this))) {
      List items = this.shelfItems;
      if (items != null && !items.isEmpty()) {
        rebuildPages();
        return;
      }
    } else {
      Bitmap wallpaper = loadWallpaperBitmap();
      if (wallpaper != null) {
        crossfadeBackground(wallpaper, 0);
        return;
      }
      Bitmap shared = WallpaperHelper.cachedBitmap;
      if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
        int width = BannerUtils.clampWidth(rootLayout.getWidth());
        // The height keeps the root's aspect ratio, with both guards preventing a zero
        // size or a division by zero. Example: root 1920x1080 at width 480 gives 270.
        int height = Math.max(1, rootLayout.getHeight() * width / Math.max(1, rootLayout.getWidth()));
        int[] palette = ThemeBackground.palette;
        Bitmap cached;
        Bitmap background;
        cachedBackground: {
          // The cached bitmap and key are static and shared, so they are read and
          // replaced under one lock.
          synchronized (ThemeBackground.class) {
            int style = ThemeBackground.getAppearancePrefs(this).getInt("cw_bg", 0);
            // Stored styles outside 0 to 3 are treated as 0, and style 0 produces no
            // generated background.
            if (style < 0 || style > 3) {
              style = 0;
            }
            cached = null;
            if (style >= 1 && width > 0 && height > 0) {
              // Key describing every input of the generated background, to reuse it when unchanged
              String key = new StringBuilder().append(style).append("|")
                  .append(getSharedPreferences("appearance", 0).getInt("cw_bg_style", 1)).append("|")
                  .append(ThemeBackground.loadColor(this, 1)).append("|")
                  .append(ThemeBackground.loadColor(this, 2)).append("|").append(width)
                  .append("x").append(height).append("|")
                  .append(style == 3 ? new File(getFilesDir(), "cw_background.jpg").lastModified() : 0L)
                  .toString();
              if (key.equals(ThemeBackground.cachedBitmapKey)) {
                Bitmap previous = ThemeBackground.cachedBitmap;
                if (previous != null && !previous.isRecycled()) {
                  background = ThemeBackground.cachedBitmap;
                  break cachedBackground;
                }
              }
              Bitmap custom;
              // If style 3 has no loadable image, it falls back to the generated
              // gradient. Style 1 passes -1 as the generator style, and 2 and 3 use
              // cw_bg_style.
              if (style == 3) {
                custom = ThemeBackground.loadCoverBackground(this, width, height);
              } else {
                custom = null;
              }
              background = Utils.applyShading(custom == null
                  ? ThemeBackground.renderBackground(style == 1 ? -1 : getSharedPreferences("appearance", 0).getInt("cw_bg_style", 1),
                  ThemeBackground.loadColor(this, 1), ThemeBackground.loadColor(this, 2),
                  width, height) : custom);
              ThemeBackground.cachedBitmap = background;
              ThemeBackground.cachedBitmapKey = key;
            } else {
              background = null;
            }
          }
        }
        if (background != null) {
          crossfadeBackground(background, 0);
          return;
        }
        AppListAdapter adapter = this.tileAdapter;
        LaunchRequest callback = new LaunchRequest(this, row, compare);
        if (row >= 0) {
          ArrayList items = adapter.visibleItems;
          if (row < items.size()) {
            HomeItem item = (HomeItem) items.get(row);
            // If the item's banner is not cached, it is built on BannerUtils' executor
            // and delivered through the callback carrying this row and direction.
            // Nothing is crossfaded now.
            cached = (Bitmap) BannerUtils.bitmapCache.get(item.getKey());
            if (cached == null) {
              Context context = adapter.context;
              int color = adapter.getItemColor(row);
              Context applicationContext = context.getApplicationContext();
              BackgroundTask task = new BackgroundTask(applicationContext, item, color, callback);
              BannerUtils.executor.execute(task);
            }
          }
        }
        if (cached != null) {
          crossfadeBackground(cached, compare);
        }
      }
    }
  }

  public final Bitmap getBlurSource() {
    if (rootLayout != null) {
      Bitmap shared = WallpaperHelper.cachedBitmap;
      // In wallpaper mode the wallpaper bitmap is preferred. Otherwise the current
      // background is used, then the adapter's fallback. A recycled bitmap is never
      // returned.
      if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
        Bitmap bitmap = getBackgroundBitmap2();
        if (bitmap != null && !bitmap.isRecycled()) {
          return bitmap;
        }
      }
    }
    Bitmap bitmap = this.backgroundBitmap;
    if (bitmap == null) {
      AppListAdapter adapter = this.tileAdapter;
      if (adapter != null && adapter.visibleItems.size() > 0) {
        bitmap = this.tileAdapter.getFirstIconBitmap();
      } else {
        bitmap = null;
      }
    }
    if (bitmap != null && !bitmap.isRecycled()) {
      return bitmap;
    }
    return null;
  }

  public final void loadLogo(String key) {
    // A null key is ignored, and logos already cached are not reloaded.
    if (key != null && logoCache.get(key) == null) {
      ImageUtils.preloadImages(this, WatchNextManager.imageUrlVariants(key), BannerUtils.clampWidth(rootLayout.getWidth()),
          new ChannelLogoTask(this, key, 0));
    }
  }

  public final LinearLayout createInputsPopup(View anchor, PopupWindow[] windows) {
    View content = getLayoutInflater().inflate(R.layout.popup_inputs, rootLayout, false);
    Anchor background = applyRoundedBackground(content, 22.0F);
    LinearLayout rows = (LinearLayout) content.findViewById(R.id.rows);
    int width = (int) (density * 290.0F);
    // -2 is WRAP_CONTENT. The popup is focusable so key navigation stays inside it.
    PopupWindow window = new PopupWindow(content, width, -2, true);
    registerPopup(window);
    // The transparent background drawable is set so that outside touches can dismiss the
    // window.
    window.setBackgroundDrawable(new ColorDrawable(0));
    window.setOutsideTouchable(true);
    window.setAnimationStyle(0);
    window.setOnDismissListener(new PopupDismissListener(this, 2));
    windows[0] = window;
    // Placement is posted, so rows the caller adds synchronously after this returns are in
    // place when the popup is shown.
    uiHandler.post(new PopupMenuTask(this, anchor, width, content, background, window, rows));
    return rows;
  }

  public final void updateControlCenterTiles() {
    if (controlCenterView != null) {
      ArrayList<View> tiles = new ArrayList<>();
      ViewGroup grid = (FrameLayout) controlCenterView.findViewById(R.id.ccGrid);
      if (grid != null) {
        for (int i = 0; i < grid.getChildCount(); i++) {
          tiles.add(grid.getChildAt(i));
        }
      }
      boolean reduced = AppearancePrefs.isLiquidGlass(this);
      for (View tile : tiles) {
        Drawable background = tile.getBackground();
        if (background instanceof LayerDrawable) {
          LayerDrawable drawable = (LayerDrawable) background;
          // Drop the blurred layer and keep only the plain one
          if (drawable.getNumberOfLayers() == 2 && drawable.getDrawable(0) instanceof RoundedBitmapDrawable
              && reduced) {
            tile.setBackground(drawable.getDrawable(1));
          }
        }
      }
      // Tints are only applied with full effects and no wallpaper background. If there is no
      // blur source bitmap, a task is posted to produce one first.
      if (!reduced && !isWallpaperBackground()) {
        Bitmap bitmap = getBlurSource();
        CardTintTask tint = new CardTintTask(this, tiles);
        if (bitmap != null) {
          controlCenterView.post(new BitmapTask(bitmap, tint));
          return;
        }
        controlCenterView.post(new BitmapSaveTask(this, tint, 12));
      }
    }
  }

  public final void putSetting(String namespace, String key, String value, Runnable runnable) {
    // Without ADB Tools a long toast is shown, and neither the setting nor the runnable runs.
    if (!AdbHelper.isAdbSupported()) {
      Toast.makeText(this, "Needs ADB Tools: ADB Tools", 1).show();
      return;
    }
    AdbHelper.execAdbCommand(this, "settings put " + namespace + " " + key + " " + value,
        new ActivityCallbacks(this, runnable));
  }

  // Shows the weather overlay and builds its card on first use.
  public final void showWeatherOverlay() {
    // Only one overlay is shown at a time, so any open one is closed first.
    if (isOverlayVisible()) hideSidePanelAnimated(null);
    if (overlayView == null) overlayView = findViewById(R.id.weatherOverlay);
    if (overlayView == null) return;
    View fullOverlay = overlayView;
    // The high Z plus bringToFront keeps the overlay drawn above siblings that have their own
    // elevation.
    fullOverlay.setTranslationZ(density * 120.0F);
    fullOverlay.bringToFront();
    boolean liquid = AppearancePrefs.isLiquidGlass(this);
    if (liquid) captureBlurBackground(false);
    if (badgeView != null) {
      badgeView.animate().cancel();
      badgeView.animate().alpha(0f).setDuration(150).start();
    }
    if (blurFrame != null) {
      blurFrame.animate().cancel();
      blurFrame.animate().alpha(0f).setDuration(150).start();
    }
    FrameLayout card = (FrameLayout) findViewById(R.id.weatherModalContainer);
    if (listAdapter == null && card != null) {
      WeatherView w = new WeatherView(density, this, true);
      // The card is 700 dp wide with weather details and 380 dp without.
      int wPx = AppearancePrefs.isShowEnabled(this, "weather_details") ? 700 : 380;
      int hPx = 456;
      Anchor glass = new Anchor(density, 26f * density);
      glass.setDark(true);
      w.setBackground(glass);
      backdropCache = glass;
      w.setOutlineProvider(new ActivityOutlineProvider(this, 2));
      w.setFocusable(true);
      w.setClickable(true);
      w.setOnClickListener(new ActionClickListener(this, 3));
      w.setOnKeyListener(new HomeKeyListener(this, 1));
      FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (wPx * density), (int) (hPx * density));
      card.addView(w, p);
      listAdapter = w;
    }
    // The width is checked again on every show, because the setting can change after the card
    // was first built.
    int wPx = AppearancePrefs.isShowEnabled(this, "weather_details") ? 700 : 380;
    if (listAdapter != null) {
      ViewGroup.LayoutParams lp = listAdapter.getLayoutParams();
      int wanted = (int) (wPx * density);
      if (lp != null && lp.width != wanted) {
        lp.width = wanted;
        listAdapter.setLayoutParams(lp);
      }
    }
    WeatherData wd = WeatherStore.loadWeather(this);
    if (listAdapter != null) {
      listAdapter.weather = wd;
      listAdapter.invalidate();
    }
    View closeArea = findViewById(R.id.weatherBackdrop);
    if (closeArea != null) {
      // A half-transparent black scrim in the normal theme. In liquid glass the captured
      // blur serves instead, so the backdrop stays clear.
      if (!liquid) closeArea.setBackgroundColor(0x80000000);
      else closeArea.setBackgroundColor(0x00000000);
      closeArea.setOnClickListener(new ActionClickListener(this, 4));
    }
    if (listAdapter != null && backdropCache != null) {
      if (AppearancePrefs.isLiquidGlass(this)) {
        if (listAdapter.getBackground() != backdropCache) listAdapter.setBackground(backdropCache);
        if (backdropCache != null) listAdapter.post(new BitmapSaveTask(this, listAdapter, 16));
      } else if (!isWallpaperBackground()) {
        Bitmap bg = getBlurSource();
        if (bg != null) listAdapter.post(new ActionTask(this, bg, listAdapter, 8));
      }
    }
    fullOverlay.setOnKeyListener(new HomeKeyListener(this, 2));
    fullOverlay.setVisibility(View.VISIBLE);
    fullOverlay.setAlpha(0f);
    fullOverlay.animate().cancel();
    fullOverlay.animate().alpha(1f).setDuration(200).start();
    if (listAdapter != null) {
      listAdapter.animate().cancel();
      // The card starts 10 dp above its place and slides down while the overlay fades in
      // over 200 ms.
      listAdapter.setTranslationY(-10f * density);
      listAdapter.setAlpha(1f);
      listAdapter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      listAdapter.animate().translationY(0f).setDuration(260)
          .setInterpolator(AppListAdapter.sPressInterpolator)
          .withEndAction(new MainActivityTask2(this, 13)).start();
      listAdapter.requestFocus();
    }
  }

  @Override
  public final void moveSelection(int delta, int keyCode) {
    if (pendingTitle != null)
      return;
    int max = tileAdapter.visibleItems.size() - 1;
    int columns = gridColumns;
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      // Moving up from below the first row. Worked example with 6 columns: index 8 goes to
      // 2.
      if (delta >= columns) {
        int upTarget = delta - columns;
        // When user folders exist and the target falls in the first row, it is clamped to
        // the last tile that row actually holds. For example, 2 tiles left after
        // firstIndex gives tilesAbove 2, so the target becomes at most 1.
        if (upTarget < columns && tileAdapter.userFolders.size() > 0) {
          AppListAdapter hdr = tileAdapter;
          int avail = hdr.pinnedItems.size() - hdr.firstIndex;
          int tilesAbove = Math.max(0, Math.min(hdr.columnCount, avail));
          int tileCount = Math.max(0, tilesAbove - 1);
          upTarget = Math.min(upTarget, tileCount);
        }
        AppListAdapter.sFirstLoad = true;
        focusRow(upTarget);
        return;
      }
      // From the first row, UP goes to the bottom panel when it is shown and has items.
      // Otherwise it goes to the badge (leftmost two tiles) or the status bar.
      if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE && items != null && !items.isEmpty()) {
        focusFirstItem();
        return;
      } else if (delta <= 1 && blurFrame != null && blurFrame.getVisibility() == View.VISIBLE && badgeView != null) {
        badgeView.requestFocus();
      } else if (delta < gridColumns - 2 || !focusFirstTile()) {
        if (blurFrame != null && blurFrame.getVisibility() == View.VISIBLE && badgeView != null) {
          badgeView.requestFocus();
        } else {
          focusFirstTile();
        }
        return;
      }
    } else {
      // Integer division gives the first index of the last row. Example: 14 tiles, max 13,
      // 13/6*6 = 12, so indexes 12 and 13 cannot move down.
      if (delta >= max / columns * columns)
        return;
      AppListAdapter.sFirstLoad = true;
      // Clamped so a short last row still gets focus. With max 13, index 9 goes to 13 rather
      // than 15.
      focusRow(Math.min(delta + columns, max));
      return;
    }
  }

  public final void showBluetoothDevices(SettingsPanel panel) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // From API 31, scanning needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Without them,
    // only an access prompt is listed.
    if (Build.VERSION.SDK_INT >= 31
        && (PermissionUtils.checkBluetoothConnectPermission(this) != PackageManager.PERMISSION_GRANTED
            || PermissionUtils.checkBluetoothScanPermission(this) != PackageManager.PERMISSION_GRANTED)) {
      panel.addSectionHeader("Other Devices");
      panel.addDescription("Allow Bluetooth access to search for devices.");
      View access = panel.addItemView(R.drawable.ic_bluetooth, "Allow Access", null, false);
      panel.addFullWidthOrRow(access, access, new MenuActionTask2(this, panel, 8));
      return;
    }
    panel.peekLevel().onClick = new MainActivityTask(this, 14);
    // discoveryActive keeps the receiver from being registered twice while a scan is already
    // running. The device list is emptied only when a new scan starts.
    if (!discoveryActive && adapter != null) {
      discoveryActive = true;
      cardRows.clear();
      discoveryReceiver = new BluetoothScanReceiver(this, panel);
      IntentFilter f = new IntentFilter(BluetoothDevice.ACTION_FOUND);
      f.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
      // The receiver is registered before discovery starts, so early ACTION_FOUND broadcasts
      // are not lost.
      registerReceiver(discoveryReceiver, f);
      try {
        adapter.startDiscovery();
      } catch (SecurityException e) {
        Toast.makeText(this, "Pair it in the TV's Bluetooth settings", Toast.LENGTH_LONG).show();
        panel.dismiss(new MainActivityTask(this, 15));
        return;
      }
    }
    panel.addSectionHeader("Other Devices");
    boolean scanning = false;
    try {
      // A SecurityException here is treated as "not scanning".
      scanning = adapter != null && adapter.isDiscovering();
    } catch (SecurityException e) {
    }
    // Empty list: "Searching…" while scanning, otherwise pairing advice. Devices already
    // listed get a caption only while the scan continues.
    if (cardRows.isEmpty()) {
      panel.addDescription(scanning ? "Searching\u2026" : "No devices found. Put the device in pairing mode and try again.");
    } else if (scanning) {
      panel.addDescription("Searching\u2026");
    }
    panel.appendItems(new MenuActionTask2(this, panel, 9));
  }

  public final void updateIconTint() {
    if (backdropImage == null) return;
    boolean lg = AppearancePrefs.isLiquidGlass(this);
    // The filter multiplies each channel by 0x8E/0xFF, about 0.56, to dim the backdrop outside
    // liquid glass.
    backdropImage.setColorFilter(lg ? null : new LightingColorFilter(0xFF8E8E8E, 0));
  }

  public final void removeOverlayPanel() {
    if (overlayPanel != null && overlayPanel.getParent() != null)
      ((ViewGroup) overlayPanel.getParent()).removeView(overlayPanel);
    // Cleared even when the panel had no parent, so a later show builds a new one.
    overlayPanel = null;
    refreshHomeWidgets();
  }

  public final ArrayList getFocusableTiles() {
    ArrayList focusable = new ArrayList<>();
    // Nothing is focusable while the bottom bar is hidden. The minimal status style offers
    // only the chip. Otherwise the visible nav buttons are returned in navButtonIds order.
    if (bottomBar.getVisibility() == View.VISIBLE) {
      if (AppearancePrefs.isStatusMinimal(this)) {
        focusable.add(statusChip);
      } else {
        int[] ids = navButtonIds;
        for (int id : ids) {
          View v = findViewById(id);
          if (v.getVisibility() == View.VISIBLE) focusable.add(v);
        }
      }
    }
    return focusable;
  }

  @Override
  public final void attachBaseContext(Context newBase) {
    // The base context is wrapped before Activity sees it, so resources come from the wrapped
    // context.
    super.attachBaseContext(AvatarResources.wrapBaseContext(newBase));
  }

  @Override
  public final void onAppLaunch(HomeItem item, View text) {
    // While a title is pending, a launch only clears it.
    if (pendingTitle != null) {
      clearTitle();
      return;
    }
    String pkg = item.packageName;
    // "tvos.inputs" is not a real package. It opens the inputs popup instead of an activity.
    if ("tvos.inputs".equals(pkg)) {
      showInputsPopup();
      return;
    }
    // The launch is recorded before startActivity, so it counts even if opening fails.
    AppUsage.recordLaunch(this, pkg);
    externalLaunch = true;
    Rect bounds = new Rect(0, 0, text.getWidth(), text.getHeight());
    // Converted to rootLayout coordinates because rootLayout is the animation source.
    rootLayout.offsetDescendantRectToMyCoords(text, bounds);
    Intent intent = new Intent("android.intent.action.MAIN")
        .addCategory("android.intent.category.LEANBACK_LAUNCHER").setComponent(item.componentName)
        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
    View source = rootLayout;
    int style = AppearancePrefs.getOpenStyle(this);
    Bundle opts = null;
    // makeClipRevealAnimation needs API 23+.
    try {
      // Zero-sized bounds are raised to 1 px for the animation calls.
      int w = Math.max(1, bounds.width()), h = Math.max(1, bounds.height());
      // Style 1 uses a clip reveal on API 23+ and falls back to scale-up below that. Style 0
      // scales up. Any other style, or an exception here, leaves opts null and uses
      // fallbackOptions.
      if (style == 1 && Build.VERSION.SDK_INT >= 23) {
        opts = ActivityOptions.makeClipRevealAnimation(source, bounds.left, bounds.top, w, h).toBundle();
      } else if (style == 0 || style == 1) {
        opts = ActivityOptions.makeScaleUpAnimation(source, bounds.left, bounds.top, w, h).toBundle();
      }
    } catch (Exception ignored) {
    }
    if (opts == null) opts = AvatarResources.fallbackOptions(this, style);
    try {
      if (opts != null) startActivity(intent, opts);
      else startActivity(intent);
    } catch (Exception e) {
      // A launch failure only shows a toast and is otherwise ignored.
      Toast.makeText(this, getString(R.string.cant_open, item.key), Toast.LENGTH_SHORT).show();
    }
  }

  public final void bindControlCenter(View cc) {
    FrameLayout grid = (FrameLayout) cc.findViewById(R.id.ccGrid);
    // Ensures ControlCenterTiles is initialised before its layout is read.
    String[] known = ControlCenterTiles.TILE_IDS;
    String loaded = getSharedPreferences("cc_layout", MODE_PRIVATE).getString("tiles", ControlCenterTiles.DEFAULT_LAYOUT);
    ccTilesConfig = loaded;
    ccPanel = null;

    // The "add tile" control is a CountedKey in the slot list only when enabled.
    ArrayList tiles = ControlCenterTiles.loadTileLayout(this);
    // The add-tile slot is always appended after the saved tiles.
    if (addTileEnabled) tiles.add(new CountedKey("add", 0));

    ControlCenterTiles.populateGrid(this, grid, density, tiles, new MainActivityCallbacks(this));
  }

  public final Bitmap getBackgroundBitmap2() {
    Bitmap bg = null;
    // WallpaperHelper.cachedBitmap is shared, so it is read under the class lock. A recycled
    // bitmap is never returned; the wallpaper bitmap is used instead.
    if (isBusy()) {
      synchronized (WallpaperHelper.class) {
        if (WallpaperHelper.cachedBitmap != null && !WallpaperHelper.cachedBitmap.isRecycled()) {
          bg = WallpaperHelper.cachedBitmap;
        }
      }
    }
    return (bg != null) ? bg : loadWallpaperBitmap();
  }

  public final int[] computeCardSize() {
    float[] levels = AppearancePrefs.ALPHA_LEVELS;
    int sizeLevel = AppearancePrefs.getRecentSize(this);
    // The size level is clamped to 0..3 before indexing ALPHA_LEVELS. The height keeps 16:9,
    // so a 1920 px root at factor 0.5 gives 960 x 540.
    int cardWidth = (int) (rootLayout.getWidth() * levels[Math.max(0, Math.min(3, sizeLevel))]);
    int cardHeight = cardWidth * 9 / 16;
    return new int[] { cardWidth, cardHeight };
  }

  public final void showDisableableApps(SettingsPanel popup, GroupedEntry loc) {
    Pattern system = PackageFilters.systemPackagePattern;
    PackageManager pm = getPackageManager();
    ArrayList list = new ArrayList<>();
    Iterator iterator = loc.items.iterator();
    while (iterator.hasNext()) {
      String pkg = (String) iterator.next();
      if (pkg.equals(getPackageName()))
        continue;
      // System-pattern packages are skipped unless they also match the vendor pattern.
      if (PackageFilters.systemPackagePattern.matcher(pkg).matches() && !PackageFilters.vendorPackagePattern.matcher(pkg).matches())
        continue;
      // Packages classified as protected are never listed.
      if (DebloatUtils.classifyPackage(pkg, true) == 1)
        continue;
      try {
        ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
        // Disabled apps are left out, as are packages that are not installed
        // (NameNotFoundException).
        if (!info.enabled)
          continue;
        Setting cp = new Setting();
        cp.key = pkg;
        cp.value = String.valueOf(pm.getApplicationLabel(info));
        // System or updated system app.
        cp.selected = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        cp.visible = true;
        cp.order = DebloatUtils.classifyPackage(pkg, cp.selected);
        list.add(cp);
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    popup.addSectionHeader(loc.label);
    // Nothing is offered when no listed package is both installed and enabled.
    if (list.isEmpty()) {
      popup.addDescription("Nothing from this model's list is installed and switched on here."
          + " Either it was cleaned already, or this is not the same TV.");
      return;
    }
    popup.addItem(R.drawable.ic_power, "Disable " + list.size() + " apps",
        AdbHelper.isAdbSupported() ? null : "Needs ADB Tools", new BackgroundTask2(this, popup, loc, list, 5));

    popup.addSectionHeader("Apps on this list");
    for (Setting cp : (ArrayList<Setting>) list) {
      View row = popup.addItemView(R.drawable.ic_apps, cp.value, cp.selected ? ("System app \u00b7 " + cp.key) : cp.key, false);
      popup.addFullWidthOrRow(row, row, new PackageActionTask(this, popup, cp, 4));
    }
    popup.addDescription("Select an app to disable or remove just that one. System apps may be needed by"
        + " TV features; each action asks first.");
  }

  public final boolean isWallpaperBackground() {
    // True only in "wallpaper" shelf mode when no background bitmap can be had.
    return rootLayout != null && "wallpaper".equals(AppearancePrefs.getShelfContentMode(this))
        && getBackgroundBitmap2() == null;
  }

  public final float computeCornerRadius() {
    float[] radii = AppearancePrefs.SHADOW_RADII;
    // The radius level defaults to 2 and is clamped to 0..4 for BLUR_RADII. The base radius is
    // 30 dp times that factor.
    int radiusLevel = Math.max(0, Math.min(4, getSharedPreferences("appearance", 0).getInt("recent_radius", 2)));
    return density * 30.0f * 16.0f / 16.0f * radii[radiusLevel];
  }

  public final boolean isMenuOpen() {
    // Open only when both the menu layer and the blur frame are visible.
    return menuLayer != null && menuLayer.getVisibility() == View.VISIBLE
        && blurFrame != null && blurFrame.getVisibility() == View.VISIBLE;
  }

  public final void showInstalledApps(SettingsPanel panel, boolean systemApps) {
    String[] prefixes = DebloatUtils.SYSTEM_PACKAGE_PREFIXES;
    PackageManager pm = getPackageManager();
    ArrayList entries = new ArrayList<>();
    for (ApplicationInfo install : pm.getInstalledApplications(0)) {
      if (install.packageName.equals(getPackageName())) continue;
      boolean system = (install.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
      // systemApps picks one half: FLAG_SYSTEM apps or the rest, never both.
      if (system != systemApps) continue;
      Setting entry = new Setting();
      entry.key = install.packageName;
      entry.selected = system;
      entry.visible = install.enabled;
      try {
        entry.value = String.valueOf(pm.getApplicationLabel(install));
      } catch (Exception e) {
        // If the label cannot be loaded, the package name is shown.
        entry.value = install.packageName;
      }
      entry.order = DebloatUtils.classifyPackage(entry.key, system);
      entries.add(entry);
    }
    // The rows must be grouped by order, so each section header appears once. section starts
    // at 0, so the first entry always emits one.
    Collections.sort(entries, new SortComparator(4));
    // Icons are filled in asynchronously below; collect the views to load into.
    ArrayList iconViews = new ArrayList<>();
    int section = 0;
    for (Setting entry : (ArrayList<Setting>) entries) {
      if (entry.order != section) {
        section = entry.order;
        String title;
        switch (section) {
          case 1: title = "Protected"; break;
          case 2: title = "Caution"; break;
          case 3: title = "Safe to remove"; break;
          case 4: title = "Downloaded"; break;
          // An order outside 1..4 ends in a NullPointerException.
          default: throw null;
        }
        panel.addSectionHeader(title);
      }
      View row = panel.addItemView(R.drawable.ic_apps, entry.value,
          entry.order == 1 ? "Needed by the TV" : (!entry.visible ? "Disabled" : entry.key), false);
      // Clear the tint so the app's own icon shows once it loads.
      ImageView rowIcon = (ImageView) row.findViewById(R.id.icon);
      rowIcon.setImageTintList(null);
      // The tag carries the package name the background loader uses to fetch the icon.
      rowIcon.setTag(entry.key);
      iconViews.add(rowIcon);
      if (entry.order == 1) {
        // Protected apps are dimmed and cannot be selected.
        row.setAlpha(0.45f);
        row.setFocusable(false);
        row.setClickable(false);
      } else {
        panel.addFullWidthOrRow(row, row, new PackageActionTask(this, panel, entry, 0));
      }
    }
    if (!iconViews.isEmpty()) {
      PackageManager pmLocal = getPackageManager();
      // Icons load off the UI thread, one thread per call.
      new Thread(new BitmapSaveTask(iconViews, pmLocal, 24), "debloat-icons").start();
    }
    if (entries.isEmpty()) panel.addDescription("No apps here.");
  }

  public final LauncherItem getCurrentTile() {
    // Null when items is null or currentPage is out of range.
    return (items != null && currentPage >= 0 && currentPage < items.size())
        ? (LauncherItem) items.get(currentPage)
        : null;
  }

  public final void scheduleFocusUpdate(int position) {
    // A child at position > 0 that is not an app (no HomeItem tag) moves the target one slot
    // left. Position 0 is never shifted.
    focusedPosition = (position > 0 && position < bottomLayout.getChildCount())
        && !(bottomLayout.getChildAt(position).getTag() instanceof HomeItem)
            ? position - 1
            : position;
    // Calls are coalesced: while a frame is requested, only focusedPosition changes.
    if (frameRequested) return;
    frameRequested = true;
    // Zero tells the callback the timing starts at its first frame.
    frameStartNanos = 0L;
    Choreographer.getInstance().postFrameCallback(dismissListener);
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Every key is swallowed until the UI is built, so nothing reaches the views or the
    // system.
    if (!this.uiReady) {
      return true;
    }
    String[] soundNames = SoundManager.soundModes;
    if (event.getAction() == 0) {
      SharedPreferences sp;
      sp = this.getSharedPreferences("appearance", 0);
      int mode = sp.getInt("ui_sounds", 0);
      if (mode != 0) {
        int sound = -1;
        // 0: arrow keys (throttled and played after a short delay), 1: select, 2: back
        int kind = 2;
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_DPAD_UP:
            sound = 1;
            kind = 0;
            break;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            sound = 2;
            kind = 0;
            break;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            sound = 3;
            kind = 0;
            break;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            sound = 4;
            kind = 0;
            break;
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
            if (event.getRepeatCount() == 0) {
              sound = 0;
              kind = 1;
            }
            break;
          case KeyEvent.KEYCODE_BACK:
            // Back sounds only on its first press. Index 10 is used from API 33 on,
            // index 0 below it, and kind stays 2.
            if (event.getRepeatCount() == 0)
              if (Build.VERSION.SDK_INT >= 33) {
                sound = 10;
              } else {
                sound = 0;
              }
            break;
        }
        if (sound >= 0) {
          long now = SystemClock.uptimeMillis();
          // Arrow sounds share one 60 ms throttle across all four directions. Select and
          // back skip the throttle but still reset lastPlayMillis, so an arrow pressed
          // within 60 ms after them stays silent.
          if (kind != 0 || now - SoundManager.lastPlayMillis >= 60L) {
            SoundManager.lastPlayMillis = now;
            if (kind == 0) {
              ActivityTask2 pending = SoundManager.soundListener;
              Handler handler = SoundManager.mainHandler;
              if (pending != null) {
                // Only the newest arrow sound survives. A pending one that has not
                // played within its 45 ms delay is dropped before the next is
                // posted.
                handler.removeCallbacks(pending);
              }
              handler.postDelayed(SoundManager.soundListener = new ActivityTask2(this, mode, sound, 1), 45L);
            } else SoundManager.playSound(this, mode, sound, kind);
          }
        }
      }
    }
    int keyCode = event.getKeyCode();
    if (event.getAction() == 0) {
      // && binds tighter than ||, so handleBack() runs only while the overlay is visible,
      // and dispatchPending(null) runs only when nothing before it consumed Back. Any true
      // result swallows the key.
      if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
          && (hideMenuOverlay() || isOverlayOpen() || isOverlayVisible() && handleBack() || hideSidePanelAnimated(null))) {
        return true;
      }
      // The idle flag is read before resetIdleTimers() runs, so the test below sees the
      // state from before this key. Back or Down from idle only resets the selection and is
      // consumed.
      boolean wasIdle = isPaused;
      resetIdleTimers();
      if (wasIdle && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
        resetSelection();
        return true;
      }
    }
    if (pendingTitle != null) {
      if (event.getAction() == 0) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_ESCAPE) {
          clearTitle();
          return true;
        }
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
            moveSelectedItem(0, -1);
            return true;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            moveSelectedItem(0, 1);
            return true;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            moveSelectedItem(-1, 0);
            return true;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            moveSelectedItem(1, 0);
            return true;
          case KeyEvent.KEYCODE_DPAD_CENTER:
            clearTitle();
            return true;
        }
      } else if (event.getAction() == 1
          && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER
          || keyCode == KeyEvent.KEYCODE_ESCAPE
          || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
          || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
          || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
        return true;
      }
    }


    String slot = null;
    // Remaps are looked up only while LauncherUtils.ready is false, and never for confirm
    // keys, so a confirm key cannot be redirected. Prefs are keyed by code, e.g. "k82" for
    // keyCode 82.
    if (!LauncherUtils.ready && !LauncherUtils.isConfirmKey(keyCode)) {
      SharedPreferences kp = this.getSharedPreferences("remaps", 0);
      slot = kp.getString("k" + keyCode, null);
    }


    // Accepted slot formats are "launcher:<name>", "app:<package>" and "recents". Any other
    // stored value falls through to normal key handling.
    if (slot != null && (slot.startsWith("launcher:") || slot.startsWith("app:") || slot.equals("recents")))
      {
        // Only the first down event runs the action. Its repeats and its up event are
        // consumed too, so no view ever sees a half of a remapped key.
        if (event.getAction() != 0 || event.getRepeatCount() != 0) return true;
        String targetPackage;

        if (slot.startsWith("launcher:")) {
          // 9 is the length of "launcher:".
          QuickToggles.toggleSetting(this, slot.substring(9));
          return true;
        }
        if (slot.equals("recents")) {
          this.refreshRecents();
          return true;
        }
        // 4 is the length of "app:".
        targetPackage = slot.substring(4);
        // The Leanback intent is preferred over the phone launcher intent. If the package
        // has neither, the key is still consumed and nothing happens.
        Intent launch = this.getPackageManager().getLeanbackLaunchIntentForPackage(targetPackage);
        if (launch == null) {
          launch = this.getPackageManager().getLaunchIntentForPackage(targetPackage);
        }
        if (launch != null) {
          this.launchIntent(launch);
          return true;
        }
        return true;
      }
    if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        && event.getAction() == 0) {
      long now = SystemClock.uptimeMillis();
      // The first press always passes and sets lastKeyTime. A repeat is dropped if it is
      // older than 120 ms when handled, or if it comes within 95 ms (no menu or panel) or 40
      // ms (menu or panel open) of the last accepted arrow.
      if (event.getRepeatCount() > 0) {
        final long minMs;


        // Key repeats are throttled harder when no menu or panel is open
        boolean idle = this.menuOverlay == null && this.activePanel == null;
        minMs = idle ? 95L : 40L;
        if (now - event.getEventTime() > 120L
            || now - this.lastKeyTime < minMs) {
          return true;
        }
      }
      this.lastKeyTime = now;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {
    // Touches the gesture detector consumes never reach the view hierarchy.
    if (gestureDetector != null && gestureDetector.onTouchEvent(event)) return true;
    return super.dispatchTouchEvent(event);
  }

  public final void buildWallpaperOptions(SettingsPanel p) {
    p.addSectionHeader("Wallpaper");
    int wp = WallpaperHelper.getWallpaper(this);
    // Wallpaper ids as used here: 1..32 are presets (list index wp - 1), 500 is imported, 501
    // custom emoji, 502 gradient or solid, and 503 online.
    boolean presetOn = wp >= 1 && wp <= 32;
    boolean emojiOn = wp == 501;
    boolean importedOn = wp == 500;
    boolean hasFile = new File(getFilesDir(), "wallpaper.jpg").exists();
    p.addOptionItem(R.drawable.ic_backdrop, "Emoji Wallpapers", WallpaperHelper.getBuiltInNames(),
        presetOn ? wp - 1 : 0, new SettingsPageBinder(this, 28),
        new PrefsActionHandler(this, p, 7));

    String emoji = getSharedPreferences("appearance", 0).contains("wp_custom_emoji")
        ? WallpaperHelper.getCustomEmoji(this) : null;
    View er = p.addItemView(R.drawable.ic_palette, "Custom Emoji Wallpapers",
        emoji != null ? emoji + (emojiOn ? "  (Active)" : "") : (emojiOn ? "Active" : null), true);
    p.addFullWidthOrRow(er, er, new MenuActionRunnable(this, p, 25));

    boolean fractalOn = WallpaperHelper.isFractalWallpaper(wp);
    // The stored source is capped at 4 so it cannot index past the mode names.
    String fgMode = FractalGlassOptions.fractalModeNames[Math.min(4,
        WallpaperHelper.getPrefs(this).getInt("fg_source", 0))];
    View fg = p.addItemView(R.drawable.ic_columns, "Fractal Glass Wallpapers",
        fgMode + (fractalOn ? "  (Active)" : ""), true);
    p.addFullWidthOrRow(fg, fg, new MenuActionRunnable(this, p, 26));

    View gr = p.addItemView(R.drawable.ic_blur, "Gradient & Solid Colour",
        wp == 502 ? (getSharedPreferences("appearance", 0).getBoolean("wp_grad_solid", false) ? "Solid  (Active)" : "Gradient  (Active)") : null, true);
    p.addFullWidthOrRow(gr, gr, new MenuActionRunnable(this, p, 27));

    View or = p.addItemView(R.drawable.ic_download, "Online Wallpapers",
        OnlineWallpapers.getSubscription(this) + (wp != 503 ? "" : "  (Active)"), true);
    p.addFullWidthOrRow(or, or, new MenuActionRunnable(this, p, 28));

    boolean sceneOn = WallpaperHelper.isSceneWallpaper(wp);
    // Scene ids map to list index wp - 2200, e.g. 2203 -> 3. 2300 is the generated scene and
    // selects index 0 like any non-scene id.
    p.addOptionItem(R.drawable.ic_clock, "Depth Scenes", DepthWallpaper.names,
        sceneOn && wp != 2300 ? wp - 2200 : 0, new TvSettingsActions(this, 0),
        new PrefsActionHandler(this, p, 8));
    p.addItem(R.drawable.ic_shuffle, "Generate New Scene",
        wp == 2300 ? "Scene #" + WallpaperHelper.getPrefs(this)
            .getLong("wp_scene_seed", 1L) : null,
        new MenuActionRunnable(this, p, 29));

    if (sceneOn) {
      boolean cFont = LauncherUtils.getCustomFontFile(this).isFile();
      // Without a custom font file only the first 10 names are offered. The entries after
      // them appear only once the file exists.
      String[] fonts = cFont ? WallpaperHelper.CLOCK_FONTS
          : Arrays.copyOf(WallpaperHelper.CLOCK_FONTS, 10);
      p.addOptionItem(R.drawable.ic_textformat, "Clock Font", fonts,
          WallpaperHelper.getClockFont(this), null, new TvSettingsActions(this, 1));
      p.addOptionItem(R.drawable.ic_resize, "Clock Shape", WallpaperHelper.CLOCK_SHAPES,
          WallpaperHelper.getClockShape(this), null, new SettingsPageBinder(this, 29));
      boolean cDay = getSharedPreferences("appearance", 0).getBoolean("wp_clock_day", true);
      View dayRow = p.addItemView(R.drawable.ic_calendar, "Show Day and Date", "", false);
      AnimatedToggleView dayT = p.addSwitch(dayRow, cDay);
      p.addFullWidthOrRow(dayRow, dayRow, new Callback2(this, dayT, 19));

      if (!LauncherUtils.getCustomFontFile(this).isFile()) {
        p.addDescription("For your own clock font, install one under Appearance > Font; it then appears here as Custom.");
      }


      boolean scOn = getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false);
      View scRow = p.addItemView(R.drawable.ic_refresh, "Slideshow", "", false);
      AnimatedToggleView scT = p.addSwitch(scRow, scOn);
      p.addFullWidthOrRow(scRow, scRow, new DeferredActionTask(this, scT, scOn, p, 1));
      if (scOn) {
        int ivv = getSharedPreferences("appearance", 0).getInt("wp_depth_interval", 300);
        // Intervals under 15 s are raised to 15. A value with no preset match selects the
        // last label, "Custom". E.g. 300 -> index 3 "5 minutes", and 120 -> index 7
        // "Custom".
        int iv = Math.max(15, ivv);
        int ii = changeIntervalLabels.length - 1;
        for (int ix = 0; ix < AUTO_LOCK_SECONDS.length; ix++) {
          if (AUTO_LOCK_SECONDS[ix] == iv) ii = ix;
        }
        SettingsChoiceHandler iv2 = new SettingsChoiceHandler(this, iv, p, 0);
        p.addOptionItem(R.drawable.ic_timer, "Change Every", changeIntervalLabels, ii, null, iv2);
      }
    }


    View cw = p.addItemView(R.drawable.ic_add, "Custom Wallpapers", hasFile ? (importedOn ? "Active (Replace)" : "Replace") : null, false);
    p.addFullWidthOrRow(cw, cw, new WallpaperApplyTask(this, hasFile, importedOn, p, cw));

  }

  public final void showChoiceDialog(SettingsPanel p, int icon, String title, String[] values, int[] codes, int selected) {
    String cur = null;
    // codes and values are parallel. With no match the row shows null, and with duplicate
    // codes the last match wins.
    for (int i = 0; i < codes.length; i++) if (codes[i] == selected) cur = values[i];
    p.addNavItem(icon, title, cur, new RestoreCallback(this, codes, values));
  }

  public final void refreshControlCenter(View cc) {
    ViewGroup tiles;
    int i;
    updateThemeToggle(ccPanelView, false);
    ImageView av = cc.findViewById(R.id.ccAvatar);
    if (av != null) av.setImageBitmap(ProfileAvatar.getAvatarBitmap(this, (int) (30 * this.density)));


    String[] tileKeys = ControlCenterTiles.TILE_IDS;
    String want = this.getSharedPreferences("cc_layout", 0)
        .getString("tiles", ControlCenterTiles.DEFAULT_LAYOUT);
    // A changed tile layout needs a full rebind. Otherwise only the labels of existing tiles
    // are refreshed in place, keyed by each tile's title.
    if (!want.equals(ccTilesConfig)) {
      this.bindControlCenter(cc);
      return;
    }
    tiles = cc.findViewById(R.id.ccGrid);
    for(i=0; i<tiles.getChildCount();i++) {
      Object v = tiles.getChildAt(i).getTag();
      if (!(v instanceof RowViews)) continue;
      RowViews c = (RowViews) v;
      if (c.titleView == null) continue;
      String id = c.title;
      String label = createTile(id).subtitle;
      if (label != null) c.titleView.setText(label);
    }
  }

  public final void toggleRevealPanel(boolean open) {
    // A running reveal is cancelled first so two animations never drive the same views.
    if (revealAnimator != null) revealAnimator.cancel();
    if (!open) {
      this.animateReveal(false);
      return;
    }
    View g = headerView2;
    TextView title = titleView;
    TextView sub = subtitleView;
    View sh = shelfView;
    TextView edit = headerView;
    View[] items = {g, title, sub, sh, edit};

    // Screen positions are taken before the header is hidden and the scroll view resized, so
    // the pre-draw pass can animate from the old places. Null items keep 0.
    int[] baseY = new int[items.length];
    int[] loc = new int[2];
    for(int i=0;i<items.length;i++) {
      View v = items[i];
      if (v != null) {
        v.getLocationOnScreen(loc);
        baseY[i] = loc[1];
      }
    }
    this.fontRowVisible = this.headerView.getVisibility() == View.VISIBLE;
    if (this.fontRowVisible) {
      this.headerView.setVisibility(View.GONE);
    }

    // gridBottom ends as the lowest bottom edge of the visible top overlays, and never less
    // than 56dp.
    int floorH = (int)(120 * this.density);
    int gridBottom = (int)(56 * this.density);
    View tools = blurFrame;
    View notif = badgeView;
    View qs = bottomBar3;
    View[] ups = {tools, notif, qs};
    for(int i=0;i<ups.length;i++) {
      View v = ups[i];
      if (v != null && v.isShown() && v.getHeight() > 0) {
        v.getLocationOnScreen(loc);
        gridBottom = Math.max(gridBottom, loc[1] + v.getHeight());
      }
    }
    int[] gridLoc = new int[2];
    bottomPanel.getLocationOnScreen(gridLoc);
    int margin = (int)(8 * this.density);
    int origin = gridLoc[1] + (int)(30 * this.density);
    int safetyMargin = (int)(12 * this.density);
    // Example at density 1: grid top 600 gives origin 630, and with gridBottom 200, cardTop =
    // 630 - 196 = 434. On a 1080 px screen maxH = 388, so cardHeight = 388. The result lies
    // between 140dp and 36% of the screen, and 140dp wins if 36% is smaller.
    int cardTop = origin - (gridBottom + margin - safetyMargin);
    // 1080 stands in until the root layout has a measured height.
    int screenH = (this.rootLayout != null && this.rootLayout.getHeight() > 0) ? this.rootLayout.getHeight() : 1080;
    int maxH = (int)(screenH * 0.36f);
    int minH = (int)(140 * this.density);
    cardHeight = Math.max(minH, Math.min(maxH, cardTop));
    cardHeight = Math.max(floorH, cardHeight);
    this.scrollView.getLayoutParams().height = cardHeight;
    this.scrollView.setVisibility(View.VISIBLE);
    this.revealProgress = 0.0f;
    Arrays.fill(this.animationStarts, 0.0f);


    applyRevealProgress();
    final View[] fItems = items;
    // New positions are only known after layout, so the move is computed in the pre-draw pass.
    this.bottomPanel.getViewTreeObserver().addOnPreDrawListener(new PreDrawHandler(this, fItems, baseY, 0));
  }

  public final boolean isThirdPartyApp(String packageName) {
    // Null and this launcher's own package are never third-party. Any FLAG_SYSTEM app,
    // including an updated one, counts as not third-party, and an uninstalled package gives
    // false.
    if (packageName == null || packageName.equals(getPackageName())) return false;
    try {
      ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
      return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public final void applyWallpaperIfNeeded() {
    if (animateHeroIn) return;
    Bitmap custom = WallpaperHelper.cachedBitmap;
    if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(this)))
      return;
    Bitmap loaded = loadWallpaperBitmap();


    // A null load or the very bitmap already shown would only start a useless crossfade.
    if (loaded == null || loaded == cachedBitmap) return;
    isDark = false;
    crossfadeBackground(loaded, 0);
  }

  public final void startFocusWobble(View v) {
    if (v == null) return;
    // Re-selecting the view that is already wobbling keeps the running animation rather than
    // restarting it.
    if (selectedView == v && v.getTag(R.id.selected) != null) return;
    clearSelection();
    selectedView = v;
    // Before layout the width and height are 0, so the pivot falls back to the centre of a
    // 154x92dp card (77dp, 46dp).
    v.setPivotX(v.getWidth() > 0 ? v.getWidth() / 2f : 154 * density / 2f);
    v.setPivotY(v.getHeight() > 0 ? v.getHeight() / 2f : 92 * density / 2f);
    // The card swings ±1.5° with 130 ms per sweep, reversing forever. The animator is kept
    // under the R.id.selected tag, and that tag is what the early return checks.
    ObjectAnimator a = ObjectAnimator.ofFloat(v, View.ROTATION, -1.5f, 1.5f);
    a.setDuration(130);
    a.setRepeatMode(ObjectAnimator.REVERSE);
    a.setRepeatCount(ObjectAnimator.INFINITE);
    v.setTag(R.id.selected, a);
    a.start();
  }

  @Override
  public final void onTileLongPress(final HomeItem tile, View anchor) {
    // While pendingTitle is set (move mode), a long press opens no menu.
    if (pendingTitle != null)
      return;

    ArrayList<String> labels = new ArrayList<>();
    ArrayList actions = new ArrayList<>();

    labels.add(this.getString(R.string.open_app));
    actions.add(new ShowHintTask(this, tile, anchor, 0));

    labels.add(this.getString(R.string.move_tile));
    actions.add(new ShowHintTask(this, tile, anchor, 2));

    // Index of the destructive entry, drawn in red; -1 if there is none
    int dangerIndex = -1;

    if (tile.isFolder()) {
      labels.add(this.getString(R.string.rename_folder));
      actions.add(new AppActionTask(this, tile, 5));

      // This is the index the next entry will get, so it is read before the add. Each later
      // assignment replaces it, so at most one entry is drawn red.
      dangerIndex = labels.size();
      labels.add(this.getString(R.string.delete_folder));
      actions.add(new AppActionTask(this, tile, 6));
    } else {

      String pkg = tile.packageName;
      if (tileAdapter.userFolders.contains(pkg)) {
        labels.add(this.getString(R.string.remove_from_favourites));
        actions.add(new AppActionTask(this, tile, 7));
      } else {
        labels.add(this.getString(R.string.add_to_favourites));
        actions.add(new AppActionTask(this, tile, 8));
      }

      String folderName = (String) this.tileAdapter.folderByPackage.get(pkg);
      if (folderName != null) {
        labels.add(this.getString(R.string.remove_from_folder, folderName));
        actions.add(new AppActionTask(this, tile, 9));
      }

      for (String existingFolder : (Set<String>) LauncherUtils.loadFolders(this).keySet()) {
        // Skips the folder the app is already in. When folderName is null, equals is
        // always false and every folder is listed.
        if (existingFolder.equals(folderName)) continue;
        labels.add(this.getString(R.string.move_to_folder, existingFolder));
        actions.add(new ActionTask(this, tile, existingFolder));
      }

      labels.add(this.getString(R.string.new_folder));
      actions.add(new AppActionTask(this, tile, 10));

      if (folderName != null) {
        labels.add(this.getString(R.string.delete_folder));
        actions.add(new ActionRunnable3(this, folderName, 11));
      }

      labels.add(this.getString(R.string.choose_custom_icon));
      actions.add(new ShowHintTask(this, tile, anchor, 1));

      if (CustomBanners.hasBanner(this, pkg)) {
        labels.add(this.getString(R.string.reset_custom_icon));
        actions.add(new AppActionTask(this, tile, 1));
      }

      labels.add(this.getString(R.string.app_info));
      actions.add(new AppActionTask(this, tile, 2));

      labels.add(this.getString(R.string.hide_app));
      actions.add(new AppActionTask(this, tile, 3));

      Setting setting = null;
      // The launcher's own package and a null package get no disable or remove entries. A
      // package the manager cannot find, or one classified as category 1, gets none either.
      if (pkg != null && !pkg.equals(this.getPackageName())) {
        try {
          ApplicationInfo info = this.getPackageManager().getApplicationInfo(pkg, 0);
          setting = new Setting();
          setting.key = pkg;
          setting.value = tile.key;
          setting.selected = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
          setting.visible = info.enabled;
          setting.order = DebloatUtils.classifyPackage(pkg, setting.selected);
          if (setting.order == 1) setting = null;
        } catch (PackageManager.NameNotFoundException ignored) {
          setting = null;
        }
      }

      // Disable and remove are offered only when ADB is supported. Remove is offered only
      // for packages that are not third-party.
      if (setting != null && AdbHelper.isAdbSupported()) {
        labels.add(this.getString(R.string.disable_app));
        actions.add(new ActionRunnable2(this, setting, 0));
        if (!this.isThirdPartyApp(pkg)) {
          dangerIndex = labels.size();
          labels.add(this.getString(R.string.remove_app));
          actions.add(new ActionRunnable2(this, setting, 1));
        }
      }

      // Uninstall shows only for third-party apps, so it never appears alongside the ADB
      // remove entry.
      if (this.isThirdPartyApp(pkg)) {
        dangerIndex = labels.size();
        labels.add(this.getString(R.string.uninstall));
        actions.add(new AppActionTask(this, tile, 4));
      }
    }

    // Any open menu is hidden before a new overlay is built, so only one is on screen.
    hideMenuOverlay();

    float density3;

    anchorView = anchor;
    Typeface light = FontLoader.getFont(this, R.font.inter_medium);
    Typeface bold = FontLoader.getFont(this, R.font.inter_semibold);

    FrameLayout overlay = new FrameLayout(this);
    // A clickable overlay takes taps outside the popup, so they go to its listener instead of
    // the tiles underneath.
    overlay.setClickable(true);
    overlay.setOnClickListener(new ActionClickListener(this, 17));

    density3 = this.density;
    // The high Z keeps the overlay above elevated tiles.
    overlay.setTranslationZ(200.0f * density3);

    View dim = new View(this);
    // The dim is lighter with liquid glass: alpha 0x59 is about 35%, against 0x80 at about
    // 50%.
    dim.setBackgroundColor(AppearancePrefs.isLiquidGlass(this) ? 0x59000000 : 0x80000000);
    dim.setAlpha(0.0f);
    overlay.addView(dim, new FrameLayout.LayoutParams(-1, -1));

    LinearLayout popup = new LinearLayout(this);
    popup.setOrientation(1);

    popup.setPadding((int) (8.0f * density3), (int) (12.0f * density3), (int) (8.0f * density3), (int) (8.0f * density3));
    popup.setClipToPadding(false);
    popup.setClipChildren(false);

    Anchor popupGlassTarget = applyRoundedBackground(popup, 20.0f);

    GradientDrawable panelBg = new GradientDrawable();
    panelBg.setCornerRadius(density3 * 20.0f);
    panelBg.setColor(0x8C14141A);
    panelBg.setStroke(Math.max(1, Math.round(density3)), 0x33FFFFFF);
    // The panel colour and stroke are layered over the background that createGlassBackground
    // set.
    popup.setBackground(new LayerDrawable(new Drawable[]{popup.getBackground(), panelBg}));
    popup.setElevation(24.0f * density3);
    // Clickable, so taps inside the popup do not fall through to the overlay's listener.
    popup.setClickable(true);

    TextView titleInfo = new TextView(this);
    titleInfo.setText(tile.key);
    titleInfo.setTextSize(11.0f);
    titleInfo.setTypeface(bold);
    titleInfo.setTextColor(0xFFFFFFFF);
    titleInfo.setAlpha(0.55f);
    titleInfo.setSingleLine(true);
    titleInfo.setEllipsize(TextUtils.TruncateAt.END);
    titleInfo.setPadding((int) (12.0f * density3), 0, (int) (12.0f * density3), (int) (8.0f * density3));
    popup.addView(titleInfo);

    ArrayList<TextView> itemViews = new ArrayList<>();

    int i = 0;

    while (i < labels.size()) {
      TextView view = new TextView(this);
      view.setText((CharSequence) labels.get(i));
      view.setTextSize(14.0f);
      view.setTypeface(light);
      view.setSingleLine(true);
      view.setEllipsize(TextUtils.TruncateAt.END);
      // 16 is Gravity.CENTER_VERTICAL.
      view.setGravity(16);

      view.setPadding((int) (12.0f * density3), 0, (int) (12.0f * density3), 0);
      view.setFocusable(true);
      view.setClickable(true);

      if (Build.VERSION.SDK_INT >= 26) {
        UiHelpers.disableFocusHighlight(view);
      }
      boolean danger = i == dangerIndex;
      int textNormal = danger ? 0xFFFF6B5E : -1;

      int bgFocus = danger ? 0xFFD7372A : 0xFF111114;
      view.setTextColor(textNormal);

      GradientDrawable bg = new GradientDrawable();
      bg.setCornerRadius(density3 * 12.0f);
      // 0x00FFFFFF is white with zero alpha, so the row is clear until focus animates it
      // toward bgFocus.
      bg.setColor(16777215);
      view.setBackground(bg);

      // Single-element arrays let the focus listener keep progress and the running animator
      // for this row between callbacks.
      float[] animProgress = {0.0f};
      final ValueAnimator[] animHolder = {null};

      FocusAnimator2 listener = new FocusAnimator2(animHolder, animProgress, bg, view, textNormal, bgFocus);
      view.setOnFocusChangeListener(listener);

      view.setOnClickListener(new ListRunnableClickListener(this, actions, i));

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (34.0f * density3));
      lp.topMargin = (int) (2.0f * density3);

      popup.addView(view, lp);
      itemViews.add(view);

      i++;
    }

    // Focus wraps around vertically and stays put horizontally
    for (TextView tv : itemViews) tv.setId(android.view.View.generateViewId());
    for (int j = 0; j < itemViews.size(); j++) {
      TextView v = itemViews.get(j);
      // Neighbours wrap around the list. With 5 entries, entry 0 moves up to entry 4, and
      // entry 4 moves down to entry 0.
      int prevId = itemViews.get((j - 1 + itemViews.size()) % itemViews.size()).getId();
      int nextId = itemViews.get((j + 1) % itemViews.size()).getId();
      v.setNextFocusUpId(prevId);
      v.setNextFocusDownId(nextId);
      // Left and right point back at the item itself, so the D-pad cannot move focus out of
      // the menu sideways.
      v.setNextFocusLeftId(v.getId());
      v.setNextFocusRightId(v.getId());
    }


    View view2 = anchor;
    int i8 = (int) (220.0f * density3);
    int[] menuLocation = new int[2];
    anchor.getLocationInWindow(menuLocation);

    float tileV = view2.getWidth() * view2.getScaleX();
    float tileH = view2.getHeight() * view2.getScaleY();
    int i11 = this.rootContainer.getWidth();
    int i12 = this.rootContainer.getHeight();
    int i13 = menuLocation[0];
    float unit2 = this.density;
    // Place the menu right of the tile, or left of it if it would not fit
    int i14 = (int) (i13 + tileV + 18.0f * unit2);
    if (i14 + i8 > i11 - (unit2 * 24.0f))
      i14 = (int) (i13 - i8 - (18.0f * unit2));
    // Only the left side is clamped, keeping a 24dp margin. A flipped menu never runs past the
    // left edge.
    int clampedX = Math.max((int) (unit2 * 24.0f), i14);

    // The width is exact and the height spec 0 is UNSPECIFIED, so the measured height is known
    // before layout for the centring below.
    popup.measure(View.MeasureSpec.makeMeasureSpec(i8, View.MeasureSpec.EXACTLY), 0);
    int i15 = (int) ((((menuLocation[1] + (tileH / 2.0f)) - (popup.getMeasuredHeight() / 2.0f))));
    // Centres the menu on the tile, then keeps 24dp above and below. If the menu is taller
    // than the room between those margins, the max wins and the menu starts at 24dp.
    int clampedY2 = Math.max((int) (density3 * 24.0f), Math.min(i15, i12 - popup.getMeasuredHeight() - ((int) (density3 * 24.0f))));

    FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(i8, -2);
    popupParams.leftMargin = clampedX;
    popupParams.topMargin = clampedY2;

    // The glass region uses the same rectangle as the layout margins, so both line up.
    if (AppearancePrefs.isLiquidGlass(this)) {
      renderBlur(popupGlassTarget, new RectF(
          (float) clampedX,
          (float) clampedY2,
          (float) (clampedX + i8),
          (float) (clampedY2 + popup.getMeasuredHeight())
      ), false, null);
    }

    overlay.addView(popup, popupParams);
    this.rootContainer.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

    overlay.bringToFront();
    menuOverlay = overlay;

    // Bitmap blur runs only without liquid glass. It is skipped when there is no source
    // bitmap.
    if (!AppearancePrefs.isLiquidGlass(this) && !shouldSkipBlur()) {
      Bitmap bitmap = getBlurSource();
      if (bitmap != null) {
        RectF popupBounds = new RectF(clampedX, clampedY2, clampedX + i8, clampedY2 + popup.getMeasuredHeight());
        BitmapBlurer.blurAsync(bitmap, new ImageLoadCallback(this, overlay, popup, popupBounds));
      }
    }

    // Pivot on the edge next to the tile: the left edge when the menu sits right of the tile,
    // otherwise the right edge.
    popup.setPivotX(clampedX > menuLocation[0] ? 0.0f : i8);
    // The vertical pivot is the tile centre measured inside the menu, clamped to 0 and the
    // menu height.
    popup.setPivotY(Math.max(0.0f, Math.min((float) popup.getMeasuredHeight(), tileH / 2.0f + menuLocation[1] - clampedY2)));

    dim.animate().alpha(1.0f).setDuration(220L).setInterpolator(AppListAdapter.sPressInterpolator).start();
    popup.setAlpha(0.0f);
    // A hardware layer keeps the alpha fade from redrawing the children every frame.
    popup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    popup.animate()
        .alpha(1.0f)
        .setDuration(180L)
        .setInterpolator(AppListAdapter.sPressInterpolator)
        .withEndAction(new AnimTask(5, popup))
        .start();

    // Focus starts on the first entry, "open app", which is always added.
    if (!itemViews.isEmpty())
      itemViews.get(0).requestFocus();
  }

  /**
   * Returns true when back was consumed. The panel closes first, then the nested view.
   */
  public final boolean handleBack() {
    if (overlayOpen) {
      dismissPanel();
      return true;
    } else if (nestedViewOpen) {
      String str = this.pendingRestoreKey;
      // A pending key is used once. The nested view stays open, so the next back press
      // clears it.
      if (str != null) {
        this.pendingRestoreKey = null;
        focusControlCenterTile(str);
      } else {
        this.nestedViewOpen = false;
        focusControlCenterTile(null);
      }
      return true;
    }
    return false;
  }

  public final void setHeroExpanded(boolean expanded) {
    heroExpanded = expanded;
    // The same flag under the name the rest of the hero code reads.
    checkingLayout = expanded;
    BaseInterpolator interpolator = DECELERATE_1_6;
    if (expanded) {
      rootContainerinnew.animate().scaleX(1.08f).scaleY(1.08f).setDuration(240L).setInterpolator(AppListAdapter.sOvershootPath).start();
      rootContainerinnew.setElevation(0.0f);
      GradientDrawable gradientDrawable = this.blurOverlayView;
      if (gradientDrawable != null) {
        gradientDrawable.setColor(-1);
      }
      TextView textView = this.fragmentFieldInit;
      if (textView != null) {
        textView.setTextColor(0xFF111114);
      }
      if (fragmentFieldInit != null) {
        LauncherItem tile = getCurrentTile();
        // "Resume" is shown only when the hero entry has progress above zero.
        boolean resume = tile != null && tile.scale > 0.0f;
        fragmentFieldInit.setText(resume ? "\u25b6  Resume" : "\u25b6  Open");
      }
      LauncherItem tile2 = getCurrentTile();
      // Same rule as on collapse: the info line shows only when it differs from both the
      // package name and the label, ignoring case and surrounding spaces.
      if (tile2 != null && !MediaMetadataUtils.isExcludedSource(tile2.title) && AppearancePrefs.isShowEnabled(this, "hero_info")) {
        String info = tile2.className;
        if (info != null && !info.trim().isEmpty()) {
          String pkgName = tile2.packageName;
          String label = tile2.label;
          if (!info.trim().equalsIgnoreCase(pkgName != null ? pkgName.trim() : "")
              && !info.trim().equalsIgnoreCase(label != null ? label.trim() : "")) {
            indicatorView.setVisibility(View.VISIBLE);
          }
        }
      }
      indicatorContainer.setVisibility(View.VISIBLE);
      rootContainerinnew.setVisibility(View.VISIBLE);
      float f = 1;
      long j = 450;
      animateDim(f, j, interpolator, null);
      return;
    }
    rootContainerinnew.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
    rootContainerinnew.setElevation(0.0f);
    // With longExitAnimation, the fade-out takes 620ms on the path curve instead of 420ms with
    // deceleration.
    long j2 = longExitAnimation ? 620L : 420L;
    BaseInterpolator interpolator2 = longExitAnimation ? STANDARD_INTERPOLATOR_0_251 : interpolator;
    animateDim(0.0f, j2, interpolator2, new MainActivityTask(this, 6));
    // The info line stays only while it differs from both the package name and the label
    LauncherItem tile3 = getCurrentTile();
    boolean keepInfo = false;
    if (tile3 != null && !MediaMetadataUtils.isExcludedSource(tile3.title) && AppearancePrefs.isShowEnabled(this, "hero_info")) {
      String info = tile3.className;
      if (info != null && !info.trim().isEmpty()) {
        String pkgName = tile3.packageName;
        String label = tile3.label;
        if (!info.trim().equalsIgnoreCase(pkgName != null ? pkgName.trim() : "")
            && !info.trim().equalsIgnoreCase(label != null ? label.trim() : "")) {
          keepInfo = true;
        }
      }
    }
    if (!keepInfo) {
      this.indicatorView.animate().alpha(0.0f).setDuration(160L).withEndAction(new MainActivityTask(this, 8)).start();
    }
    View view = this.backdropContainer;
    // The backdrop is faded back in only if it is partly hidden and a cached bitmap exists to
    // show.
    if (view != null && view.getAlpha() < 1.0f && this.cachedBitmap != null) {
      this.backdropContainer.animate().alpha(1.0f).setDuration(240L).start();
    }
  }

  public final void loadHomeContent() {

    // Blocks overlapping loads. The flag is not cleared in this method.
    if (contentLoading) return;

    contentLoading = true;

    if (refreshIcon != null) {
      // A new endless 900ms spin is created on each load while refreshIcon exists.
      refreshAnimator = ValueAnimator.ofFloat(0f, 360f);
      refreshAnimator.setDuration(900);
      refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
      refreshAnimator.setInterpolator(new LinearInterpolator());
      refreshAnimator.addUpdateListener(new ValueAnimatorListener(this, 2));
      refreshAnimator.start();
      // The load's callback (ActivityUiTask 14) stops the spin under this name.
      cardAnimator = refreshAnimator;
    }

    ActivityUiTask callback = new ActivityUiTask(this, 14);

    // The same callback is posted to run after 20 seconds and is also handed to whichever
    // loader runs below.
    mainHandler.postDelayed(callback, 20000L);

    Bitmap initialBg = WallpaperHelper.cachedBitmap;

    if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(this)) && WallpaperHelper.getWallpaper(this) == 503) {
      String[] cats = OnlineWallpapers.categoryNames;
      android.content.SharedPreferences wp1 = getSharedPreferences("appearance", 0);
      // Counts each refresh taken through the online wallpaper path.
      wp1.edit().putInt("online_skip", wp1.getInt("online_skip", 0) + 1).apply();
      WallpaperHelper.clearCache();
      resetWallpaper();
      OnlineWallpapers.refreshAsync(this, true, new RefreshTask(this, callback, 0));
      return;
    }

    if ("top_shelf".equals(AppearancePrefs.getShelfContentMode(this))) {

      List watchList = ShelfSuggestions.PROVIDERS;
      HashSet<String> shelfTitles = new HashSet<>();
      ArrayList<Media> watchList2 = ShelfSuggestions.loadCachedShelf(this, true);

      // Titles are lowercased for matching without case, and null titles are skipped. A null
      // list leaves the set empty.
      if (watchList2 != null) {
        for (Media item : watchList2) {
          if (item.title != null) {
            shelfTitles.add(item.title.toLowerCase());
          }
        }
      }

      ShelfSuggestions.priorityTitles = shelfTitles;

      ShelfSuggestions.invalidateCache(this);

      loadTopShelf(new RefreshTask(this, callback, 1));
      return;
    }

    // Zeroed just before fetch, so the fetch does not see an earlier fetch time.
    WatchNextManager.lastRefreshMillis = 0L;

    WatchNextManager.loadWatchNext(this, new ActivityCallbacks(this, callback));
  }

  public final void stopBluetoothDiscovery() {
    // Cleared first, so the flag is false even if the calls below throw.
    bluetoothScanning = false;
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null && adapter.isDiscovering()) {
        adapter.cancelDiscovery();
      }
    } catch (SecurityException ignored) {
    }
    if (this.statusReceiver != null) {
      try {
        unregisterReceiver(this.statusReceiver);
      } catch (Exception ignored) {
      }
      this.statusReceiver = null;
    }
  }

  @Override
  public final void onTileTap(HomeItem tile) {
    launchApp(tile, true);
  }

  public final void handleAction(int action, String key) {
    // Loaded for every action, including those that return early. Index is -1 when the key is
    // not in the layout.
    ArrayList tiles = ControlCenterTiles.loadTileLayout(this);
    int index = ControlCenterTiles.indexOfTile(key, tiles);

    // Remember the tile that the next edit command applies to.
    if (action == 9) {
      currentTitle = key;
      return;
    }
    // Return focus to the remembered tile, or leave add mode.
    if (action == 6) {
      String returnKey = lastFocusKey;
      if (returnKey != null) {
        // Clear the key before restoring focus, so a second action 6 leaves add mode.
        lastFocusKey = null;
        focusControlCenterTile(returnKey);
      } else {
        addTileEnabled = false;
        focusControlCenterTile(null);
      }
      return;
    }
    // Switch between the two tile modes.
    if (action == 12 || action == 13) {
      tileMode = action == 13 ? 2 : 1;
      lastFocusKey = null;
      currentSetting = null;
      String focusKey = currentTitle;
      mainHandler.post(new ActionRunnable3(this, focusKey, 4));
      return;
    }

    if (action == 15) {
      // The first press only arms the reset; a second press restores the default layout.
      if (resetArmed) {
        resetArmed = false;
        String defaultLayout = ControlCenterTiles.DEFAULT_LAYOUT;
        SharedPreferences prefs = getSharedPreferences("cc_layout", 0);
        // apply() writes to disk asynchronously, but the in-memory preferences change at
        // once.
        prefs.edit().putString("tiles", defaultLayout).apply();
        lastFocusKey = null;
        currentSetting = null;
        tileMode = 1;
        Toast.makeText(this, "Control Center is back to the default tiles", Toast.LENGTH_SHORT).show();
        MainActivityAction revealListener = new MainActivityAction(this, 5);
        mainHandler.post(revealListener);
        return;
      }
      resetArmed = true;
      Toast.makeText(this, "Press Reset again to restore the default tiles", Toast.LENGTH_SHORT).show();
      MainActivityAction disarmTask = new MainActivityAction(this, 6);
      mainHandler.postDelayed(disarmTask, 4000L);
      return;
    }
    if (action == 14) {
      // Tapping the open setting closes it, any other opens it.
      String openKey = key.equals(currentSetting) ? null : key;
      currentSetting = openKey;
      ActionRunnable3 actionRunnable = new ActionRunnable3(this, key, 5);
      mainHandler.post(actionRunnable);
      return;
    }

    if (action == 10 || action == 11) {
      // Action 10 remembers the key for a later return with action 6; action 11 forgets it.
      lastFocusKey = action == 10 ? key : null;
      ActionRunnable3 actionRunnable = new ActionRunnable3(this, key, 6);
      mainHandler.post(actionRunnable);
      return;
    }
    // Resize or remove the remembered tile.
    if (action == 7 || action == 8) {
      String selectedKey = currentTitle;
      if (selectedKey == null) {
        Toast.makeText(this, "Select a tile first", Toast.LENGTH_SHORT).show();
        return;
      }
      // Action 7 maps to resize (3) and 8 to remove (4), applied to the remembered tile
      // rather than the passed key. The recursive call reloads the layout itself.
      handleAction(action == 7 ? 3 : 4, selectedKey);
      return;
    }
    switch (action) {
      case 0 -> {
        addTileEnabled = true;
        tileMode = 1;
        currentSetting = null;
      }
      case 1 -> {
        // The first tile cannot move up, and an unknown key (-1) is ignored.
        if (index > 0) {
          Collections.swap(tiles, index, index - 1);
          ControlCenterTiles.saveTileLayout(this, tiles);
        }
      }
      case 2 -> {
        // The last tile cannot move down.
        if (index >= 0 && index < tiles.size() - 1) {
          Collections.swap(tiles, index, index + 1);
          ControlCenterTiles.saveTileLayout(this, tiles);
        }
      }
      case 3 -> {
        if (index >= 0) {
          ((CountedKey) tiles.get(index)).count = (((CountedKey) tiles.get(index)).count + 1) % 3;
          ControlCenterTiles.saveTileLayout(this, tiles);
        }
      }
      case 4 -> {
        // The last tile can never be removed.
        if (index < 0 || tiles.size() <= 1) {
          Toast.makeText(this, "Control Center needs at least one tile", Toast.LENGTH_SHORT).show();
        } else {
          tiles.remove(index);
          ControlCenterTiles.saveTileLayout(this, tiles);
          currentSetting = null;
          // Clamp so that removing the last tile moves focus to the new last tile. With
          // 4 tiles and index 3, the size drops to 3 and index becomes min(3, 2) = 2.
          // The key is replaced so the post at the end focuses that neighbour.
          index = Math.min(index, tiles.size() - 1);
          key = ((CountedKey) tiles.get(index)).key;
        }
      }
      case 5 -> {
        requestPanel("add");
        return;
      }
    }

    // Actions 0 to 4, and any unlisted action, end here. Case 5 returns before reaching it.
    mainHandler.post(new ActionRunnable3(this, key, 7));
  }

  public final void scrollByPages(int pages, boolean resetTimer) {
    // With fewer than two items there is nothing to page to, and this also guards the modulo
    // below against zero.
    if (items == null || items.size() < 2) {
      return;
    }
    // Remove the pending tick before reposting, so only one auto-scroll is queued and it fires
    // 5 s after this scroll.
    if (resetTimer && isPaused) {
      uiHandler.removeCallbacks(autoScrollRunnable);
      uiHandler.postDelayed(autoScrollRunnable, 5000L);
    }

    dismissSidePanel();

    // Adding items.size() keeps the sum non-negative when pages is negative, because Java's %
    // keeps the sign of the dividend. With 5 items, page 0 and pages -1 this gives (0 - 1 + 5)
    // % 5 = 4. This only holds while pages is not below -items.size().
    int targetPage = (currentPage + pages + items.size()) % items.size();
    selectIndex(targetPage, pages);
  }

  public final void refreshTiles() {
    // The key is read before the reload so focus can be restored to the same item afterwards.
    final String focusKey = currentBssid;
    tileAdapter.reloadApps();
    // Restore focus once the adapter has reloaded.
    recyclerView.post(new ActionRunnable3(this, focusKey, 2));
  }

  public final void clearSelection() {
    if (selectedView == null) {
      return;
    }
    // The wobble animator is kept in the view's tag. It is cancelled and the rotation reset so
    // the view does not stay tilted.
    Object tag = selectedView.getTag(R.id.selected);
    if (tag instanceof Animator) {
      ((Animator) tag).cancel();
    }
    selectedView.setRotation(0);
    selectedView.setTag(R.id.selected, null);
    selectedView = null;
  }

  @Override
  public final void onItemClick(View view, int position) {
    selectedIndex = position;
    refreshHomeWidgets();
    String item;
    // An out-of-range position leaves the key null.
    if (position >= 0 && position < tileAdapter.visibleItems.size()) {
      item = ((HomeItem) tileAdapter.visibleItems.get(position)).getKey();
    } else {
      item = null;
    }
    currentBssid = item;
    if (pendingTitle != null) {
      if (pendingTitle.equals(item)) {
        startFocusWobble(view);
      } else {
        clearSelection();
      }
    }

    // Only scroll when the list is not already offset vertically.
    if (recyclerView.getTranslationY() == 0) {

      if (glassView != null && glassView.getVisibility() != View.GONE) {
        glassView.setVisibility(View.GONE);
      }
      View child = (View) view.getParent();

      if (position < gridColumns) {
        // Top row: scroll the row up to just below the list's top padding.
        final int rawDeltaY = child.getTop() - (int) (density * 6.0f) - recyclerView.getPaddingTop();
        // A move of more than 1.3 row heights counts as heavy. With a 200 px row, anything
        // over 260 px gets 340 ms and the ease-out curve.
        final boolean isHeavyDelta = Math.abs(rawDeltaY) > child.getHeight() * 1.3f;
        animDuration = isHeavyDelta ? 340 : 240;
        interpolator = (animDuration > 240) ? easeOutInterpolator : STANDARD_INTERPOLATOR;

        // Moves of one pixel or less are skipped.
        if (Math.abs(rawDeltaY) > 1) {
          recyclerView.stopScroll();
          // Stop the frame-driven blur pass before the new scroll and reset its state,
          // so the lower-row branch can start it again.
          isBlurred = false;
          blurProgress = 0;
          Choreographer.getInstance().removeFrameCallback(frameCallback);
          recyclerView.smoothScrollBy(0, rawDeltaY, interpolator, (int) animDuration);
        }
        onRowSelected(position);

        setStatusBarVisible(true, true);
      } else {
        // Lower rows: move the row's top to 30% of the screen height.
        int lineY = Math.round(getResources().getDisplayMetrics().heightPixels * 0.30f);
        int rawDeltaY = child.getTop() - lineY;
        final boolean isHeavyDelta = Math.abs(rawDeltaY) > child.getHeight() * 1.3f;
        animDuration = isHeavyDelta ? 340 : 240;
        interpolator = (animDuration > 240) ? easeOutInterpolator : STANDARD_INTERPOLATOR;

        updateFullHint(true);

        if (!animateHeroIn) {
          // Fade the background in if it is still hidden.
          if (blurContainer.getAlpha() == 0 && tileAdapter.visibleItems.size() > 0) {
            if (cachedBitmap == null) {
              Bitmap bitmap = null;
              Bitmap wallpaper = loadWallpaperBitmap();
              if (wallpaper != null) {
                bitmap = wallpaper;
              } else {
                Bitmap current = WallpaperHelper.cachedBitmap;
                // In "wallpaper" mode with no wallpaper loaded, the bitmap stays
                // null.
                if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
                  bitmap = tileAdapter.getFirstIconBitmap();
                }
              }
              crossfadeBackground(bitmap, 0);
            }
            currentIndex = 0;
            // Running fades are cancelled first so they cannot keep overriding the new
            // alpha.
            backgroundView3.animate().cancel();
            blurContainer.animate().cancel();
            backgroundView3.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
            // Reset any earlier slide offset before fading in.
            blurContainer.setTranslationY(0);
            blurContainer.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
            animatePanelZoom(true);
          }
        } else {
          animateHeroIn = false;
          boolean isBlockRowOpen = bottomPanel.getVisibility() == View.VISIBLE ||
              bottomBar2.getVisibility() == View.VISIBLE;
          // With no overlay showing, open panels fade and slide up 24 dp; otherwise they
          // are hidden directly.
          if (!isOverlayVisible() && isBlockRowOpen) {

            float moveUp = -24 * density;
            focusIndex = -1;
            bottomPanel.animate().cancel();
            bottomPanel.animate().alpha(0).translationY(moveUp)
                .setDuration(animDuration).setInterpolator(interpolator)
                .withEndAction(new ActivityUiTask(this, 18)).start();

            bottomBar2.animate().cancel();
            bottomBar2.animate().alpha(0).translationY(moveUp)
                .setDuration(animDuration).setInterpolator(interpolator)
                .withEndAction(new ActivityUiTask(this, 19)).start();

          } else {
            closePanels();
          }
          // Drop pending dismiss and page tasks so they do not fire after the panels
          // have closed.
          mainHandler.removeCallbacks(dismissHandler);
          mainHandler.removeCallbacks(pageController);


          backgroundView3.animate().cancel(); blurContainer.animate().cancel();
          backgroundView3.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
          animatePanelZoom(true);

          setStatusBarVisible(false, true);
        }
        setStatusBarVisible(false, true);

        if (Math.abs(rawDeltaY) > 1) {
          recyclerView.stopScroll();
          // Holds the raw scroll delta in pixels.
          dimAmount = rawDeltaY;
          // The frame callback is posted only once while isBlurred stays true. Its
          // timing and progress restart from zero each time it is posted.
          if (!isBlurred) {
            isBlurred = true;

              frameStartNanos = 0;
              frameProgress = 0;
              Choreographer.getInstance().postFrameCallback(frameCallback);
          }
        }
      }
    }
  }

  // Builds the control-center tile for the given key.
  public final QueuedAction createTile(String key) {
    int i = 0;
    QueuedAction tile = new QueuedAction();
    String sceneLabel = null;
    switch (key) {
      case "statusbar":
        tile.iconRes = R.drawable.ic_statusbar;
        tile.title = "Status Bar";
        tile.subtitle = getString(AppearancePrefs.isShowEnabled(this, "statusbar") ? R.string.state_on
            : R.string.state_off);
        tile.action = new ActivityActionTask(this, 7);
        return tile;
      case "st_dock":
        tile.iconRes = R.drawable.ic_apps;
        tile.title = "Dock Style";
        tile.action = new MenuActionTask(this, 2);
        return tile;
      case "st_home":
        tile.iconRes = R.drawable.ic_poster;
        tile.title = "Home Screen";
        tile.action = new ActivityActionTask(this, 12);
        return tile;
      case "st_wifi":
        tile.iconRes = R.drawable.ic_wifi;
        tile.title = "Wi-Fi Settings";
        tile.action = new ActivityActionTask(this, 18);
        return tile;
      case "st_developer":
        tile.iconRes = R.drawable.ic_terminal;
        tile.title = "Developer Options";
        tile.action = new ActivityActionTask(this, 26);
        return tile;
      case "standby":
        tile.iconRes = R.drawable.ic_standby;
        tile.title = getString(R.string.cc_standby);
        tile.action = new ActivityActionTask(this, 3);
        return tile;
      case "st_recents":
        tile.iconRes = R.drawable.ic_recents;
        tile.title = "Recent Apps";
        tile.action = new MenuActionTask(this, 0);
        return tile;
      case "inputs":
        tile.iconRes = R.drawable.ic_input;
        tile.title = getString(R.string.inputs);
        tile.action = new MenuActionTask(this, 5);
        return tile;
      case "st_restore":
        tile.iconRes = R.drawable.ic_restore;
        tile.title = "Restore Settings";
        tile.action = new MenuActionTask(this, 8);
        return tile;
      case "livetv":
        {
          Intent intent = buildLaunchIntent();
          // With no live TV intent the tile is still built but marked disabled and given
          // no action.
          if (intent != null) {
            tile.iconRes = R.drawable.ic_livetv;
            tile.title = getString(R.string.live_tv);
            tile.action = new IntentLaunchTask(this, intent, 0);
            return tile;
          }
          tile.iconRes = R.drawable.ic_livetv;
          tile.title = getString(R.string.live_tv);
          tile.disabled = true;
          return tile;
        }
      case "st_adb":
        tile.iconRes = R.drawable.ic_terminal;
        tile.title = "ADB Tools";
        // The action is set even when ADB is not available; only the disabled flag
        // reflects availability.
        tile.disabled = !AdbHelper.isAdbSupported();
        tile.action = new ActivityActionTask(this, 17);
        return tile;
      case "st_vpn":
        tile.iconRes = R.drawable.ic_vpn;
        tile.title = "VPN";
        tile.action = new ActivityActionTask(this, 20);
        return tile;
      case "volume":
        {
          // The "audio" string is the Context.AUDIO_SERVICE name.
          AudioManager audioManager = (AudioManager) getSystemService("audio");
          tile.iconRes = R.drawable.ic_sound;
          tile.title = "Volume";
          // With no AudioManager the tile has neither action. Below API 23 it can still
          // be adjusted but has no action.
          if (audioManager != null) {
            tile.adjustAction = new VolumeController(audioManager, 1);
            if (Build.VERSION.SDK_INT >= 23) {
              tile.action = new VolumeNudge(audioManager, 2);
            }
          }
          // This break and the one for "mute" are the only ways to reach the final
          // return; every other case returns on its own.
          break;
        }
      case "slideshow":
        {
          tile.iconRes = R.drawable.ic_refresh;
          tile.title = "Scene Slideshow";
          Bitmap bitmap = WallpaperHelper.cachedBitmap;
          tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false)
              ? R.string.state_on : R.string.state_off);
          tile.action = new ActivityActionTask(this, 9);
          return tile;
        }
      case "st_debloat":
        tile.iconRes = R.drawable.ic_delete;
        tile.title = "TV Debloat";
        tile.action = new ActivityActionTask(this, 16);
        return tile;
      case "st_display":
        tile.iconRes = R.drawable.ic_display;
        tile.title = "Display Settings";
        tile.action = new ActivityActionTask(this, 22);
        return tile;
      case "st_wallpaper":
        tile.iconRes = R.drawable.ic_backdrop;
        tile.title = "Wallpaper";
        tile.action = new ActivityActionTask(this, 11);
        return tile;
      case "screensaver":
        tile.iconRes = R.drawable.ic_poster;
        tile.title = "Screensaver";
        tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)
            ? R.string.state_on : R.string.state_off);
        tile.action = new MenuActionTask(this, 12);
        return tile;
      case "add":
        tile.iconRes = R.drawable.ic_add;
        tile.title = "Add";
        return tile;
      case "cast":
        {
          PackageManager packageManager = getPackageManager();
          // Leaving this block without returning means an AirPlay receiver is installed.
          airplayFound: {
            try {
              packageManager.getPackageInfo("com.tcl.airplay2", 0);
            } catch (PackageManager.NameNotFoundException e) {
              if (packageManager.resolveActivity(new Intent()
                  .setClassName("com.mediatek.AirplayAPK", "com.mediatek.activity.TVActivity"), 0)
                  == null) {
                for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0)) {
                  // The package name and the visible label are joined and
                  // lowercased with Locale.ROOT, so a match on "airplay",
                  // "airscreen" or "airreceiver" in either one counts, whatever
                  // the device language.
                  String label = (info.activityInfo.packageName + " " + info.loadLabel(packageManager))
                      .toLowerCase(Locale.ROOT);
                  if (!label.contains("airplay") && !label.contains("airscreen")
                      && !label.contains("airreceiver")) {
                    continue;
                  }
                  break airplayFound;
                }
                tile.iconRes = R.drawable.ic_cast;
                tile.title = getString(R.string.cast);
                tile.action = new MenuActionTask(this, 19);
                return tile;
              }
            }
          }
          tile.iconRes = R.drawable.ic_airplay;
          tile.title = getString(R.string.airplay);
          tile.action = new MenuActionTask(this, 18);
          return tile;
        }
      case "dark":
        tile.iconRes = R.drawable.ic_darkmode;
        tile.title = getString(R.string.dark_mode);
        tile.action = new MenuActionTask(this, 20);
        return tile;
      case "mute":
        {
          AudioManager audioManager = (AudioManager) getSystemService("audio");
          // On API 23 and up the mute state comes from PermissionUtils; below that, a music
          // stream (3, STREAM_MUSIC) volume of zero counts as muted. A missing
          // AudioManager reads as not muted.
          int muted = audioManager != null && (Build.VERSION.SDK_INT >= 23 ? PermissionUtils.isStreamMuted(audioManager)
              : audioManager.getStreamVolume(3) == 0) ? 1 : i;
          tile.iconRes = R.drawable.ic_sound;
          tile.title = "Mute";
          tile.subtitle = getString(muted != 0 ? R.string.state_on : R.string.state_off);
          // Without an AudioManager or below API 23, the tile gets no action and leaves
          // the switch by the break, so it is returned display-only.
          if (audioManager != null && Build.VERSION.SDK_INT >= 23) {
            tile.action = new ServiceActionTask(this, audioManager, 11);
            return tile;
          }
          break;
        }
      case "recs":
        tile.iconRes = R.drawable.ic_cw;
        tile.title = "Recommendations";
        tile.subtitle = getString(!AppearancePrefs.isDisabled(AppearancePrefs.getShelfContentMode(this))
            ? R.string.state_on : R.string.state_off);
        tile.action = new ActivityActionTask(this, 6);
        return tile;
      case "wifi":
        {
          // The application context is used for WifiManager, which avoids holding the
          // activity through the system service on older Android releases.
          WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
          tile.iconRes = R.drawable.ic_wifi;
          tile.title = getString(R.string.wifi);
          // When Wi-Fi is on, the subtitle is the cached wifiName, which starts as ""
          // until it is filled in.
          tile.subtitle = wifiManager != null && wifiManager.isWifiEnabled() ? wifiName
              : getString(R.string.state_off);
          tile.action = new ActivityActionTask(this, 13);
          return tile;
        }
      case "st_datetime":
        tile.iconRes = R.drawable.ic_clock;
        tile.title = "Date & Time";
        tile.action = new ActivityActionTask(this, 25);
        return tile;
      case "glass":
        {
          boolean liquid = AppearancePrefs.isLiquidGlass(this);
          tile.iconRes = R.drawable.ic_glass;
          tile.title = "Glass Style";
          tile.subtitle = getString(liquid ? R.string.glass_liquid : R.string.glass_frosted);
          tile.action = new ActivityActionTask(this, 5);
          return tile;
        }
      case "scene":
        {
          int sceneReady = WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(this))
              && "wallpaper".equals(AppearancePrefs.getShelfContentMode(this)) ? 1 : 0;
          tile.iconRes = R.drawable.ic_backdrop;
          tile.title = "Next Scene";
          tile.subtitle = sceneReady == 0 ? "Pick a Depth Scene first" : sceneLabel;
          tile.action = new MenuActionTask(this, 13);
          return tile;
        }
      case "sound":
        tile.iconRes = R.drawable.ic_sound;
        tile.title = "Sound";
        tile.action = new MenuActionTask(this, 15);
        return tile;
      case "st_standby":
        tile.iconRes = R.drawable.ic_clock;
        tile.title = "StandBy Mode";
        tile.action = new ActivityActionTask(this, 14);
        return tile;
      case "st_storage":
        tile.iconRes = R.drawable.ic_folder;
        tile.title = "Storage";
        tile.action = new ActivityActionTask(this, 23);
        return tile;
      case "st_bluetooth":
        tile.iconRes = R.drawable.ic_bluetooth;
        tile.title = "Bluetooth Settings";
        tile.action = new ActivityActionTask(this, 19);
        return tile;
      case "st_location":
        tile.iconRes = R.drawable.ic_location;
        tile.title = "Location";
        tile.action = new MenuActionTask(this, 6);
        return tile;
      case "st_statusbar":
        tile.iconRes = R.drawable.ic_statusbar;
        tile.title = "Status & Weather";
        tile.action = new MenuActionTask(this, 1);
        return tile;
      case "st_system":
        tile.iconRes = R.drawable.ic_tune;
        tile.title = "All Settings";
        tile.action = new ActivityActionTask(this, 27);
        return tile;
      case "brightness":
        tile.iconRes = R.drawable.ic_lightmode;
        tile.title = "Brightness";
        tile.action = new ActivityActionTask(this, 4);
        tile.adjustAction = new MainActivityCallbacks(this);
        return tile;
      case "clock24":
        tile.iconRes = R.drawable.ic_timer;
        tile.title = "24-Hour Clock";
        tile.subtitle = getString(AppearancePrefs.is24HourClock(this) ? R.string.state_on : R.string.state_off);
        tile.action = new ActivityActionTask(this, 8);
        return tile;
      case "recents":
        tile.iconRes = R.drawable.ic_recents;
        tile.title = getString(R.string.recent_apps);
        tile.action = new MenuActionTask(this, 21);
        return tile;
      case "st_launcher":
        tile.iconRes = R.drawable.ic_dock;
        tile.title = "Default Launcher";
        tile.action = new ActivityActionTask(this, 29);
        return tile;
      case "weather":
        {
          tile.iconRes = R.drawable.ic_weather;
          tile.title = "Weather";
          String weather = this.weatherLabel;
          // A null or empty weatherLabel leaves the subtitle null, not empty.
          tile.subtitle = weather != null && !weather.isEmpty() ? this.weatherLabel : null;
          tile.action = new MenuActionTask(this, 10);
          return tile;
        }
      case "st_about":
        tile.iconRes = R.drawable.ic_info;
        tile.title = "About";
        tile.action = new MenuActionTask(this, 9);
        return tile;
      case "st_glass":
        tile.iconRes = R.drawable.ic_glass;
        tile.title = "Glass Style Settings";
        tile.action = new MenuActionTask(this, 3);
        return tile;
      case "st_remap":
        tile.iconRes = R.drawable.ic_remote;
        tile.title = "Button Remap";
        tile.action = new ActivityActionTask(this, 15);
        return tile;
      case "st_sound":
        tile.iconRes = R.drawable.ic_sound;
        tile.title = "Sound Settings";
        tile.action = new ActivityActionTask(this, 21);
        return tile;
      case "st_appearance":
        tile.iconRes = R.drawable.ic_palette;
        tile.title = "Appearance";
        tile.action = new ActivityActionTask(this, 10);
        return tile;
      case "widgets":
        tile.iconRes = R.drawable.ic_cards;
        tile.title = "Widgets";
        tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("home_widgets", false)
            ? R.string.state_on : R.string.state_off);
        tile.action = new MenuActionTask(this, 11);
        return tile;
      case "assistant":
        tile.iconRes = R.drawable.ic_assistant;
        tile.title = getString(R.string.assistant);
        tile.action = new MenuActionTask(this, 17);
        return tile;
      case "settings":
        tile.iconRes = R.drawable.ic_settings;
        tile.title = getString(R.string.settings);
        tile.action = new MenuActionTask(this, 14);
        return tile;
      case "st_topshelf":
        tile.iconRes = R.drawable.ic_poster;
        tile.title = "Top Shelf";
        tile.action = new MenuActionTask(this, 4);
        return tile;
      case "st_profile":
        tile.iconRes = R.drawable.ic_info;
        tile.title = "Profile";
        tile.action = new MenuActionTask(this, 7);
        return tile;
      case "st_general":
        tile.iconRes = R.drawable.ic_language;
        tile.title = "General";
        tile.action = new ActivityActionTask(this, 28);
        return tile;
      case "bluetooth":
        {
          BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
          tile.iconRes = R.drawable.ic_bluetooth;
          tile.title = getString(R.string.bluetooth);
          tile.subtitle = getString(defaultAdapter != null && defaultAdapter.isEnabled()
              ? R.string.state_on : R.string.state_off);
          tile.action = new ActivityActionTask(this, 24);
          return tile;
        }
      // An unknown key falls back to a Display tile, so this method never returns null.
      default:
        tile.iconRes = R.drawable.ic_display;
        tile.title = getString(R.string.display);
        tile.action = new MenuActionTask(this, 16);
        return tile;
    }
    return tile;
  }

  // Animates the shift offset back to zero and fades out the backdrop image.
  public final void collapseShift() {
    // This is bumped on every call, even when nothing is expanded, so anything that saved an
    // earlier generation can see that a collapse happened since.
    shiftGeneration++;
    if (expanded && contentFrame != null) {
      ValueAnimator animator = shiftAnimator;
      if (animator != null) {
        // Cancel any running shift animation first so that only one animator drives the
        // offset.
        animator.cancel();
      }
      float from = expanded ? shiftAmount : 0.0F;
      // Cleared before the animator starts, so expanded already reads false during the whole
      // collapse animation.
      expanded = false;
      (shiftAnimator = ValueAnimator.ofFloat(from, 0.0F)).setDuration(220L);
      shiftAnimator.addUpdateListener(new ValueAnimatorListener(this, 1));
      shiftAnimator.start();
    }
    View backdrop = this.backdropImage;
    if (backdrop != null) {
      // Cancel any fade in progress so this 220 ms fade-out, which matches the shift
      // duration, is the one whose end action runs.
      backdrop.animate().cancel();
      this.backdropImage.animate().alpha(0.0F).setDuration(220L).setInterpolator(AppListAdapter.sPressInterpolator)
          .withEndAction(new MenuActionTask(this, 22))
          .start();
    }
  }

  // Reloads the switcher contents off the main thread; the generation lets stale loads be dropped.
  public final void loadSwitcher() {
    // Nothing is loaded until the switcher view exists.
    if (imageLoader == null) {
      return;
    }
    // Each load gets a fresh number. The field is volatile so the load thread sees the latest
    // value when it compares against the one it was given.
    long generation = switcherLoadGeneration += 1L;
    // Every call starts a new thread. Earlier loads are not stopped and keep running alongside
    // it.
    new Thread(new SwitcherLoadTask(this, generation), "SwitcherLoad").start();
  }

  /**
   * Reports false when the view has not been created. A value of 0 is View.VISIBLE.
   */
  public final boolean isSwitcherVisible() {
    View view = imageLoader;
    return view != null && view.getVisibility() == View.VISIBLE;
  }

  // Focuses the control-center tile with the given key, falling back to the first tile.
  public final void focusControlCenterTile(String key) {
    View controlCenter = this.controlCenterView;
    if (controlCenter != null) {
      // Rebind first so the grid holds current tiles before the key is searched for.
      bindControlCenter(controlCenter);
      // The ccGrid view must be a FrameLayout, or this cast throws.
      ViewGroup group = (FrameLayout) this.controlCenterView.findViewById(R.id.ccGrid);
      View view = null;
      View firstTile = null;
      for (int i = 0; i < group.getChildCount(); i++) {
        View childAt = group.getChildAt(i);
        // Only children tagged with a RowViews count as tiles; other children of the grid
        // are skipped.
        if (childAt.getTag() instanceof RowViews) {
          if (firstTile == null) {
            firstTile = childAt;
          }
          // If two tiles share a key, the later one wins.
          if (key != null && key.equals(((RowViews) childAt.getTag()).title)) {
            view = childAt;
          }
        }
      }
      // A null or unmatched key focuses the first tile. With no tiles at all, nothing gets
      // focus.
      if (view == null) {
        view = firstTile;
      }
      if (view != null) {
        view.requestFocus();
      }
      if (view != null) {
        String highlight = highlightKey;
        // The highlight is posted so it runs after the focus change is applied. If the key
        // was not found, it lands on the fallback first tile.
        if (highlight != null && highlight.equals(key)) {
          view.post(new ViewTask(view, 2));
        }
      }
    }
  }

  // Hides the bottom bar and panel immediately.
  public final void closePanels() {
    // A value of -1 means no item in the bottom panel has focus.
    focusIndex = -1;
    panelOpen = false;
    resetPanelState();
    if (isOverlayVisible()) {
      hideOverlayView();
    }
    // Pending animations are cancelled first; otherwise a fade-in still running could make the
    // bar or panel visible again after it is hidden here.
    bottomBar.animate().cancel();
    bottomPanel.animate().cancel();
    // bottomBar and bottomPanel must already exist, or this method throws.
    bottomBar.setVisibility(View.GONE);
    layoutBottomBar();
    // Alpha is reset to 0 so the next time these views are shown, the fade-in starts from
    // fully transparent.
    bottomBar.setAlpha(0.0F);
    bottomPanel.setVisibility(View.GONE);
    bottomPanel.setAlpha(0.0F);
  }

  /** Replaces the Control Center grid with the rows of the open sub-page. */
  public final void showCcSubpage() {
    View panel = this.controlCenterView;
    if (panel != null && isCompact) {
      View grid = (FrameLayout) panel.findViewById(com.elsano.tvos.R.id.ccGrid);
      // First call only: controlCenter must be a LinearLayout here, because the card is
      // appended to it below the grid.
      if (inputRowContainer == null) {
        (inputRowContainer = new LinearLayout(this)).setOrientation(1);
        int padding = (int) (this.density * 6.0F);
        inputRowContainer.setPadding(padding, padding, padding, padding);
        CustomFrameLayout card = new CustomFrameLayout(this, this, 1);
        card.setBackgroundResource(com.elsano.tvos.R.drawable.cc_glass_tile);
        card.setFocusable(false);
        float radius = this.density * 26.0F;
        card.setOutlineProvider(new RoundedOutlineProvider(radius, 2));
        card.setClipToOutline(true);
        card.addView(inputRowContainer, new FrameLayout.LayoutParams(-1, -2));
        panelContainer = card;
        inputRowContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusScrollListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = (int) (this.density * 12.0F);
        ((LinearLayout) this.controlCenterView).addView(card, params);
      }
      // 8 is GONE and 0 is VISIBLE: the grid is removed from layout while the sub-page card
      // takes its place.
      grid.setVisibility(View.GONE);
      panelContainer.setVisibility(View.VISIBLE);
      inputRowContainer.removeAllViews();
      // Clears any offset left on the reused list, so the new rows start at the top.
      inputRowContainer.setTranslationY(0.0F);
      boolean isWifi = "wifi".equals(panelName);
      boolean isAdd = "add".equals(panelName);
      boolean isWeather = "weather".equals(panelName);
      boolean isInputs = "inputs".equals(panelName);
      boolean isProfile = "profile".equals(panelName);
      // Header row that leads back to the grid.
      addInputRow(isWeather ? com.elsano.tvos.R.drawable.ic_weather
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
        WeatherData weather = WeatherStore.loadWeather(this);
        if (weather == null) {
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, "No weather yet", "Set a place in Settings", false,
              null);
        } else {
          // An empty condition string is shown as "Now" so the row never has a blank
          // title.
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, weather.condition.isEmpty() ? "Now" : weather.condition,
              StringFormatter.concat(new StringBuilder(), weather.temperature, "\u00b0"), false, null);
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, "Feels like",
              StringFormatter.concat(new StringBuilder(), weather.feelsLike, "\u00b0"), false, null);
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, "High / Low",
              StringFormatter.concat(new StringBuilder().append(weather.high).append("\u00b0 / "),
                  weather.low, "\u00b0"), false, null);
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, "Humidity",
              StringFormatter.concat(new StringBuilder(), weather.humidity, "%"), false, null);
          addInputRow(com.elsano.tvos.R.drawable.ic_weather, "Wind", weather.windSpeed + " " + weather.windUnit,
              false, null);
        }
      } else if (isAdd) {
        ArrayList current = ControlCenterTiles.loadTileLayout(this);
        String[] all = ControlCenterTiles.TILE_IDS;
        int found = 0;
        // Reads exactly the first 50 keys, so TILE_IDS must hold at least 50 entries or
        // this throws.
        for (int i2 = 0; i2 < 50; i2++) {
          String key = all[i2];
          if (ControlCenterTiles.indexOfTile(key, current) < 0) {
            QueuedAction info = createTile(key);
            if (!info.disabled) {
              addInputRow(info.iconRes, info.title, null, false, new ActionRunnable3(this, key, 3));
            }
            // Set for every key not yet on the panel, whether or not a row was shown
            // for it. The fallback row appears only when every key is already present.
            found = 1;
          }
        }
        if (found == 0) {
          addInputRow(com.elsano.tvos.R.drawable.ic_add, "Every tile is already on Control Center", null, false,
              null);
        }
      } else if (isInputs) {
        // The flag is raised only while the input rows are built. The finally block lowers
        // it even if building throws.
        populatingInputs = true;
        try {
          if (!populateInputList(inputRowContainer, null)) {
            addInputRow(com.elsano.tvos.R.drawable.ic_input, getString(com.elsano.tvos.R.string.no_inputs), null,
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
        avatar.setImageBitmap(ProfileAvatar.getAvatarBitmap(this, (int) (this.density * 44.0F)));
        int avatarSize;
        header.addView(avatar, new LinearLayout.LayoutParams(avatarSize = (int) (this.density * 44.0F),
            avatarSize));
        TextView name = new TextView(this);
        name.setText(ProfileAvatar.getProfileName(this));
        name.setTextColor(getSharedPreferences("appearance", 0).getInt("ui_text_color", -1));
        name.setTextSize(16.0F);
        name.setTypeface(FontLoader.getFont(this, com.elsano.tvos.R.font.inter_semibold));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
        params.setMarginStart((int) (this.density * 10.0F));
        header.addView(name, params);
        inputRowContainer.addView(header);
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
        for (int index = 0; index < AvatarResources.emojis.length; index++) {
          ImageView chip = new ImageView(this);
          chip.setImageBitmap(ProfileAvatar.getEmojiAvatar(index, emojiSize));
          chip.setFocusable(true);
          chip.setClickable(true);
          if (Build.VERSION.SDK_INT >= 26) {
            ApiCompat.clearFocusHighlight(chip);
          }
          chip.setPadding(3, 3, 3, 3);
          chip.setOnFocusChangeListener(new FocusScaleListener2(2));
          // The listener receives the same list that the loop keeps filling, so by the
          // time a click can happen it holds every chip.
          chip.setOnClickListener(new AvatarClickListener(this, index, avatar, choices));
          // Only the chip whose "emoji:" plus index key matches the stored avatar key
          // gets the selected border.
          chip.setBackground(createRingDrawable(ProfileAvatar.getAvatarKey(this).equals("emoji:" + index)));
          int chipSize;
          ViewGroup.MarginLayoutParams chipParams = new LinearLayout.LayoutParams(chipSize = emojiSize + 6,
              chipSize);
          chipParams.setMarginEnd((int) (this.density * 12.0F));
          strip.addView(chip, chipParams);
          choices.add(chip);
        }
        inputRowContainer.addView(scroller);
        addInputRow(com.elsano.tvos.R.drawable.ic_edit, getString(com.elsano.tvos.R.string.edit_name), null, false,
            new ActivityUiTask(this, 7));
        addInputRow(com.elsano.tvos.R.drawable.ic_settings, getString(com.elsano.tvos.R.string.your_photos), null, false,
            new ActivityUiTask(this, 8));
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
            addInputRow(com.elsano.tvos.R.drawable.ic_wifi, wifiName, getString(com.elsano.tvos.R.string.connected),
                true, null);
          }
          addInputRow(com.elsano.tvos.R.drawable.ic_power, getString(com.elsano.tvos.R.string.wifi),
              getString(wifiOn ? com.elsano.tvos.R.string.state_on : stateOff), false,
              new RunnableTask(this, wifiManager, wifiOn, 2));
          if (wifiOn) {
            addInputRow(com.elsano.tvos.R.drawable.ic_wifi, "Scan", "Find networks", false,
                new PanelAction(this, 5));
          }
          addInputRow(com.elsano.tvos.R.drawable.ic_settings, getString(com.elsano.tvos.R.string.wifi_settings), null,
              false, new PanelAction(this, 6));
        } else {
          // Returns null on hardware without Bluetooth. That case gets a single "not
          // available" row.
          BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
          if (defaultAdapter == null) {
            addInputRow(com.elsano.tvos.R.drawable.ic_bluetooth, getString(com.elsano.tvos.R.string.not_available),
                null, false, null);
          } else {
            boolean enabled = defaultAdapter.isEnabled();
            addInputRow(com.elsano.tvos.R.drawable.ic_power, getString(com.elsano.tvos.R.string.bluetooth),
                getString(enabled ? com.elsano.tvos.R.string.state_on : stateOff), false,
                new RunnableTask(this, enabled, defaultAdapter, 3));
            if (enabled) {
              ArrayList devices = getBondedDeviceList(defaultAdapter);
              // Paired devices are listed only while the adapter is on. A device
              // without a name is shown by its address.
              Collections.sort(devices, new SortComparator(5));
              for (BluetoothDevice device : (ArrayList<BluetoothDevice>) devices) {
                boolean connected = isDeviceConnected(device);
                addInputRow(com.elsano.tvos.R.drawable.ic_bluetooth,
                    device.getName() != null ? device.getName() : device.getAddress(),
                    getString(connected ? com.elsano.tvos.R.string.connected
                        : com.elsano.tvos.R.string.paired),
                    connected, null);
              }
              addInputRow(com.elsano.tvos.R.drawable.ic_bluetooth, "Scan", "Find devices", false,
                  new PanelAction(this, 7));
              addInputRow(com.elsano.tvos.R.drawable.ic_add, getString(com.elsano.tvos.R.string.pair_new_device),
                  null, false, new PanelAction(this, 8));
            }
          }
        }
      }
      View avatarView = this.controlCenterView.findViewById(com.elsano.tvos.R.id.ccAvatar);
      if (avatarView != null && inputRowContainer.getChildCount() > 0) {
        avatarView.setNextFocusDownId(inputRowContainer.getChildAt(0).getId());
      }
      // Focus the first row after the back header, if there is one.
      int focusIndex = Math.max(0, Math.min(inputRowContainer.getChildCount() - 1, 1));
      // Posted so focus is requested after the new rows have been attached and laid out.
      inputRowContainer.post(new UiTaskRunnable(focusIndex, 1, this));
    }
  }

  /**
   * Shows the pill only if the "shuffle_pill" pref is on and there are pages with a visible
   * shelf row. In wallpaper mode with status 503, the page and shelf checks are skipped and the
   * pill stays shown.
   */
  public final void updateShufflePill() {
    if (shufflePill != null) {
      Bitmap current = WallpaperHelper.cachedBitmap;
      boolean wallpaperMode = "wallpaper".equals(AppearancePrefs.getShelfContentMode(this));
      int show = 1;
      int visible = 0;
      int wallpaperUnavailable = wallpaperMode && WallpaperHelper.getWallpaper(this) == 503 ? 1 : 0;
      if (AppearancePrefs.isShowEnabled(this, "shuffle_pill")) {
        if (wallpaperUnavailable == 0) {
          List pages = this.pages;
          if (pages != null && !pages.isEmpty()) {
            // The hero panel: showPanel shows it and then calls this.
            View row = this.bottomPanel;
            if (row == null || row.getVisibility() != View.VISIBLE) {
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
        View view = badgeView;
        if (view != null) {
          view.requestFocus();
        }
      }
      ViewGroup.LayoutParams layoutParams = shufflePill.getLayoutParams();
      if (layoutParams instanceof FrameLayout.LayoutParams && badgeView != null) {
        int size = getIconSize();
        // Sits right after the leading view. Its explicit width is used when positive;
        // otherwise the pill size stands in. Then a 10 dp gap is added. At density 2 with
        // a 100 px leading view, the margin is 120.
        int leftMargin = (badgeView.getLayoutParams() != null && badgeView.getLayoutParams().width > 0
            ? badgeView.getLayoutParams().width : size)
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
    int last = tileAdapter.visibleItems.size() - 1;
    int columns = gridColumns;
    return position >= last / columns * columns;
  }

  public final void showChoiceSheet(SettingsPanel sheet, int id, String title, String key, ArrayList entries) {
    int size = entries.size();
    String[] labels = new String[size];
    String[] values = new String[size];
    String[] details = new String[size];
    // The three arrays are parallel: index i of each comes from entry i.
    for (int i2 = 0; i2 < size; i2++) {
      labels[i2] = ((LanguageEntry) entries.get(i2)).name;
      values[i2] = ((LanguageEntry) entries.get(i2)).id;
      details[i2] = ((LanguageEntry) entries.get(i2)).language;
    }
    LazyValueSupplier onSelect = new LazyValueSupplier(this, key);
    StringSetSaver onDismiss = new StringSetSaver(this, key);
    sheet.pushLevel(id, title, new SettingsRowFiller(this, onSelect, labels, details, values, null, onDismiss));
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
    this.pages = getShelfItems(row);
    // One list under the three names the hero code reads it by.
    this.items = this.shelfItems = (ArrayList) this.pages;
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
        pageDots.setVisibility(View.GONE);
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
          dot.setOnClickListener(new ClickAction(index, 1, this));
          ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
          params.setMargins(dotMargin, 0, dotMargin, 0);
          pageDots.addView(dot, params);
        }
      }
      for (LauncherItem entry : (List<LauncherItem>) this.pages) {
        ConcurrentHashMap cache = MediaMetadataUtils.METADATA_CACHE;
        if (entry != null) {
          String source = entry.label;
          // Metadata is looked up ahead only for entries that have a non-blank title and are
          // not already cached by that title.
          if (source != null && !source.trim().isEmpty() && !MediaMetadataUtils.isCached(entry.label)) {
            MediaMetadataUtils.loadMetadata(this, entry, null);
          }
        }
      }
      selectIndex(currentPage, 0);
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
    return String.valueOf(AppearancePrefs.uppercaseAmPm(DateFormat.getTimeFormat(this).format(instance.getTime())));
  }

  public final void showRemapMenu(int keyCode) {
    PopupWindow[] windows = new PopupWindow[1];
    LinearLayout layout = createPopupLayout(true, windows, 380);
    addActionRow(layout, null, com.elsano.tvos.R.drawable.ic_remote,
        getString(com.elsano.tvos.R.string.remap_choose, LauncherUtils.keyCodeToLabel(keyCode)), null, false, null)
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
      addActionRow(layout, windows[0], icons[i2], LauncherUtils.describeRemapAction(this, action), null, false,
          new LauncherActionTask(this, keyCode, action, 0));
    }
    addActionRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_palette,
        getString(com.elsano.tvos.R.string.remap_launcher_setting), "\u203a", false,
        new UiTaskRunnable(keyCode, 4, this));
    addActionRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_tune, "System Function", "\u203a", false,
        new UiTaskRunnable(keyCode, 5, this));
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
      ImageView icon = (ImageView) addActionRow(layout, windows[0], com.elsano.tvos.R.drawable.ic_apps,
          getString(com.elsano.tvos.R.string.remap_open_app, info.loadLabel(packageManager)), null, false,
          new LauncherActionTask(this, keyCode, packageName, 1)).findViewById(com.elsano.tvos.R.id.icon);
      // The tint is cleared so the app's own icon keeps its colours.
      icon.setImageTintList(null);
      icon.setImageDrawable(info.loadIcon(packageManager));
    }
  }

  public final boolean isOverlayVisible() {
    View overlay = chromeFrame;
    return overlay != null && overlay.getVisibility() == View.VISIBLE;
  }

  /** Re-arms the screensaver and idle clock timers from the appearance prefs. */
  public final void resetIdleTimers() {
    Handler handler = this.handler;
    ScheduledTickTask screensaver = screensaverTask;
    // Any pending run is removed before reposting, so at most one screensaver callback is
    // queued.
    handler.removeCallbacks(screensaver);
    if (cacheReady && getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)) {
      handler.postDelayed(screensaver,
          LauncherUtils.screensaverMinutes[Math.max(0,
              Math.min(5, getSharedPreferences("appearance", 0).getInt("aerial_timeout", 2)))]
          * 60000L);
    }
    ScheduledTickTask idleClock = this.idleClockTask;
    handler.removeCallbacks(idleClock);
    // A pending clock tick is cancelled here, and the flag is cleared with it.
    if (clockTickPending) {
      clockTickPending = false;
      handler.removeCallbacks(clockTick);
    }
    float[] levels = AppearancePrefs.ALPHA_LEVELS;
    int seconds = getSharedPreferences("appearance", 0).getInt("cw_idle_timer", 0);
    // A timer of 0 or less disables the idle clock. It is also never armed in the background
    // or with a live background mode.
    if (seconds > 0 && cacheReady && !AppearancePrefs.isLiveBackground(AppearancePrefs.getShelfContentMode(this))) {
      // The long multiplier keeps large second counts from overflowing int.
      handler.postDelayed(idleClock, seconds * 1000L);
    }
  }

  public final void showToast(String message) {
    // Messages over 120 characters become the first 117 plus an ellipsis, 118 in all. Duration
    // 1 is LENGTH_LONG.
    Toast.makeText(this, message.length() > 120 ? message.substring(0, 117) + "\u2026" : message, 1).show();
  }

  public final void clearRenderEffects() {
    // The focus animation is cancelled and the expanded state is reset before any effects are
    // cleared.
    if (expanded || focusAnimator != null) {
      if (focusAnimator != null) focusAnimator.cancel();
      expanded = false;
      focusAnimator = null;
      expandedFraction = 0;
    }
    // RenderEffect exists only on API 31 and later, so older devices have nothing to clear.
    if (Build.VERSION.SDK_INT >= 31) {
      if (blurTarget != null) RenderEffectUtil.clearFrameEffect(blurTarget);
      if (blurContainer != null) RenderEffectUtil.clearFrameEffect(blurContainer);
      if (recyclerView != null) RenderEffectUtil.clearRecyclerEffect(recyclerView);
      if (bottomPanel != null) RenderEffectUtil.clearLinearEffect(bottomPanel);
      if (bottomBar2 != null) RenderEffectUtil.clearLinearEffect(bottomBar2);
      if (bottomBar3 != null) RenderEffectUtil.clearGroupEffect(bottomBar3);
    }
  }

  /** Whether the bitmap, or the source it was derived from, is in the tracked set. */
  public final boolean isTrackedBitmap(Bitmap bitmap) {
    boolean tracked = false;
    if (bitmap == null) return false;
    synchronized (listeners) {
      // A derived bitmap counts as tracked through the source recorded for it in
      // blurSourceMap. The set is not thread-safe on its own, so every access must hold the
      // listeners lock.
      if (listeners.contains(bitmap) || listeners.contains(blurSourceMap.get(bitmap))) {
        tracked = true;
      }
    }
    return tracked;
  }

  public final void registerPopup(PopupWindow window) {
    // Held weakly so a dismissed popup can still be collected. onNewIntent dismisses any that
    // are still showing and then empties the list.
    pendingTasks.add(new WeakReference(window));
    mainHandler.postDelayed(new DispatchRunnable(this, window, 20), 60L);
  }

  public final void exitCompact() {
    // No-op unless compact. Afterwards focus goes back to panelName.
    if (!isCompact) return;
    isCompact = false;
    if (panelContainer != null) panelContainer.setVisibility(View.GONE);
    if (controlCenterView != null) {
      controlCenterView.findViewById(R.id.ccGrid).setVisibility(View.VISIBLE);
    }
    focusControlCenterTile(panelName);
  }

  /** True while checkingLayout is set or the action bar has focus. */
  public final boolean hasInnerFocus() {
    // Also true while checkingLayout is set, even when focus is somewhere else.
    return checkingLayout || getCurrentFocus() == actionBar;
  }

  /** Document picker intent, or null when only a framework stub would handle it. */
  public final Intent openDocumentIntent() {
    // Returns null if no activity resolves, or if the resolver is a framework stub package.
    // Callers must handle null.
    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
        .addCategory("android.intent.category.OPENABLE").setType("*/*");
    ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
    if (info != null) {
      ActivityInfo activityInfo = info.activityInfo;
      if (activityInfo != null && !activityInfo.packageName.contains("frameworkpackagestubs")) {
        return intent;
      }
    }
    return null;
  }

  /** Lowest id among the tuner inputs provided by system apps. */
  public final String findSystemTunerInputId() {
    TvInputManager tvInputManager = (TvInputManager) getSystemService("tv_input");
    String id = null;
    if (tvInputManager == null) return null;
    for (TvInputInfo info : tvInputManager.getTvInputList()) {
      // type 0 = tuner, flag 1 = system application
      if (info.getType() == 0 && (info.getServiceInfo().applicationInfo.flags & 1) != 0
          && (id == null || info.getId().compareTo(id) < 0)) {
        id = info.getId();
      }
    }
    return id;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 45) {
      ArrayList results = data == null ? null
          : data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
      // Only the first recognizer result is used. A cancelled or empty result leaves the
      // panel untouched.
      if (resultCode == RESULT_OK && results != null && !results.isEmpty() && activePanel != null) {
        activePanel.search((String) results.get(0));
      }
      return;
    }
    if (requestCode == 42) {
      // Runs after 300 ms whatever the resultCode is.
      mainHandler.postDelayed(new MainActivityTask(this, 0), 300);
      return;
    }
    if (requestCode == 44) {
      if (resultCode == RESULT_OK && data != null && data.getData() != null) {
        Uri uri = data.getData();
        new Thread(new SettingsMediaTask(this, uri, 0)).start();
      }
      return;
    }
    if (requestCode == 43) {
      if (resultCode == RESULT_OK && data != null && data.getData() != null) {
        Uri uri = data.getData();
        new Thread(new SettingsMediaTask(this, uri, 1)).start();
      }
      return;
    }
    if (requestCode == 41) {
      // Request 41 is shared by three flows, tried in order: a pending target, then
      // dataReady, then the wallpaper flags. The state is read and cleared before the result
      // is checked, so a cancelled picker still resets it.
      String pendingTarget = pendingRequest;
      pendingRequest = null;

      if (pendingTarget != null) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
          Uri uri = data.getData();
          new Thread(new ActionTask(this, pendingTarget, uri, 9)).start();
        }
        return;
      }

      if (dataReady) {
        dataReady = false;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
          Uri uri = data.getData();
          new Thread(new SettingsMediaTask(this, uri, 2)).start();
        }
        return;
      }

      // The four flags are copied before being reset, because the worker thread receives the
      // copies and the fields must be clear for the next request.
      final boolean isHome = hasHeroImage;
      final boolean isDesktop = controlCenterVisible;
      final boolean isLock = pendingFlag;
      final boolean fromDashboard = hasFocus;

      hasHeroImage = false;
      controlCenterVisible = false;
      pendingFlag = false;
      hasFocus = false;

      if (resultCode == RESULT_OK && data != null && data.getData() != null) {
        Uri uri = data.getData();
        new Thread(new WallpaperTask2(this, isHome, uri, isDesktop, isLock, fromDashboard)).start();
      }
    }
  }

  @Override
  public final void onBackPressed() {
    // The checks run in priority order, and the first one that handles Back stops the rest.
    if (!uiReady) return;
    if (isOverlayVisible() && handleBack()) return;
    if (hideMenuOverlay() || isOverlayOpen()) return;
    if (hideSidePanelAnimated(null)) return;
    if (activePanel != null) { activePanel.goBack(); return; }
    if (pendingTitle != null) { clearTitle(); return; }
    if (rootFrame != null && rootFrame.getVisibility() == View.VISIBLE) { dismissRecents(); return; }
    if (contentFrame.getVisibility() == View.VISIBLE) { hideHomeSurface(); return; }
    if (actionBar != null && actionBar.hasFocus()) { resetSelection(); return; }
    // Row 1+: jump to top row of current column
    if (selectedIndex >= gridColumns) focusRow(Math.min(selectedIndex % gridColumns, tileAdapter.visibleItems.size() - 1));
    // Row 0: no-op on home
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A negative value raises the UI thread priority. Failure is ignored because it only
    // affects speed.
    try { android.os.Process.setThreadPriority(-8); } catch (Throwable ignored) {}

    // Minimal loading screen until the first pre-draw pass
    FrameLayout root = new FrameLayout(this);
    root.setBackgroundColor(0xFF000000);
    ImageView logo = new ImageView(this);
    logo.setImageResource(R.drawable.ic_apple_logo);
    float d = getResources().getDisplayMetrics().density;
    int sz = (int) (d * 180);
    root.addView(logo, new FrameLayout.LayoutParams(sz, sz, android.view.Gravity.CENTER));
    setContentView(root);

    // The real UI is built on the first pre-draw pass. Until then uiReady is false and the
    // input handlers return early.
    root.getViewTreeObserver().addOnPreDrawListener(new PreDrawHandler(this, root, savedInstanceState, 1));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Cleared only when it still points to this activity, so a newer instance is not wiped.
    if (instance == this) instance = null;
    // The network callback is not unregistered when uiReady is false.
    if (!uiReady) return;
    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    if (cm != null) cm.unregisterNetworkCallback(networkCallback);
  }

  @Override
  public final boolean onGenericMotionEvent(MotionEvent event) {
    // All motion is consumed until the UI is ready.
    if (!uiReady) return true;
    if (event.getAction() == MotionEvent.ACTION_SCROLL) {
      float hScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
      float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

      // The horizontal axis is checked first, so a diagonal scroll pages instead of moving
      // focus.
      if (hScroll > 0.3f || hScroll < -0.3f) {
        scrollByPages(hScroll > 0 ? 1 : -1, true);
        return true;
      }

      if (vScroll < -0.5f && !hasInnerFocus() && animateHeroIn) {
        focusFirstItem();
        return true;
      }
      if (vScroll > 0.5f && hasInnerFocus()) {
        resetSelection();
        return true;
      }
    }
    return super.onGenericMotionEvent(event);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Before the UI is ready, every key is consumed. After that only MENU is consumed, and
    // other keys go to super.
    if (uiReady) switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        if (hideMenuOverlay()) break;
        if (isOverlayVisible()) { hideSidePanelAnimated(null); break; }
        showControlCenter();
        break;
      default:
        return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (!uiReady) return;

    if (intent != null && intent.getBooleanExtra("show_recents", false)) {
      // Recents open after a 150 ms delay, and the rest of the intent is ignored.
      mainHandler.postDelayed(new ActivityTask(this, 21), 150);
      return;
    }

    String action = intent == null ? null : intent.getStringExtra("launcher_action");
    if (action != null) {
      // With a side panel open the action runs after 200 ms. Otherwise it is stored in
      // launcherAction.
      if (depthEnabled) mainHandler.postDelayed(new ActionRunnable3(this, action, 18), 200);
      else launcherAction = action;
      return;
    }

    // User pressed HOME while on dashboard — reset all children to home defaults
    if (intent != null && intent.hasCategory(Intent.CATEGORY_HOME)) animStartTime = 0;
    // animStartTime is reset on every HOME intent, even one that a side panel then swallows
    // below.
    if (intent == null || !intent.hasCategory(Intent.CATEGORY_HOME)) return;

    // Side panel open — dismiss it, don't reset dashboard
    if (depthEnabled) {
      if (dismissSidePanel()) return;
    }

    // HOME key pressed — reset all dashboard state
    if (!depthEnabled) hasPendingUpdate = true;

    boolean changed = false;

    // Restore grid if hero is expanded
    if (checkingLayout || (recyclerView != null && recyclerView.getTranslationY() != 0)) {
      // isReady is set only for the duration of setHeroExpanded(false).
      isReady = true;
      setHeroExpanded(false);
      isReady = false;
      changed = true;
    }

    // Close side panels
    if (activePanel != null) { activePanel.close(); changed = true; }
    // Clearing the title does not count as a change, so the scroll to the top row below still
    // happens.
    if (pendingTitle != null) { clearTitle(); }
    if (hideMenuOverlay()) changed = true;
    if (rootFrame != null && rootFrame.getVisibility() == View.VISIBLE) {
      dismissRecents();
      changed = true;
    }
    for (int i = 0; i < pendingTasks.size(); i++) {
      PopupWindow pw = (PopupWindow) ((WeakReference) pendingTasks.get(i)).get();
      if (pw != null && pw.isShowing()) { pw.dismiss(); changed = true; }
    }
    pendingTasks.clear();
    if (contentFrame.getVisibility() == View.VISIBLE) { hideHomeSurface(); changed = true; }

    // Jump to the top row of the current column
    if (!changed) focusRow(Math.min(selectedIndex % gridColumns, Math.max(0, tileAdapter.visibleItems.size() - 1)));
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Cleared before the uiReady check, so the flag is false after every pause, even during
    // startup.
    cacheReady = false;
    if (!uiReady) return;

    // Close any open side panels
    depthEnabled = false;
    dismissSidePanel();

    cacheReady = false;
    wasPaused = true;
    pauseTime = SystemClock.uptimeMillis();

    uiHandler.removeCallbacks(blurListener);
    uiHandler.removeCallbacks(autoScrollRunnable);
    isPaused = false;
    mainHandler.removeCallbacks(scheduledTask);
    mainHandler.removeCallbacks(checkTask);
    mainHandler.removeCallbacks(clickListener2);

    int notifState = NotifListener.NONE;

    hideSidePanelAnimated(null);
    // A layout transition still in progress is cancelled and snapped to progress 0.
    if (baseOffset > 0) {
      if (alphaAnimator != null) alphaAnimator.cancel();
      updateLayoutProgress(0, true);
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 77 && activePanel != null) {
      activePanel.refreshLevel();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Set even before the UI is built. scheduleHintRefresh also always runs.
    cacheReady = true;
    if (uiReady) {
      refreshState();
    }

    scheduleTick();
  }

  @Override
  public final void onStop() {
    super.onStop();
    // releaseResources runs at most once per time animating2 is set.
    if (animating2) { animating2 = false; releaseResources(); }
  }

  @Override
  public final void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // 20 is TRIM_MEMORY_UI_HIDDEN and 40 is TRIM_MEMORY_BACKGROUND. Lower levels are ignored,
    // and caches are only dropped at level 40 or higher, or on a low-RAM device.
    if (!uiReady || level < 20) return;
    if (isLowRam() || level >= 40) {
      thumbnailCache.evictAll();
      bitmapCache4.evictAll();
      bitmapCache2.evictAll();
      ImageUtils.memoryCache.evictAll();
      // On a low-RAM device below level 40 the artwork cache keeps one entry. At 40 or
      // higher it is emptied.
      int maxRecipes = level >= 40 ? 0 : 1;
      LruCache artworkCache = BannerUtils.bitmapCache;
      if (maxRecipes <= 0) artworkCache.evictAll();
      else artworkCache.trimToSize(maxRecipes);
      // The icon is released only while no side panel depth is active.
      if (!depthEnabled) iconView.setImageDrawable(null);
    }
  }

  @Override
  public final void onUserInteraction() {
    super.onUserInteraction();
    if (!uiReady) return;

    resetIdleTimers();
  }

  /** Dismiss control center + overlay together with upward slide. */
  public final boolean hideSidePanelAnimated(Runnable onEnd) {
    // Leaving compact mode and add-tile mode happens even when the overlay is not visible.
    if (isCompact) { isCompact = false; if (panelContainer != null) panelContainer.setVisibility(View.GONE); if (controlCenterView != null) controlCenterView.findViewById(R.id.ccGrid).setVisibility(View.VISIBLE); }
    if (addTileEnabled) { addTileEnabled = false; lastFocusKey = null; if (controlCenterView != null) bindControlCenter(controlCenterView); }
    // When nothing is showing, onEnd runs immediately and false is returned. Otherwise onEnd
    // runs from the fade's end action.
    if (chromeFrame == null || chromeFrame.getVisibility() != View.VISIBLE) {
      if (onEnd != null) onEnd.run();
      return false;
    }
    // Running animations are cancelled first so a new hide does not mix with an earlier show
    // or hide.
    chromeFrame.animate().cancel();
    chromeFrame.animate().alpha(0).setDuration(220).setInterpolator(AppListAdapter.sPressInterpolator)
      .withEndAction(new HideOverlayTask(this, onEnd, 0)).start();
    if (controlCenterView != null) {
      controlCenterView.animate().cancel();
      // The control center slides up by 10 dp while the overlay fades out over 220 ms.
      controlCenterView.animate().translationY(density * -10).setDuration(220).setInterpolator(AppListAdapter.sPressInterpolator).start();
    }
    collapseShift();
    if (dimView != null) {
      if (AppearancePrefs.isShowEnabled(this, "statusbar")) dimView.setVisibility(View.VISIBLE);
      dimView.animate().cancel();
      dimView.animate().alpha(1).setDuration(220).setInterpolator(AppListAdapter.sPressInterpolator).start();
    }
    return true;
  }

  /** Cached isLowRamDevice(). */
  public final boolean isLowRam() {
    // null means "not yet queried". A missing ActivityManager is stored as false and never
    // asked again.
    if (cachedBoolean == null) {
      ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      cachedBoolean = am != null && am.isLowRamDevice();
    }
    return cachedBoolean;
  }

  public final void refreshState() {
    if (!getSharedPreferences("setup", 0).getBoolean("setup_done", false)) {
      startActivity(new Intent(this, SetupActivity.class));
      return;
    }
    // The stored column choice differs from the column count this layout was built with.
    // recreate rebuilds the activity, and the return skips the rest of the refresh.
    if (AppearancePrefs.GRID_COLUMNS[AppearancePrefs.getRowIconsSpan(this, "row_icons")] != gridColumns) {
      recreate();
      return;
    }
    depthEnabled = true;
    instance = this;
    scheduleDepthRefresh();
    // launchTime is cleared so the check runs once per launch. The task is posted only when
    // between 1.5 seconds and 15 minutes have passed and no panel is open.
    if (launchTime != 0L) {
      long elapsed = SystemClock.uptimeMillis() - launchTime;
      launchTime = 0L;
      if (elapsed > 1500L && elapsed < 900000L && activePanel == null) {
        mainHandler.postDelayed(new ActivityTask(this, 9), 350L);
      }
    }
    Set pendingActions = QuickToggles.pendingActions;
    String[] actions;
    // The pending toggles are copied and cleared under the set's own lock, so actions added
    // from elsewhere are neither lost nor run twice. They are posted only after the lock is
    // released.
    synchronized (pendingActions) {
      actions = (String[]) pendingActions.toArray(new String[0]);
      pendingActions.clear();
    }
    for (String action : actions) {
      mainHandler.post(new ActionRunnable3(this, action, 16));
    }
    SettingsPanel panel = activePanel;
    if (panel != null && !awaitingPicker) {
      panel.close();
    }
    if (awaitingPicker) {
      mainHandler.postDelayed(new ActivityTask(this, 13), 1500L);
      View view = focusedView;
      if (view != null) {
        mainHandler.postDelayed(new ViewTask(view, 3), 150L);
      }
    }
    // A quick return means we were paused, the pause was not caused by our own startActivity,
    // and we resumed within 3 seconds.
    boolean recentlyReturned = wasPaused && !externalLaunch && pauseTime > 0L
        && SystemClock.uptimeMillis() - pauseTime < 3000L;
    boolean hadMenuOpen = this.hasMenuOpen;
    this.hasMenuOpen = false;
    boolean paused = wasPaused;
    boolean needsReload = paused && !externalLaunch && !recentlyReturned;
    // true when the installed packages are known not to have changed
    boolean appsUnchanged;
    // A quick return counts as unchanged so nothing reloads. Otherwise the package manager is
    // asked only on API 26+ and only after a menu, a reload-worthy pause or our own launch. A
    // null result means nothing changed since changeSequence. A non-null result stores the new
    // sequence for the next query. Failure or an older API counts as changed and forces a
    // reload.
    if (!recentlyReturned) {
      if ((hadMenuOpen || needsReload || paused && externalLaunch) && Build.VERSION.SDK_INT >= 26) {
        try {
          ChangedPackages changedPackages = getPackageManager().getChangedPackages(changeSequence);
          if (changedPackages == null) {
            appsUnchanged = true;
          } else {
            changeSequence = changedPackages.getSequenceNumber();
            appsUnchanged = false;
          }
        } catch (Throwable t) {
          appsUnchanged = false;
        }
      } else {
        appsUnchanged = false;
      }
    } else {
      appsUnchanged = true;
    }
    // isReady carries the quick-return flag only for the duration of the collapse call, then
    // it is cleared again. Outside a layout check, the hero collapses only if the grid is
    // shifted.
    if (!checkingLayout) {
      View recycler = this.recyclerView;
      if (recycler != null && recycler.getTranslationY() != 0.0F) {
        isReady = recentlyReturned;
        setHeroExpanded(false);
        isReady = false;
      }
    } else {
      isReady = recentlyReturned;
      setHeroExpanded(false);
      isReady = false;
    }
    if (selectedIndex >= gridColumns) {
      setStatusBarVisible(false, false);
    } else {
      View view = dimView;
      if (view != null) {
        view.animate().cancel();
        dimView.setVisibility(View.VISIBLE);
        dimView.setAlpha(1.0F);
      }
      Callback2 controller = cardController;
      if (controller != null) {
        controller.run();
      }
      setStatusBarVisible(true, false);
    }
    resetIdleTimers();
    // A full reset of hero, glass and blur state happens only on a fresh entry. It is skipped
    // for both quick returns and plain reloads.
    if (!recentlyReturned && !needsReload) {
      cancelHeroAnimations();
      glassView.setAlpha(0.0F);
      glassShown = false;
      blurContainer.setAlpha(0.0F);
      blurContainer.setTranslationY(0.0F);
      currentIndex = -1;
      // The shelf is hidden until the next selection, which fades it in again as the first one.
      animateHeroIn = false;
      this.backgroundView3.setAlpha(0.0F);
    }
    if (!recentlyReturned && shouldShowWeatherPill() && (!firstRunDone || isWeatherPillEnabled())) {
      if (!firstRunDone) {
        hasWeather = true;
      }
      mainHandler.postDelayed(new ActivityTask(this, 20), 900L);
    }
    // Each of these tasks is removed before it is posted, so repeated resumes leave at most
    // one pending copy.
    mainHandler.removeCallbacks(toggleFolderTask);
    if (!recentlyReturned) {
      mainHandler.postDelayed(toggleFolderTask, 350L);
    }
    LauncherUtils.ensureAccessibilityEnabled(this);
    if (getIntent() != null && getIntent().getBooleanExtra("show_recents", false)) {
      getIntent().removeExtra("show_recents");
      mainHandler.postDelayed(new ActivityTask(this, 21), 400L);
    }
    mainHandler.postDelayed(new ActivityTask(this, 22), 4000L);
    boolean restoreFocus = restoreFocusRequested || (wasPaused && !externalLaunch);
    // This flag is set by the startActivity override and consumed here, so it affects only the
    // first resume after our own launch.
    externalLaunch = false;
    restoreFocusRequested = false;
    String focusKey = restoreFocus ? null : currentBssid;
    // On a return from our own pause, focus goes by index within the top row. For example,
    // selectedIndex 14 with 6 per row gives 2. Otherwise the saved key and full index are
    // used.
    int focusIndex = restoreFocus ? selectedIndex % gridColumns : selectedIndex;
    if (!appsUnchanged) {
      this.tileAdapter.reloadApps();
      this.tileAdapter.prewarmIcons(gridColumns);
      applySelection(null);
    } else if (!recentlyReturned) {
      this.tileAdapter.prewarmIcons(gridColumns);
    }
    mainHandler.postDelayed(new ActivityTask(this, 23), 4000L);
    if (!appsUnchanged) {
      this.recyclerView.scheduleLayoutAnimation();
    }
    updateNetworkLabel();
    if (LauncherUtils.applyDarkSchedule(this)) {
      rebuildShelves();
    }
    mainHandler.postDelayed(clockTickTask, 60000L);
    lastRefreshTime2 = SystemClock.uptimeMillis();
    mainHandler.removeCallbacks(checkTask);
    mainHandler.postDelayed(checkTask, 1000L);
    mainHandler.removeCallbacks(applyBackgroundTask);
    mainHandler.postDelayed(applyBackgroundTask, 600L);
    WatchNextManager.lastRefreshMillis = 0L;
    String source = activeSource;
    contentFrame.setVisibility(View.GONE);
    setDescendantFocusBlocked(true);
    // An action in the intent overrides any stored one. The extra is removed and the stored
    // value is cleared, so each action is posted once.
    if (getIntent() != null && getIntent().hasExtra("launcher_action")) {
      launcherAction = getIntent().getStringExtra("launcher_action");
      getIntent().removeExtra("launcher_action");
    }
    String launcher = launcherAction;
    launcherAction = null;
    if (launcher != null) {
      mainHandler.postDelayed(new ActionRunnable3(this, launcher, 17), 600L);
    }
    boolean pickerOpen = awaitingPicker && activePanel != null;
    // This is posted on the grid so it runs after the layout requested above.
    this.recyclerView.post(new MainLoadTask(this, focusKey, pickerOpen, focusIndex, source));
  }

  public final void updateThemeToggle(View view, boolean animate) {
    if (view != null) {
      boolean dark = AppearancePrefs.isDarkMode(this);
      try {
        Drawable background = view.getBackground();
        if (background != null) {
          background.jumpToCurrentState();
        }
        view.setSelected(dark);
      } catch (ArithmeticException e) {
        view.setBackground(null);
        view.setSelected(dark);
      }
      // Precondition: view is a ViewGroup whose first child is the ImageView.
      ImageView icon = (ImageView) ((ViewGroup) view).getChildAt(0);
      Object tagged = icon.getTag();
      // The tag holds the last applied mode, and the icon changes only when the mode
      // differs. The first bind (no tag yet) sets the icon without animation.
      if (tagged == null || ((Boolean) tagged).booleanValue() != dark) {
        icon.setTag(Boolean.valueOf(dark));
        int iconRes;
        if (dark) {
          iconRes = R.drawable.ic_darkmode;
        } else {
          iconRes = R.drawable.ic_lightmode;
        }
        icon.animate().cancel();
        if (animate && tagged != null) {
          icon.animate().rotation(dark ? -70.0F : 70.0F).alpha(0.0F).scaleX(0.6F).scaleY(0.6F)
              .setDuration(110L).setInterpolator(AppListAdapter.sPressInterpolator)
              .withEndAction(new DelayedUpdate(icon, iconRes, dark, 0)).start();
          return;
        }
        icon.setImageResource(iconRes);
        icon.setRotation(0.0F);
        icon.setAlpha(1.0F);
        icon.setScaleX(1.0F);
        icon.setScaleY(1.0F);
      }
    }
  }

  /**
   * Key codes 21 and 22 are D-pad left and right. Returning true consumes the key.
   */
  @Override
  public final boolean handleDpadMove(int index, int keyCode) {
    String movingKey = pendingTitle;
    int direction = -1;
    // While an item is being moved, every key is consumed. A move happens only when the
    // focused top-row item is the one being moved.
    if (movingKey != null) {
      if (index < gridColumns) {
        AppListAdapter repository = this.tileAdapter;
        String selectedKey;
        if (index >= 0) {
          ArrayList items = repository.visibleItems;
          if (index < items.size()) {
            selectedKey = ((HomeItem) items.get(index)).getKey();
          } else {
            selectedKey = null;
          }
        } else {
          selectedKey = null;
        }
        if (movingKey.equals(selectedKey)) {
          moveListItem(index, keyCode == 22 ? 1 : direction);
          return true;
        }
      }
    } else {
      // Outside the paged top row, the key is consumed only at the grid edges. Left is
      // consumed at column 0; right is consumed at the last column or the last item. This
      // keeps focus from leaving the grid.
      if (index >= gridColumns || this.tileAdapter.userFolders.size() <= 0) {
        int columns = gridColumns;
        int size = this.tileAdapter.visibleItems.size();
        if (keyCode == 21 ? index % columns != 0 : index % columns != columns - 1 && index != size - 1) {
          return false;
        }
        return true;
      }
      if (keyCode == 22) {
        direction = 1;
      }
      AppListAdapter tileRepository = this.tileAdapter;
      int remaining = tileRepository.pinnedItems.size() - tileRepository.firstIndex;
      // This is the last visible slot in the top row, clamped to 0. For example, 3 remaining
      // items in 6 columns gives 2.
      int maxIndex = Math.max(0, Math.max(0, Math.min(tileRepository.columnCount, remaining)) - 1);
      if (direction > 0 ? index < maxIndex : index != 0) {
        return false;
      }
      AppListAdapter repository2 = this.tileAdapter;
      int newIndex = repository2.firstIndex + direction;
      // The window moves one item at a time and keeps 0 ≤ firstIndex ≤ size − columns. With
      // 10 pinned items and 6 columns, that is 0 to 4. At either end the key is still
      // consumed.
      if (newIndex >= 0) {
        int size = repository2.pinnedItems.size();
        int columns = repository2.columnCount;
        if (newIndex <= size - columns) {
          repository2.firstIndex = newIndex;
          repository2.rebuildList();
          repository2.notifyItemRangeChanged(0, columns);
          // The listener is added before requestLayout so it observes the layout that
          // follows the shift.
          recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
              new FocusAfterMoveListener(this, index, direction, 1));
          recyclerView.requestLayout();
        }
      }
    }
    return true;
  }

  /**
   * If the chrome is hidden, the step runs at once. With the sidebar style, the step is posted
   * rather than run inline.
   */
  public final void runAfterSidebarHide(Runnable step) {
    View chrome = chromeFrame;
    if (chrome != null && chrome.getVisibility() == View.VISIBLE) {
      chromeFrame.animate().cancel();
      if ("sidebar".equals(AppearancePrefs.getSettingsStyle(this))) {
        sidebarFocusView = null;
        animatingOut = true;
        mainHandler.post(new HideOverlayTask(this, step, 1));
        return;
      }
      ViewPropertyAnimator animator = chromeFrame.animate().alpha(0.0F).setDuration(220L);
      PathInterpolator interpolator = AppListAdapter.sPressInterpolator;
      animator.setInterpolator(interpolator).withEndAction(new ActivityUiTask(this, 12)).start();
      View controlCenter = this.controlCenterView;
      if (controlCenter != null) {
        controlCenter.animate().cancel();
        this.controlCenterView.animate().translationY(density * -10.0F).setDuration(220L)
            .setInterpolator(interpolator).start();
      }
      animatingOut = true;
      // animatingOut is reset in finally, so a throwing step cannot leave it stuck true.
      try {
        step.run();
      } finally {
        animatingOut = false;
      }
      sidebarFocusView = null;
      // Descendant focus is blocked again only when no panel remains open.
      if (activePanel == null) {
        if (listWasFocusable) {
          listWasFocusable = false;
          setDescendantFocusBlocked(true);
        }
      } else {
        listWasFocusable = false;
      }
      if (activePanel == null) {
        View view = dimView;
        if (view != null) {
          view.animate().cancel();
          dimView.animate().alpha(1.0F).setDuration(220L).setInterpolator(interpolator).start();
        }
      }
      return;
    }
    step.run();
  }

  public final GradientDrawable createRingDrawable(boolean focused) {
    GradientDrawable ring = new GradientDrawable();
    ring.setShape(GradientDrawable.OVAL);
    ring.setColor(0);
    // The stroke is at least 2 px. -1 is opaque white and 0 is transparent.
    ring.setStroke(Math.max(2, Math.round(density * 2.0F)), focused ? -1 : 0);
    return ring;
  }

  public final void applyBlurredWallpaper(Bitmap wallpaper, long duration) {
    // Blurring needs the carousel, a live bitmap and a laid-out root.
    if (tileRepository != null && wallpaper != null && !wallpaper.isRecycled() && rootLayout.getWidth() != 0) {
      if (!AppearancePrefs.isLiquidGlass(this)) {
        // The blur radius scales with width; for example, 1920 px wide gives 6. Each
        // request takes a new token from blurSequence.
        int radius = Math.max(1, rootLayout.getWidth() / 320);
        int token = ++blurSequence;
        BitmapBlurer.blurAsync(wallpaper, new BitmapLoadCallback(this, token, radius, duration));
        return;
      }
      try {
        // The wallpaper is downscaled to 1/8, with a minimum of 4 px; 1920×1080 gives
        // 240×135. The copy is mutable ARGB_8888 because blurInPlace writes into it. Any
        // failure leaves the previous background.
        int width = Math.max(4, rootLayout.getWidth() / 8);
        int height = Math.max(4, rootLayout.getHeight() / 8);
        Bitmap scaled = Bitmap.createScaledBitmap(wallpaper, width, height, true);
        Bitmap blurred = scaled.copy(Bitmap.Config.ARGB_8888, true);
        BitmapBlurer.blur(blurred, 2, 0.8F);
        tileRepository.updateBitmap(blurred, 8, 0L);
        View recycler = this.recyclerView;
        if (recycler != null) {
          recycler.invalidate();
        }
      } catch (Throwable t) {
      }
    }
  }

  @Override
  public final int getPageOffset() {
    return tileAdapter.firstIndex;
  }

  public final void hideHomeSurface() {
    activeSource = null;
    cancelHeroAnimations();
    contentFrame.animate().cancel();
    contentView.animate().cancel();
    clockText.animate().cancel();
    // Layer type 2 is a hardware layer, used while scaling. Pivots are centered so the shrink
    // to 0.97 happens around the middle.
    contentView.setLayerType(2, null);
    clockText.setLayerType(2, null);
    alignPivotToCenter(contentView);
    alignPivotToCenter(clockText);
    ViewPropertyAnimator animator = contentFrame.animate().alpha(0.0F).setDuration(150L);
    PathInterpolator interpolator = EASE_INTERPOLATOR;
    animator.setInterpolator(interpolator).withEndAction(new MainActivityAction(this, 28)).start();
    contentView.animate().scaleX(0.97F).scaleY(0.97F).setDuration(150L).setInterpolator(interpolator).start();
    clockText.animate().scaleX(0.97F).scaleY(0.97F).setDuration(150L).setInterpolator(interpolator).start();
    setDescendantFocusBlocked(true);
    focusRow(selectedIndex);
    // The status bar is shown only while the selection is in the top row.
    if (selectedIndex >= gridColumns) {
      updateFullHint(true);
      setStatusBarVisible(false, false);
      return;
    }
    setStatusBarVisible(true, false);
  }

  public final boolean isOverlayVisible2() {
    View view = overlayView;
    return view != null && view.getVisibility() == View.VISIBLE;
  }

  public final void positionBelowFirstRow(View pillView) {
    // The default is 28 dp. If the first row is laid out, the pill sits 20 dp above its
    // gap-adjusted top, but only when that spot clears 40 dp. For example, gap 24, density 2
    // and row top 100 give 108, so y is 68.
    float y = this.density * 28.0F;
    RecyclerView recycler = this.recyclerView;
    if (recycler != null) {
      RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
      if (holder != null) {
        View row = holder.itemView;
        if (row != null) {
          float rowGap = AppearancePrefs.TEXT_SIZES[AppearancePrefs.getRowIconsSpan(this, "row_gap")];
          float rowTop = this.recyclerView.getY() + row.getTop();
          float density = this.density;
          float candidate = (rowGap - 20.0F) * density + rowTop;
          if (candidate > 40.0F * density) {
            y = candidate - density * 20.0F;
          }
        }
      }
    }
    pillView.setY(y);
  }

  /**
   * Returns false when not in article mode, so the caller can handle the key some other way.
   */
  public final boolean dismissSidePanel() {
    if (!articleMode) {
      return false;
    }
    articleMode = false;
    dismissCount++;
    toggleRevealPanel(false);
    if (bottomBar2.getVisibility() == View.VISIBLE) {
      bottomBar2.animate().alpha(1.0F).setDuration(350L).start();
    }
    TextView button = actionButton;
    if (button != null) {
      button.setText("\u25b6  Open");
    }
    return true;
  }

  public final void cacheBlurSteps(Bitmap source, Bitmap[] blurredSteps) {
    for (Bitmap blurred : blurredSteps) {
      blurredSet.add(blurred);
      blurSourceMap.put(blurred, source);
    }
    // Precondition: blurredSteps is non-empty. Every step maps back to its source, one cache
    // keeps the last step and the other keeps the whole array. The LruCaches count entries,
    // holding 4 and 3. The weak maps drop bitmaps that are no longer referenced.
    bitmapCache4.put(source, blurredSteps[blurredSteps.length - 1]);
    bitmapCache2.put(source, blurredSteps);
  }

  public final RoundedBitmapDrawable createRoundedPreview(Bitmap iconBitmap, int referenceWidth) {
    Resources resources = getResources();
    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, iconBitmap);
    // The corner radius scales with the bitmap width against the reference width. For example,
    // radius 20 with a 96 px bitmap and reference 192 gives 10. The max(1, …) guards against
    // division by zero.
    float radius = computeCornerRadius() * iconBitmap.getWidth() / Math.max(1, referenceWidth);
    drawable.setCornerRadius(radius);
    drawable.setAntiAlias(true);
    return drawable;
  }

  public final void refreshHomeWidgets() {
    if (rootLayout != null) {
      if (getSharedPreferences("appearance", 0).getBoolean("home_widgets", false)) {
        // The widget row is built once and later only updated.
        LinearLayout existing = homeWidgetLayout;
        // A widget added, deleted or resized in Settings since has the row built again.
        if (existing != null && !LauncherUtils.matchesSavedWidgets(this, existing)) {
          ((ViewGroup) existing.getParent()).removeView(existing);
          existing = homeWidgetLayout = null;
        }
        if (existing == null) {
          float density = this.density;
          ArrayList<MenuItem> list = LauncherUtils.getHomeWidgets(this);
          LinearLayout container = new LinearLayout(this);
          container.setOrientation(0);
          container.setGravity(17);
          container.setFocusable(false);
          float totalWidth = 0.0F;
          for (MenuItem widget : list) {
            // Span 1 takes 330 units and any other span takes 220, each plus 16 of
            // margin. Over 900 units the whole row scales down. For example, 330 +
            // 3×220 plus 64 margin is 1054, so scale is about 0.85.
            totalWidth += (float) ((widget.size == 1 ? 330 : 220) + 16);
          }
          float scale = totalWidth > 900.0F ? 900.0F / totalWidth : 1.0F;
          for (MenuItem item : list) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(1);
            card.setGravity(16);
            int pad = Math.round(16.0F * density);
            card.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(1713381414);
            background.setCornerRadius(24.0F * density);
            background.setStroke(Math.round(1.2F * density), 1157627903);
            card.setBackground(background);
            card.setTag(item);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                Math.round((item.size == 1 ? 330 : 220) * scale * density), Math.round(124.0F * density));
            cardParams.leftMargin = cardParams.rightMargin = Math.round(8.0F * scale * density);
            container.addView(card, cardParams);
            // Each card gets three lines, and the middle one is the large one.
            for (int line = 0; line < 3; line++) {
              TextView text = new TextView(this);
              text.setTextColor(line == 1 ? -1 : -855638017);
              text.setTextSize(line == 1 ? 26.0F : 13.0F);
              text.setTypeface(line == 1 ? LauncherUtils.loadUiTypeface(this, 2) : LauncherUtils.loadUiTypeface(this, 1));
              text.setSingleLine(true);
              text.setEllipsize(TextUtils.TruncateAt.END);
              card.addView(text, new ViewGroup.LayoutParams(-1, -2));
            }
          }
          LauncherUtils.updateWidgetViews(this, container);
          homeWidgetLayout = container;
          // Gravity 81 is bottom and horizontally centered. The row attaches to
          // blurTarget when it exists, otherwise to the root.
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 81);
          params.bottomMargin = Math.round(this.density * 166.0F);
          ViewGroup host = this.blurTarget;
          (host == null ? rootLayout : host).addView(homeWidgetLayout, params);
        } else {
          LauncherUtils.updateWidgetViews(this, existing);
        }
        View recycler = this.recyclerView;
        // The row is visible only with the top row selected, no panel open and the grid
        // not shifted.
        boolean visible = !panelOpen && selectedIndex < gridColumns && recycler != null
            && recycler.getTranslationY() == 0.0F && activePanel == null;
        homeWidgetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return;
      }
      // Turning the preference off removes the row, so the next enable rebuilds it.
      View old = homeWidgetLayout;
      if (old != null) {
        ((ViewGroup) old.getParent()).removeView(homeWidgetLayout);
        homeWidgetLayout = null;
      }
    }
  }

  /**
   * This marks the launch as our own, so the next refresh neither treats the pause as a quick
   * return nor restores focus by row.
   */
  @Override
  public final void startActivity(Intent intent, Bundle options) {
    externalLaunch = true;
    super.startActivity(intent, options);
  }

  /**
   * This is true whenever pendingTitle is unset.
   */
  @Override
  public final boolean isSearchClear() {
    return pendingTitle == null;
  }

  /**
   * Slides a recents card upward off-screen, drops its package from the saved
   * recents order and asks the system to kill its background process.
   */
  public final void removeRecentCard(final View card, boolean focusNext) {
    final Object tag = card.getTag();
    // Only a card still inside bottomLayout and tagged with a HomeItem is removed; clearing
    // the tag next makes a second call on the same card return here, so one card is never
    // animated or un-recorded twice.
    if (card.getParent() != bottomLayout || !(tag instanceof HomeItem item)) return;
    card.setTag(null);
    hiddenViews.add(card);

    // Moves the card up by the full root height, far enough to leave the screen.
    int distance = rootLayout.getHeight();

    card.animate()
      .translationY(-distance)
      .alpha(0f)
      .setStartDelay(0)
      .setDuration(300)
      .setInterpolator(new DecelerateInterpolator(1.4f))
      .withEndAction(new ViewRemover(this, card, focusNext))
      .start();

    final String packageName2 = item.packageName;

    ArrayList recent2 = AppUsage.getRecentPackages(this);
    recent2.remove(packageName2);
    String order2 = TextUtils.join(",", recent2);
    SharedPreferences sp = getSharedPreferences("recents", 0);
    sp.edit()
      .putString("order", order2)
      .putLong("closed_" + packageName2, System.currentTimeMillis())
      .apply();
    // Any exception from the kill is swallowed, so the slide-out and the saved recents order
    // stand even when the process cannot be killed.
    try {
      ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      if (am != null) {
        am.killBackgroundProcesses(item.packageName);
      }
    } catch (Exception e) {
    }

    // Runs 900 ms later, well after the 300 ms slide ends.
    mainHandler.postDelayed(new MainActivityTask2(this, 9), 900L);
  }

  public final void openStandBy() {
    // Move focus off the clock before leaving.
    if (dimView != null && dimView.hasFocus()) {
      // Clamps the selection to the visible range, e.g. selectedIndex 9 with 6 items scrolls
      // to 5.
      focusRow(Math.min(Math.max(selectedIndex, 0), tileAdapter.visibleItems.size() - 1));
      // Scrolling may leave focus on the clock, so focus is cleared explicitly.
      if (dimView.hasFocus()) {
        dimView.clearFocus();
      }
    }
    if (cardController != null){
      cardController.run();
    }

    startActivity(new android.content.Intent(this, StandByActivity.class));
  }

  /**
   * Handles a shortcut or remapped action key.
   */
  public final void handleAction(String userAction) {
    // Any overlay, settings panel and pending work are closed before the action runs.
    hideOverlayView(); SettingsPanel panel = activePanel; if (panel != null) { panel.dismiss(null); }
    hideSidePanelAnimated(null);
    if (contentFrame != null && contentFrame.getVisibility() == View.VISIBLE) {
      // Dismiss any inline panel first.
      hideHomeSurface();
    }
    // The key is the text after the prefix: "tile:wifi" gives "wifi". Tiles without an action
    // do nothing.
    if (userAction.startsWith("tile:")) {
      String key = userAction.substring("tile:".length());
      Runnable action = createTile(key).action;
      if (action != null) { action.run(); }
    } else if ("cc_edit".equals(userAction)) {
      showControlCenter();
      mainHandler.postDelayed(new MenuActionTask(this, 23), 500);
    } else if ("cc".equals(userAction)) {
      // Open Control Center, then run a ladder of delayed follow-ups.
      showControlCenter();
      // Each follow-up receives its own delay: four runs at 200, 600, 1200 and 2800 ms.
      for (final int delay : new int[]{200, 600, 1200, 2800}) {
        mainHandler.postDelayed(new UiTaskRunnable(delay, 0, this), delay);
      }
    } else if ("weather".equals(userAction)) {
      showWeatherOverlay();
    } else if ("folder".equals(userAction)) {
      // Only the first folder in visible order opens; with no folder, nothing happens.
      for (int i = 0; tileAdapter != null && i < tileAdapter.visibleItems.size(); i++) {
        HomeItem it = tileAdapter.getItem(i);
        if (it != null && it.isFolder()) { showFolder(it, true); return; }
      }
    } else if ("hero".equals(userAction)) {
      focusFirstItem();
    } else if ("pill_status".equals(userAction)) {
      focusFirstTile();
    } else if ("pill_weather".equals(userAction)) {
      if (badgeView != null && isWeatherPillEnabled()) badgeView.requestFocus();
    } else if ("settings_glass".equals(userAction)) {
      showSettingsMenu();
    } else if ("settings_tvos".equals(userAction)) {
      float[] alphaVals = AppearancePrefs.ALPHA_LEVELS;
      // apply() updates the in-memory preferences at once, so the style is already readable
      // when the menu opens.
      getSharedPreferences("appearance", 0).edit().putString("settings_style", "hume").apply();
      showSettingsMenu();
    } else {
      showSettingsMenu();
    }
  }

  /**
   * Crops {@code src} to the on-screen rectangle of {@code anchor} within
   * {@link #rootLayout} and applies a blurred backdrop to {@code target}.
   */
  public final void blurRegionFor(View anchor, Anchor target, Bitmap src, long generation) {
    if (anchor == null || target == null || anchor.getWidth() == 0 || anchor.getHeight() == 0) return;
    Rect rect = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
    rootLayout.offsetDescendantRectToMyCoords(anchor, rect);
    // Clamps the anchor's rectangle to rootLayout's bounds; the liquid glass branch crops src
    // with these coordinates directly. A rectangle from -20 to 180 becomes 0 to 180, so w is
    // 180.
    int top = Math.max(0, rect.top);
    int left = Math.max(0, rect.left);
    int bottom = Math.min(rootLayout.getHeight(), rect.bottom);
    int right = Math.min(rootLayout.getWidth(), rect.right);
    int w = right - left;
    int h = bottom - top;
    // Regions narrower or shorter than 4 px are skipped.
    if (w < 4 || h < 4) return;
    try {
      Anchor t = target;
      if (AppearancePrefs.isLiquidGlass(this)) {
        t.setBitmap(null);
        Bitmap region = Bitmap.createBitmap(src, left, top, w, h);
        t.setGlassEnabled(true);
        // Quarter-scale copy, never below 4 px per side: 400x120 becomes 100x30, and 12x8
        // becomes 4x4.
        Bitmap small = Bitmap.createScaledBitmap(region, Math.max(4, region.getWidth() / 4), Math.max(4, region.getHeight() / 4), true);
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        BitmapBlurer.blur(out, 2, 0.92f);
        t.setBitmap(out);
      } else {
        t.setGlassEnabled(false);
        RectF cropRect = new RectF(left, top, right, bottom);
        int wallW = src.getWidth();
        int wallH = src.getHeight();
        // This path passes the crop rectangle, the full source size and the generation to
        // the blur callback instead of cropping here.
        BitmapBlurer.blur(src, new FrameSource(this, target, cropRect, wallW, wallH, generation));
      }
    } catch (Throwable ignored) {
    }
  }

  /** Restores the hidden views and fades the recents panel out. */
  public final void dismissRecents() {
    // Views hidden for the recents screen are made visible again and forgotten before the
    // panel fades.
    for (final View v : (ArrayList<View>) loadQueue) v.setVisibility(View.VISIBLE);
    loadQueue.clear();
    restoreHomeState();
    // The drawer is also reset when it is closed but still offset from a cancelled animation.
    if (drawerOpen || (recyclerView != null && recyclerView.getTranslationY() != 0.0f)) {
      setHeroExpanded(false);
      if (recyclerView != null) {
        recyclerView.animate().cancel();
        recyclerView.setTranslationY(0.0f);
      }
    }
    // The running fade is cancelled first so two alpha animations do not compete.
    rootFrame.animate().cancel();
    rootFrame.animate().alpha(0f).setDuration(180)
      .setInterpolator(AppListAdapter.sPressInterpolator)
      .withEndAction(new ActivityTask(this, 25)).start();
    setDescendantFocusBlocked(true);
    focusRow(selectedIndex);
  }

  public final void hideRecents() {
    for (final View v : (ArrayList<View>) loadQueue) v.setVisibility(View.VISIBLE);
    loadQueue.clear();
    rootFrame.setVisibility(View.GONE);
    // The status bar shows only while the selection is in the first row, e.g. index 4 with 6
    // columns.
    setStatusBarVisible(selectedIndex < gridColumns, false);
    setDescendantFocusBlocked(true);
  }

  /**
   * Positions the bottom panel and bottom bar relative to the screen height
   * and the header, then updates the layout progress.
   */
  public final void layoutBottomBar() {
    // 1080 is the fallback height before rootLayout has been measured.
    int screenHeight = (rootLayout != null && rootLayout.getHeight() > 0)
      ? rootLayout.getHeight() : 1080;

    // With currentPage2 set, the boundary is measured up from the bottom edge; otherwise it is
    // a fixed 180 dp (360 px at density 2).
    int curBoundary = (currentPage2 > 0) ? screenHeight - currentPage2 : (int)(18f * 10 * density);
    int step = (int)(12 * density);

    if (bottomPanel != null) {
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomPanel.getLayoutParams();
      int btnTop = (bottomBar3 != null && bottomBar3.getHeight() > 0)
        ? bottomBar3.getBottom() : (int)(6 * 12 * density);
      int gapStart = (currentPage2 > 0) ? currentPage2 : (screenHeight - curBoundary);
      int gapCenter = (btnTop + gapStart) / 2;
      // Example at density 2, height 1080, currentPage2 0 and bottomBar3 not yet laid out:
      // curBoundary 360, step 24, btnTop 144, gapStart 720, gapCenter 432, so desired = 1080
      // - (88 + 432) - 24 = 536. minBottom is 80 + 360 - 24 = 416, so 536 is kept.
      int desired = (int) ((screenHeight - (44 * density + gapCenter)) - step);
      int minBottom = (int)(40 * density) + curBoundary - step;
      if (desired < minBottom) desired = minBottom;

      // 48 dp less the 12 dp step; 72 px at density 2.
      int desiredOffset = (int)(48 * density) - step;
      // Layout params are only reassigned when a value changed, because setLayoutParams
      // requests a new layout pass.
      if (lp.bottomMargin != desired || lp.leftMargin != desiredOffset) {
        lp.bottomMargin = desired;
        lp.leftMargin   = desiredOffset;
        bottomPanel.setLayoutParams(lp);
      }
    }

    if (bottomBar2 != null) {
      FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) bottomBar2.getLayoutParams();
      // Same example: 360 + 64 = 424 px.
      int desired2 = curBoundary + (int)(32 * density);
      if (lp2.bottomMargin != desired2) {
        lp2.bottomMargin = desired2;
        bottomBar2.setLayoutParams(lp2);
      }
    }

    if (bottomPanel != null && bottomBar2 != null && bottomBar != null) {
      updateLayoutProgress(baseOffset, baseOffset > 0);
    }
  }

  /**
   * Animates the header background with an alpha fade effect.
   *
   * @param show True to make the background opaque, false to make it transparent.
   */
  public final void animateReveal(boolean show) {
    // The animation starts from the current revealProgress, so reversing mid-fade continues
    // from the present value instead of jumping.
    revealAnimator = ValueAnimator.ofFloat(revealProgress, show ? 1.0f : 0.0f);
    revealAnimator.setDuration(350);
    revealAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
    revealAnimator.addUpdateListener(new ValueAnimatorListener(this, 3));

    // The end listener is attached only when hiding.
    if (!show) {
      revealAnimator.addListener(new MultiAnimatorListener(2, this));
    }
    revealAnimator.start();
  }

  // Updates memory info.
  public final void updateMemoryInfo() {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    if (am == null || rootFrame == null) return;

    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);

    long totalMem = mi.totalMem;
    long usedMem = totalMem - mi.availMem;

    // Bytes are divided by 2^30; 4294967296 bytes shows as "4.0 GB". Locale.US keeps '.' as
    // the decimal separator.
    double usedGB = (double)usedMem / (1024 * 1024 * 1024);
    double totalGB = (double)totalMem / (1024 * 1024 * 1024);

    TextView label = findViewById(R.id.recentsRamText);
    label.setText(getString(R.string.ram_usage,
      String.format(Locale.US, "%.1f GB", usedGB),
      String.format(Locale.US, "%.1f GB", totalGB)));

    View track = findViewById(R.id.recentsRamTrack);
    View fill = findViewById(R.id.recentsRamFill);
    // Posted so the track has been measured before the fill is sized from it.
    track.post(new DelayedTask(track, usedMem, mi, fill));
  }

  /**
   * Shows or hides the app switcher and sizes it to fit between the weather
   * badge and the clock, either centred or start-aligned depending on the
   * "switcher_pos" setting.
   */
  public final void layoutSwitcher() {
    if (imageLoader == null || dimView == null) return;
    // The switcher is hidden when disabled or when it has no apps.
    boolean wantOn = AppearancePrefs.isShowEnabled(this, "app_switcher")
      && !imageLoader.apps.isEmpty();
    imageLoader.setVisibility(wantOn ? View.VISIBLE : View.GONE);
    if (!wantOn) {
      return;
    }
    int switcherBadge = getIconSize();
    int margin = (int)(12 * density);
    int endGap = (int)(45 * density);
    int screenW = getResources().getDisplayMetrics().widthPixels;
    // Right edge of the weather badge.
    int weatherRight = endGap;
    // The weather badge only pushes the switcher right while blurFrame is visible; an open
    // menu adds one more icon plus 10 dp.
    if (blurFrame != null && blurFrame.getVisibility() == View.VISIBLE) {
      weatherRight += (badgeView != null && badgeView.getLayoutParams() != null
          && badgeView.getLayoutParams().width > 0)
        ? badgeView.getLayoutParams().width : switcherBadge;
      if (isMenuOpen()) weatherRight += switcherBadge + (int)(10 * density);
    }
    // 150 dp stands in for the clock's width before it is measured.
    int clockW = dimView.getWidth() > 0
      ? dimView.getWidth() : (int)(150 * density);
    int minClockLeft = screenW - endGap - clockW;

    boolean centered = getSharedPreferences("appearance", 0).getInt("switcher_pos", 0) == 0;
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageLoader.getLayoutParams();

    int finalW;
    if (centered) {
      int centerX = screenW / 2;
      int grabPx = weatherRight + margin;
      int maxSpaceToClock = minClockLeft - margin;
      // The smaller distance from screen centre to either obstacle, doubled, keeps the
      // centred switcher symmetric. At 1920 px wide and density 2, with weatherRight 338 and
      // a 300 px clock: grabPx 362, maxSpaceToClock 1506, headroom min(598, 546) = 546,
      // finalW min(1200, 1092) = 1092.
      int headroom = Math.min(centerX - grabPx, maxSpaceToClock - centerX);
      finalW = Math.min((int)(600 * density), headroom * 2);
      lp.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
      lp.leftMargin = 0;
    } else {
      int maxSwitcherListWidth = (int)(600 * density);
      int start = weatherRight + margin;
      finalW = Math.min(maxSwitcherListWidth, minClockLeft - margin - start);
      lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
      lp.leftMargin = start - endGap;
    }
    lp.topMargin = (int)(-2 * density);
    imageLoader.setLayoutParams(lp);
    RecentAppsStrip switcher = imageLoader;
    // The width handed to the switcher is never below three icons, even when the free space
    // works out smaller or negative.
    int maxWidth = Math.max(finalW, switcherBadge * 3);
    switcher.viewHeight = switcherBadge;
    switcher.viewWidth = maxWidth;
    switcher.centered = centered;
    switcher.updateLayout();
    switcher.requestLayout();
    switcher.invalidate();
  }

  // Connect Adb.
  public final void connectAdb(SettingsPanel parentPanel, final String address, final String message, final boolean isRename) {
    Toast.makeText(this, "Connecting to " + address + "…", Toast.LENGTH_SHORT).show();
    AdbHelper.execAdbCommand(this, message, new ConnectionCallback(this, address, isRename, parentPanel));
  }

  /** Called on the main thread with a blurred wallpaper. */
  public final void onWallpaperLoaded(Bitmap bitmap, long generation) {
    // Nothing is applied before rootLayout has a width.
    if (bitmap == null || rootLayout == null || rootLayout.getWidth() == 0) return;
    Bitmap source;
    // Liquid glass crops the full-size bitmap; the other style works from a thumbnail.
    if (AppearancePrefs.isLiquidGlass(this)) {
      source = bitmap;
    } else {
      source = makeThumbnail(bitmap);
    }
    // Applies the blur per target.
    blurRegionFor(dimView, currentTile, source, generation);
    blurRegionFor(blurFrame, appearance, source, generation);
    blurRegionFor(menuLayer, blurCallback, source, generation);
    if (!AppearancePrefs.isLiquidGlass(this)) {
      // The background prefers getBackgroundBitmap() and falls back to the delivered bitmap.
      applyBlurredWallpaper(makeThumbnail(getBlurSource() != null ? getBlurSource() : bitmap), generation);
    }
  }

  /** Dismisses any launcher-local overlay; returns true if one was visible. */
  public final boolean hideMenuOverlay() {
    // menuOverlay is cleared before the fade starts, so a repeat call during the 150 ms fade
    // returns false instead of animating the same overlay again.
    FrameLayout overlay = menuOverlay;
    if (overlay == null) return false;
    menuOverlay = null;
    overlay.setClickable(false);
    overlay.animate().cancel();
    // Only the overlay's second child gets the exit animation.
    if (overlay.getChildCount() > 1) ViewAnimations.animateOut(overlay.getChildAt(1), null);
    overlay.animate().alpha(0f).setDuration(150)
        .setInterpolator(AppListAdapter.sPressInterpolator)
        .withEndAction(new Callback2(this, overlay, 22)).start();
    View anchor = anchorView;
    anchorView = null;
    // Focus returns to the anchor only if it is still in the window.
    if (anchor != null && anchor.isAttachedToWindow()) anchor.requestFocus();
    return true;
  }

  public final Intent buildLaunchIntent() {
    // An empty category gives no intent.
    Intent mainIntent = category.isEmpty() ? null
      : getPackageManager().getLeanbackLaunchIntentForPackage(category);
    String channelId = getChannelId();
    // The passthrough channel intent is built only when the package has a Leanback launch
    // intent and a channel id exists; it is limited to that package. Otherwise the launch
    // intent, possibly null, is returned.
    if (mainIntent != null && channelId != null) {
      return new Intent(Intent.ACTION_VIEW)
        .setDataAndType(TvContract.buildChannelUriForPassthroughInput(channelId),
                TvContract.Channels.CONTENT_ITEM_TYPE)
        .setPackage(category);
    }
    return mainIntent;
  }

  /**
   * Sizes the top weather badge to the clock: same width, same height.
   * Minimal status mode caps the width.
   */
  public final void layoutWeather() {
    if (badgeView == null || blurFrame == null) return;
    boolean wantOn = AppearancePrefs.isShowEnabled(this, "weather_city");
    int badgeHeight = getIconSize();
    int allotted = (dimView != null && dimView.getWidth() > 0)
      ? dimView.getWidth() : (int)(124 * density);
    if (AppearancePrefs.isStatusMinimal(this)) allotted = Math.min(allotted, (int)(150 * density));
    // With the city hidden the badge is a square of icon size; minimal status mode caps the
    // clock-matched width at 150 dp.
    int weatherWidth = wantOn ? allotted : badgeHeight;


    ViewGroup.LayoutParams labelParams = badgeView.getLayoutParams();
    if (labelParams != null
        && (labelParams.width != weatherWidth || labelParams.height != badgeHeight)) {
      labelParams.width = weatherWidth;
      labelParams.height = badgeHeight;
      badgeView.setLayoutParams(labelParams);
    }

    ViewGroup.LayoutParams badgeParams = blurFrame.getLayoutParams();
    if (badgeParams != null
        && (badgeParams.width != weatherWidth || badgeParams.height != badgeHeight)) {
      badgeParams.width = weatherWidth;
      badgeParams.height = badgeHeight;

      blurFrame.setLayoutParams(badgeParams);
    }
    badgeView.invalidate();
    // The switcher is laid out after the badge because its position depends on the badge
    // width.
    updateShufflePill();
    layoutSwitcher();
  }

  /**
   * Fades out the overlay and brings the top pills back; returns true if the
   * overlay was visible.
   */
  public final boolean hideOverlayView() {
    View overlay = overlayView;
    // Returns false when there is no overlay or it is not visible.
    if (overlay == null || overlay.getVisibility() != View.VISIBLE) return false;
    overlay.animate().cancel();
    ViewPropertyAnimator animator = overlay.animate().alpha(0f).setDuration(220);
    PathInterpolator pressInterpolator = AppListAdapter.sPressInterpolator;
    animator.setInterpolator(pressInterpolator).withEndAction(new ActivityTask(this, 24)).start();
    if (listAdapter != null) {
      listAdapter.animate().cancel();
      // A hardware layer is used while the view slides.
      listAdapter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      listAdapter.animate().translationY(-10f * density).setDuration(220)
        .setInterpolator(pressInterpolator).start();
    }
    collapseShift();
    if (blurFrame != null) {
      blurFrame.animate().cancel();
      blurFrame.animate().alpha(1f).setDuration(220)
        .setInterpolator(pressInterpolator).start();
    }
    if (badgeView != null) {
      badgeView.animate().cancel();
      badgeView.animate().alpha(1f).setDuration(220)
        .setInterpolator(pressInterpolator).start();
    }
    return true;
  }

  public final void runRefreshTask(RefreshTask request) {
    // Refreshes run one at a time on a single background thread, in submission order.
    backgroundExecutor3.execute(new Callback2(this, request, 15));
  }

  /** Saves a single-key remap and confirms it with a toast. */
  public final void saveRemap(int sourceKeyCode, String targetAction) {
    // Stored per key code, e.g. key code 23 under "k23".
    getSharedPreferences("remaps", 0).edit()
      .putString("k" + sourceKeyCode, targetAction).apply();
    LauncherUtils.ensureAccessibilityEnabled(this);
    Handler handler = mainHandler;
    handler.postDelayed(new ActivityTask(this, 11), 2_000);
    Toast.makeText(this, getString(R.string.remap_saved,
      LauncherUtils.keyCodeToLabel(sourceKeyCode),
      LauncherUtils.describeRemapAction(this, targetAction)), Toast.LENGTH_SHORT).show();
    handler.postDelayed(new ActivityTask(this, 12), 260);
  }

  /** Sets the network label to offline, ethernet, the Wi-Fi SSID or the generic Wi-Fi name. */
  public final void updateNetworkLabel() {
    String label = getString(R.string.wifi);
    try {
      ConnectivityManager connectivity = (ConnectivityManager) getSystemService("connectivity");
      String ssid = null;
      NetworkCapabilities networkCapabilities;
      // API 23 and up ask for the active network directly. Older versions scan all networks
      // for one whose type matches the active one, and the last match wins.
      if (connectivity != null && Build.VERSION.SDK_INT >= 23) {
        Network activeNetwork = connectivity.getActiveNetwork();
        if (activeNetwork != null) {
          networkCapabilities = connectivity.getNetworkCapabilities(activeNetwork);
        } else {
          networkCapabilities = null;
        }
      } else if (connectivity != null) {
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        Network[] allNetworks = connectivity.getAllNetworks();
        int length = allNetworks.length;
        networkCapabilities = null;
        for (int index = 0; index < length; index++) {
          Network network = allNetworks[index];
          NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
          if (activeNetworkInfo != null && networkInfo != null
              && networkInfo.getType() == activeNetworkInfo.getType()) {
            networkCapabilities = connectivity.getNetworkCapabilities(network);
          }
        }
      } else {
        networkCapabilities = null;
      }
      if (networkCapabilities == null) {
        label = getString(R.string.offline);
      } else if (networkCapabilities.hasTransport(3)) {
        label = getString(R.string.ethernet);
      } else if (networkCapabilities.hasTransport(1)) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
        WifiInfo connectionInfo;
        if (wifiManager != null) {
          connectionInfo = wifiManager.getConnectionInfo();
        } else {
          connectionInfo = null;
        }
        if (connectionInfo != null) {
          ssid = connectionInfo.getSSID();
        }
        if (ssid != null) {
          // SSIDs come back wrapped in double quotes.
          String cleaned = ssid.replace("\"", "").trim();
          // Rejects the "<unknown ssid>" placeholder, and "0x", rather than showing them
          // as names.
          if (!cleaned.isEmpty() && !cleaned.contains("unknown") && !cleaned.equals("0x")) {
            label = cleaned;
          }
        }
      }
    } catch (Exception e) {}
    networkLabel = label;
    // The Wi-Fi popup and the Control Center read the label under this name.
    wifiName = label;
  }

  public final void addInputRow(int iconId, String title, String status, boolean showDot, Runnable action) {
    LayoutInflater layoutInflater = getLayoutInflater();
    LinearLayout layout = inputRowContainer;
    int visible = 0;
    View view = layoutInflater.inflate(R.layout.item_input, layout, false);
    view.setId(View.generateViewId());
    // Left and right point back at the row itself, so the D-pad cannot leave the list
    // sideways.
    view.setNextFocusLeftId(view.getId());
    view.setNextFocusRightId(view.getId());
    // Only the first row sends focus up to the avatar.
    if (inputRowContainer.getChildCount() == 0) {
      view.setNextFocusUpId(R.id.ccAvatar);
    }
    View icon = view.findViewById(R.id.icon);
    view.setOnFocusChangeListener(new FocusScaleListener(icon, 0));
    ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
    TextView titleView = (TextView) view.findViewById(R.id.title);
    titleView.setText(title);
    titleView.setTypeface(LauncherUtils.loadUiTypeface(this, 1));
    TextView statusView = (TextView) view.findViewById(R.id.status);
    statusView.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
    statusView.setText(status == null ? "" : status);
    statusView.setVisibility(status == null ? 8 : 0);
    view.findViewById(R.id.dot).setVisibility(!showDot ? 8 : visible);
    // Rows without an action stay focusable so D-pad navigation can pass through them.
    if (action == null) {
      view.setFocusable(true);
    } else {
      view.setOnClickListener(new ListenerAction(action, 1));
    }
    inputRowContainer.addView(view);
  }

  public final void confirmDeleteFolder(String folderName, Runnable onDelete) {
    new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
        .setTitle(getString(R.string.delete_folder) + ": " + folderName)
        .setMessage(R.string.delete_folder_note)
        .setPositiveButton(R.string.delete_folder, new DialogAction(1, onDelete))
        .setNegativeButton(android.R.string.cancel, null).show();
  }

  public final void scheduleDepthRefresh() {
    Handler handler = this.handler;
    ScheduledTickTask task = depthTask;
    // Any pending refresh is removed first, so repeated calls never stack up timers.
    handler.removeCallbacks(task);
    if (active) {
      Bitmap cached = WallpaperHelper.cachedBitmap;
      // Refresh is rescheduled only while active, depth display is on and the source
      // supports depth. The default 300 gives 300000 ms; a stored 5 is raised to 15000 ms.
      if (getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false)
          && WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(this))) {
        // Interval is stored in seconds, at least 15
        handler.postDelayed(task,
            Math.max(15, getSharedPreferences("appearance", 0).getInt("wp_depth_interval", 300)) * 1000L);
      }
    }
  }

  /** Returns the cached wallpaper bitmap for the current size, or starts loading it and returns null. */
  public final Bitmap loadWallpaperBitmap() {
    if (blurTarget != null) {
      Bitmap cached = WallpaperHelper.cachedBitmap;
      if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
        ActivityUiTask onLoaded = new ActivityUiTask(this, 15);
        if (WallpaperHelper.getWallpaper(this) == 503) {
          OnlineWallpapers.refreshAsync(this, false, onLoaded);
        }
        int width = BannerUtils.alignSize(blurTarget.getWidth());
        int scaledWidth = BannerUtils.alignSize(blurTarget.getWidth());
        // Height is scaled to keep the frame's aspect ratio at the aligned width. For
        // example, a 1920x1080 frame whose width aligns to 1280 gives 1080 * 1280 / 1920 =
        // 720. The max(1, ...) guards keep a zero-sized frame from dividing by zero or
        // giving height 0.
        int height = Math.max(1, blurTarget.getHeight() * scaledWidth / Math.max(1, blurTarget.getWidth()));
        if (width > 0 && height > 0) {
          Context applicationContext = getApplicationContext();
          int source;
          String key;
          // Checking the cache and claiming pendingKey under one lock means two callers
          // asking for the same key start only one load. The second caller gets null.
          synchronized (WallpaperHelper.class) {
            source = WallpaperHelper.getWallpaper(applicationContext);
            key = WallpaperHelper.getCacheKey(applicationContext, source, width, height);
            // A cache hit counts only while the cached bitmap is not recycled.
            // Otherwise the bitmap is loaded again.
            if (key.equals(WallpaperHelper.cachedKey)) {
              Bitmap bitmap = WallpaperHelper.cachedBitmap;
              if (bitmap != null && !bitmap.isRecycled()) {
                return WallpaperHelper.cachedBitmap;
              }
            }
            // Already loading this size
            if (key.equals(WallpaperHelper.cachedSignature)) {
              return null;
            }
            WallpaperHelper.cachedSignature = key;
          }
          // The load starts outside the lock, and this call always returns null.
          // onLoaded is handed to the task.
          WallpaperHelper.executor.execute(new WallpaperTask(applicationContext, source, width, height, key, onLoaded));
          return null;
        }
      }
    }
    return null;
  }

  public final void addPopupRow(LinearLayout layout, PopupWindow window, int iconId, String title, int state, Runnable action) {
    View view = getLayoutInflater().inflate(R.layout.item_input, layout, false);
    // Focus wiring and scale-on-focus are only applied in D-pad mode.
    if (dpadMode) {
      view.setId(View.generateViewId());
      view.setNextFocusLeftId(view.getId());
      view.setNextFocusRightId(view.getId());
      View icon = view.findViewById(R.id.icon);
      view.setOnFocusChangeListener(new FocusScaleListener(icon, 1));
    }
    ImageView iconView = (ImageView) view.findViewById(R.id.icon);
    // Clearing the tint lets the drawable show its own colors.
    iconView.setImageTintList(null);
    iconView.setImageDrawable(getIconDrawable(iconId));
    iconView.getLayoutParams().width = (int) (density * 28.0F);
    iconView.getLayoutParams().height = (int) (density * 28.0F);
    ((TextView) view.findViewById(R.id.title)).setText(title);
    TextView statusView = (TextView) view.findViewById(R.id.status);
    View dot = view.findViewById(R.id.dot);
    // 0: connected, 2: not connected, otherwise no status
    if (state == 0) {
      statusView.setText(R.string.connected);
      dot.setVisibility(View.VISIBLE);
    } else if (state == 2) {
      statusView.setText(R.string.not_connected);
      dot.setVisibility(View.GONE);
    } else {
      statusView.setVisibility(View.GONE);
      dot.setVisibility(View.GONE);
    }
    view.setOnClickListener(new PopupDismissListener2(this, action, window));
    layout.addView(view);
  }

  public final void confirmRemoveLauncher(SettingsPanel panel, boolean revokeAdb) {
    // Labels, icons and actions are parallel arrays. "Keep as it is" has a null action, so it
    // only closes the dialog.
    showChoiceMenu(revokeAdb ? "Revoke all ADB rights?" : "Remove as default launcher?",
        revokeAdb
        ? "Revokes the adb-granted rights: system settings, usage access, display over other apps, notification access, TV listings, photos, Bluetooth and Wi-Fi name. Also switches off the Accessibility service, Autostart and Device Administrator. Stops working: Accessibility Home/remaps, Recent Apps, Private DNS and brightness via adb, start on boot, Notifications in Control Center. Android may restart the launcher."
        : "tvOS stops being the Home app, so the Home button asks which launcher to use. Also switches off the Accessibility service, Autostart and Device Administrator so nothing keeps tvOS in charge or blocks uninstalling. Your settings stay; to come back use \"Set tvOS as the default launcher\".",
        new String[]{"Keep as it is", revokeAdb ? "Revoke" : "Remove"},
        new int[]{R.drawable.ic_setup, R.drawable.ic_delete},
        new Runnable[]{null, new BootToggleAction(this, panel, revokeAdb, 6)});
  }

  /** Moves the selected item by dx columns and dy rows, in the open folder or on the home screen. */
  public final void moveSelectedItem(int dx, int dy) {
    if (pendingTitle != null) {
      View folder = contentFrame;
      // Folder reordering applies only while the folder view is visible and a folder name is
      // set.
      if (folder != null && folder.getVisibility() == View.VISIBLE && activeSource != null) {
        List list = (List) LauncherUtils.loadFolders(this).get(activeSource);
        // The folder holds package names; pendingTitle is the tile's key ("package/.Activity").
        String moved = ComponentName.unflattenFromString(pendingTitle).getPackageName();
        if (list != null && !list.isEmpty()) {
          int from = list.indexOf(moved);
          if (from >= 0) {
            // Target index is from + dx + dy * columnCount. For example, with 6
            // columns, from 7 and dy -1 the target is 1. Nothing stops a horizontal
            // move at a row edge: from 5 with dx +1 lands on 6, the start of the next
            // row.
            int to = dy * columnCount + (dx + from);
            // Moves outside the list, and moves onto the same slot, are ignored.
            if (to >= 0 && to < list.size() && to != from) {
              String folderName = activeSource;
              String packageName = moved;
              LinkedHashMap map = LauncherUtils.loadFolders(this);
              List entries = (List) map.get(folderName);
              if (entries != null) {
                int current = entries.indexOf(packageName);
                if (current >= 0 && to >= 0 && to < entries.size() && current != to) {
                  // Remove-then-insert shifts the items between the two slots by
                  // one. Only the whole map can be saved, so the map is loaded
                  // again here.
                  entries.add(to, (String) entries.remove(current));
                  LauncherUtils.saveFolders(this, map);
                  // The home's folder tile (which showFolder fills the folder from) takes the new order.
                  tileAdapter.reloadApps();
                }
              }
              AppListAdapter adapter = cachedShelves;
              if (adapter != null) {
                // Filled as showFolder fills it, with the folder's items in their new order
                // (reloadApps would fill it with the home list).
                adapter.visibleItems.add(to, adapter.visibleItems.remove(adapter.indexOfPackage(pendingTitle)));
                adapter.notifyDataSetChanged();
              }
              View grid = this.appsList;
              if (grid != null) {
                // Posted so it runs after the reload has reached the grid. The
                // method returns only when the grid exists.
                grid.post(new UiTaskRunnable(to, 3, this));
                return;
              }
            }
          }
        }
      } else {
        int position = this.tileAdapter.indexOfPackage(pendingTitle);
        if (position >= 0) {
          // Indexes below gridColumns are the top row. Here dx moves within the row and
          // dy > 0 unpins the app. dy < 0 does nothing. Without favourites there is no
          // top row: the grid starts with the other apps (as in handleDpadMove).
          if (position < gridColumns && this.tileAdapter.userFolders.size() > 0) {
            // Item is in the top row
            if (dx != 0) {
              moveListItem(position, dx);
              return;
            }
            if (dy > 0) {
              // Favourites hold package names; pendingTitle is the tile's key.
              LauncherUtils.removeFavourite(this, this.tileAdapter.getItem(position).packageName);
              this.tileAdapter.reloadApps();
              this.appGrid.post(new ActivityUiTask(this, 27));
              return;
            }
          } else {
            AppListAdapter adapter = this.tileAdapter;
            String packageName = pendingTitle;
            int from = -1;
            if (packageName != null) {
              ArrayList items = adapter.visibleItems;
              for (int index = 0; index < items.size(); index++) {
                if (packageName.equals(((HomeItem) items.get(index)).getKey())) {
                  from = index;
                  break;
                }
              }
            }
            if (from >= 0) {
              // Same arithmetic as in folders, with gridColumns as the row width.
              // For example, with 6 columns, from 8 and dy 1 the target is 14.
              int to = gridColumns * dy + (dx + from);
              if (to >= 0 && to < this.tileAdapter.visibleItems.size()) {
                AppListAdapter target = this.tileAdapter;
                ArrayList items = target.visibleItems;
                if (from < items.size() && to >= 0 && to < items.size() && from != to) {
                  items.add(to, (HomeItem) items.remove(from));
                  ArrayList order = new ArrayList<>();
                  for (HomeItem item : (ArrayList<HomeItem>) items) {
                    order.add(item.getKey());
                  }
                  // The order is saved as the package names joined with commas,
                  // in the order the items now stand.
                  target.context.getSharedPreferences("app_order", 0).edit()
                      .putString("order", TextUtils.join(",", order)).apply();
                  // Rows are rebuilt before listeners are notified of the new
                  // order.
                  target.reloadApps();
                  target.notifyDataSetChanged();
                }
                this.appGrid.post(new ActivityUiTask(this, 28));
                return;
              }
              // Moving up past the first row pins the app to the top row
              if (to < 0 && dy < 0 && !pendingTitle.startsWith("folder:") && LauncherUtils.addFavourite(this, this.tileAdapter.getItem(from).packageName)) {
                this.tileAdapter.reloadApps();
                this.appGrid.post(new ActivityUiTask(this, 29));
              }
            }
          }
        }
      }
    }
  }

  /** Updates the blurred backdrop behind an open folder, falling back to the given color. */
  public final void updateBlurBackground(int fallbackColor) {
    Bitmap wallpaper;
    if (AppearancePrefs.isLiquidGlass(this)) {
      wallpaper = null;
    } else {
      wallpaper = captureWallpaper();
    }
    Bitmap snapshot;
    if (!AppearancePrefs.isLiquidGlass(this)) {
      View content = this.contentFrame;
      if (content != null && content.getWidth() > 0) {
        try {
          View source = this.contentFrame;
          // Downscale factor is width / 320, at least 1. A 1920-wide frame gives 6.
          snapshot = BitmapBlurer.captureView(source, Math.max(1, source.getWidth() / 320));
        } catch (Throwable e) {
          snapshot = null;
        }
      } else {
        snapshot = null;
      }
    } else {
      snapshot = null;
    }
    // With no snapshot and no wallpaper, the background is built synchronously on this thread.
    // Otherwise the blur runs asynchronously below.
    if (snapshot == null && wallpaper == null) {
      backgroundView2.setColorFilter(null);
      Bitmap background;
      resolve: {
        Bitmap cached;
        // In liquid glass mode a previously blurred background is reused, as long as it
        // has not been recycled.
        if (AppearancePrefs.isLiquidGlass(this) && (cached = blurredBitmap) != null && !cached.isRecycled()) {
          background = blurredBitmap;
        } else {
          View content = this.contentFrame;
          View source;
          if (content != null && content.getWidth() > 0) {
            source = this.contentFrame;
          } else {
            source = blurTarget;
          }
          if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
            boolean glass = AppearancePrefs.isLiquidGlass(this);
            int radius = 6;
            int downscale = scaledCount(glass ? 4 : 6);
            if (AppearancePrefs.isLiquidGlass(this)) {
              radius = Math.round(AppearancePrefs.getDefaultRatio() * 1);
            }
            // Glass mode dims with 0.78 and other modes with 0.6.
            float dim = AppearancePrefs.isLiquidGlass(this) ? Math.min(1.0F, 0.78000003F) : 0.6F;
            Bitmap small = BitmapBlurer.captureView(source, downscale);
            if (small != null) {
              BitmapBlurer.blur(small, radius, dim);
              // The blur is done on a downscaled snapshot, then scaled back up to
              // the source's full size.
              background = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
              break resolve;
            }
          }
          // Fallback chain: the wallpaper bitmap first, then the app adapter's cover
          // bitmap when there are apps. If neither exists, the view shows fallbackColor.
          Bitmap fallback = this.wallpaperBitmap;
          if (fallback == null) {
            AppListAdapter adapter = this.tileAdapter;
            if (adapter != null && adapter.visibleItems.size() > 0) {
              fallback = this.tileAdapter.getFirstIconBitmap();
            } else {
              fallback = null;
            }
          }
          if (fallback != null) {
            background = BitmapBlurer.blur(fallback, 10);
          } else {
            background = null;
          }
        }
      }
      backgroundView2.setAlpha(1.0F);
      backgroundView2.setImageDrawable(null);
      if (background != null) {
        backgroundView2.setImageBitmap(background);
        backgroundView2.setBackgroundColor(0);
      } else {
        backgroundView2.setBackgroundColor(fallbackColor);
      }
    } else {
      backgroundView2.setAlpha(1.0F);
      backgroundView2.setImageDrawable(null);
      // Opaque black backdrop while the blurred image is produced off the main thread.
      backgroundView2.setBackgroundColor(-16777216);
      // The filter multiplies each channel by 0x8E / 0xFF (about 0.56), darkening whatever
      // is shown.
      backgroundView2.setColorFilter(new LightingColorFilter(-7434610, 0));
      // A content snapshot takes precedence over the wallpaper. Both are blurred
      // asynchronously.
      if (snapshot != null) {
        BitmapTask3 task = new BitmapTask3(this, snapshot, 2);
        BLUR_EXECUTOR.execute(task);
      } else {
        BitmapBlurer.blurAsync(wallpaper, new SettingsPageBinder(this, 0));
      }
    }
  }

  /**
   * True while a settings panel exists, a popup is showing or the overlay flag is set.
   */
  public final boolean isOverlayOpen() {
    return settingsPanel != null || isPopupShowing() || overlayOpen;
  }

  // Members that callers use on MainActivity and that no piece declared, written from those
  // callers.

  /** Applies the dark or light setting now: the dark schedule, the theme caches and the shelves. */
  public final void applyDarkMode() {
    if (LauncherUtils.isDarkScheduleOn(this)) LauncherUtils.applyDarkSchedule(this);
    onThemeChanged();
    rebuildShelves();
    if (ccPanelView != null) updateThemeToggle(ccPanelView, true);
  }

  /**
   * Focuses the tile with the given key after the apps were reloaded; a null key, or a key no
   * longer on the grid, keeps the current selection, clamped to the last tile.
   */
  public final void applySelection(String key) {
    AppListAdapter adapter = this.tileAdapter;
    if (adapter == null || adapter.visibleItems.isEmpty()) return;
    int index = key != null ? adapter.indexOfPackage(key) : -1;
    if (index < 0) index = Math.min(Math.max(selectedIndex, 0), adapter.visibleItems.size() - 1);
    selectedIndex = index;
    focusRow(index);
  }

  /** Stops every hero animation that may still run, so the hero views keep their values. */
  public final void cancelHeroAnimations() {
    View[] views = {bottomPanel, actionBar, actionButton, titleView, subtitleView, headerView, headerView2, shelfView, logoImage, backgroundView};
    for (View view : views) {
      if (view != null) view.animate().cancel();
    }
    if (revealAnimator != null) revealAnimator.cancel();
    if (focusAnimator != null) focusAnimator.cancel();
  }

  /** The wallpaper or background bitmap that the blur is made from, or null while none exists. */
  public final Bitmap captureWallpaper() {
    return getBlurSource();
  }

  /** Closes every overlay above the home screen: the popup menu, the weather card and the control center. */
  public final void closeOverlays() {
    hideMenuOverlay();
    hideOverlayView();
    hideSidePanelAnimated(null);
  }

  /** True while the reading side panel (an article opened from the shelf) is shown. */
  public final boolean isSidePanelShowing() {
    return articleMode;
  }

  /** Closes the panel that set overlayOpen, then gives focus back to the view that had it. */
  public final void dismissPanel() {
    overlayOpen = false;
    SettingsPanel panel = this.settingsPanel;
    if (panel != null) {
      settingsPanel = null;
      panel.close();
    }
    dismissPopups();
    if (focusedView != null && focusedView.isAttachedToWindow()) focusedView.requestFocus();
  }

  /** Dismisses the popups registered through registerPopup that are still showing. */
  public final void dismissPopups() {
    for (Object ref : new ArrayList<>(pendingTasks)) {
      PopupWindow window = (PopupWindow) ((WeakReference) ref).get();
      if (window != null && window.isShowing()) window.dismiss();
    }
    pendingTasks.clear();
  }

  /** Hides what only lasts until the next screen: popups, the popup menu and the move hint. */
  public final void dismissTransientUi() {
    dismissPopups();
    hideMenuOverlay();
    if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
      hintView.animate().cancel();
      hintView.setAlpha(0.0F);
      hintView.setVisibility(View.GONE);
    }
  }

  /**
   * Ends a capture that produced no frame: a visible empty backdrop is faded out again, so no
   * transparent view is left over the home screen.
   */
  public final void finishBlur(boolean captured) {
    ImageView backdrop = this.backdropImage;
    if (captured || backdrop == null) return;
    if (backdrop.getDrawable() == null && backdrop.getVisibility() == View.VISIBLE) {
      backdrop.animate().cancel();
      backdrop.animate().alpha(0.0F).setDuration(160L).start();
    }
  }

  /** The passthrough (HDMI) input that the live TV package should open as a channel, or null. */
  public final String getChannelId() {
    String id = lastPassthroughInputId();
    return id != null ? id : findSystemTunerInputId();
  }

  /** The id of the last connected passthrough input, or null when there is none. */
  public final String lastPassthroughInputId() {
    TvInputManager manager = (TvInputManager) getSystemService(Context.TV_INPUT_SERVICE);
    if (manager == null) return null;
    String last = null;
    try {
      for (TvInputInfo info : manager.getTvInputList()) {
        if (info.isPassthroughInput() && manager.getInputState(info.getId()) != TvInputManager.INPUT_STATE_DISCONNECTED) {
          last = info.getId();
        }
      }
    } catch (Exception ignored) {
    }
    return last;
  }

  /**
   * True while a depth scene is the wallpaper: its bitmap is then shared with the scene
   * renderer, and hero and wallpaper refreshes wait until it is free.
   */
  public final boolean isBusy() {
    return depthEnabled && WallpaperHelper.isSceneWallpaper(WallpaperHelper.getWallpaper(this));
  }

  /** True while the control center overlay is shown. */
  public final boolean isControlCenterShowing() {
    View overlay = this.chromeFrame;
    return overlay != null && overlay.getVisibility() == View.VISIBLE;
  }

  /** True while a popup registered through registerPopup is showing. */
  public final boolean isPopupShowing() {
    for (Object ref : pendingTasks) {
      PopupWindow window = (PopupWindow) ((WeakReference) ref).get();
      if (window != null && window.isShowing()) return true;
    }
    return false;
  }

  /** True while standby mode shows its clock or wallpaper over the launcher. */
  public final boolean isStandbyActive() {
    return standbyMode;
  }

  /** True while the wallpaper for the current size is still being loaded. */
  public final boolean isWallpaperLoading() {
    return "wallpaper".equals(AppearancePrefs.getShelfContentMode(this)) && WallpaperHelper.cachedSignature != null;
  }

  /** True when the screen is wider than 16:9, so the background slides a longer way. */
  public final boolean isWideLayout() {
    View root = this.rootLayout;
    return root != null && root.getHeight() > 0 && root.getWidth() * 9 > root.getHeight() * 16;
  }

  /**
   * Opens an app tile. With animate, the launch is revealed from the tile's view; otherwise,
   * or when the tile has no view on screen, the app opens without that animation.
   */
  public final void launchApp(HomeItem item, boolean animate) {
    if (item == null) return;
    // A folder tile opens its folder in place, as the tile menu's Open does.
    if (item.isFolder()) {
      showFolder(item, animate);
      return;
    }
    View view = null;
    if (animate && tileAdapter != null && recyclerView != null) {
      int index = tileAdapter.indexOfPackage(item.getKey());
      RecyclerView.ViewHolder holder = index >= 0 ? recyclerView.findViewHolderForAdapterPosition(index) : null;
      if (holder != null) view = holder.itemView;
    }
    if (view != null) {
      onAppLaunch(item, view);
      return;
    }
    if (pendingTitle != null) {
      clearTitle();
      return;
    }
    if ("tvos.inputs".equals(item.packageName)) {
      showInputsPopup();
      return;
    }
    Intent intent = item.componentName != null
        ? new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER").setComponent(item.componentName)
        : getPackageManager().getLeanbackLaunchIntentForPackage(item.packageName);
    if (intent == null) intent = getPackageManager().getLaunchIntentForPackage(item.packageName);
    if (intent == null) {
      Toast.makeText(this, getString(R.string.cant_open, item.key), Toast.LENGTH_SHORT).show();
      return;
    }
    AppUsage.recordLaunch(this, item.packageName);
    externalLaunch = true;
    launchIntent(intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Loads the top shelf: the cached suggestions show at once, a fresh list is fetched on the
   * background executor, and the pages are rebuilt on the main thread. The callback, when
   * given, runs once the fresh list is in.
   */
  public final void loadTopShelf(Runnable callback) {
    shelfVersion = ShelfSuggestions.prefs(this).getInt("version", 0);
    ArrayList cached = ShelfSuggestions.loadCachedShelf(this, false);
    if (cached != null && !cached.isEmpty()) {
      // A cache younger than the refresh interval is shown without a fetch.
      pendingItems = toCardItems(cached);
      rebuildPages();
      if (callback != null) callback.run();
      return;
    }
    // One fetch at a time: rows asking for the shelf meanwhile wait for this one.
    if (topShelfLoading) return;
    topShelfLoading = true;
    final Context context = getApplicationContext();
    backgroundExecutor2.execute(() -> {
      ArrayList fetched;
      try {
        fetched = ShelfSuggestions.refreshShelf(context);
      } catch (Exception e) {
        // Nothing could be fetched: the last shelf, however old, is better than none.
        fetched = ShelfSuggestions.loadCachedShelf(context, true);
      }
      final ArrayList fresh = fetched;
      mainHandler.post(() -> {
        topShelfLoading = false;
        if (fresh != null && !fresh.isEmpty()) {
          pendingItems = toCardItems(fresh);
          rebuildPages();
        }
        if (callback != null) callback.run();
      });
    });
  }

  /** The top shelf's recommendations and news as hero cards, in shelf order. */
  public static ArrayList toCardItems(List media) {
    ArrayList cards = new ArrayList<>();
    for (Object entry : media) {
      cards.add(toCardItem((Media) entry));
    }
    return cards;
  }

  /** A copy of the bitmap scaled to at most 480 px wide, for blurring; small bitmaps are returned as they are. */
  public final Bitmap makeThumbnail(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 480) return bitmap;
    int height = Math.max(1, Math.round((float) (bitmap.getHeight() * 480) / bitmap.getWidth()));
    return Bitmap.createScaledBitmap(bitmap, 480, height, true);
  }

  /**
   * True when the bitmap is bright enough that white text on it needs the shadow: the mean
   * luminance of a sampled grid is above one half.
   */
  public final boolean needsShading(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) return false;
    int width = bitmap.getWidth(), height = bitmap.getHeight();
    double sum = 0;
    int count = 0;
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        int pixel = bitmap.getPixel((x * 2 + 1) * width / 16, (y * 2 + 1) * height / 16);
        sum += (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel)) / 255.0;
        count++;
      }
    }
    return sum / count > 0.5;
  }

  /** True when the status bar shows weather: the weather pill or the weather badge is on. */
  public final boolean needsWeather() {
    return shouldShowWeatherPill() || AppearancePrefs.isShowEnabled(this, "weather");
  }

  /** Opens the continue-watching row again, so its artwork is reloaded with the new art setting. */
  public final void openArtRow(int row) {
    artRowOpen = true;
    this.currentIndex = -1;
    onRowSelected(row);
  }

  /** Preloads a hero image into the thumbnail cache, so the next page shows it at once. */
  public final void preloadImage(String url) {
    if (url == null || url.isEmpty() || thumbnailCache.get(url) != null) return;
    // The same one-image preload that MainActivityTask 18 posts for the shelves.
    mainHandler.post(new ActionRunnable3(this, url, 1));
  }

  /** Shows the changed wallpaper or background: caches are dropped and the background is loaded again. */
  public final void refreshAppearance() {
    isWallpaperSet = false;
    onBackStateChanged();
  }

  /** Reloads the continue-watching shelves and shows the selected row again. */
  public final void refreshContinueWatching() {
    rowCache.evictAll();
    thumbnailCache.evictAll();
    rebuildShelves();
    int row = this.currentIndex;
    if (row >= 0) {
      this.currentIndex = -1;
      onRowSelected(row);
    }
  }

  /** Shows the hero panel and its page dots for the rebuilt pages (showPanel). */
  public final void refreshPageState() {
    showPanel();
  }

  /** Rebuilds the shelf for the current shelf style and reselects the row. */
  public final void refreshShelf() {
    shelves = null;
    rowCache.evictAll();
    onThemeChanged();
  }

  /** Frees what the launcher holds while it is not shown: image caches and blurred frames. */
  public final void releaseResources() {
    thumbnailCache.evictAll();
    bitmapCache.evictAll();
    rowCache.evictAll();
    logoCache.evictAll();
    WallpaperHelper.clearCache();
  }

  /** Resets the bottom panel: focus memory and the hero expansion are cleared. */
  public final void resetPanelState() {
    focusIndex = -1;
    if (checkingLayout) setHeroExpanded(false);
  }

  /** Scrolls the hero detail text back to its top. */
  public final void resetScroll() {
    if (scrollView != null) scrollView.scrollTo(0, 0);
  }

  /** Leaves the hero or idle mode and puts focus back on the selected tile. */
  public final void resetSelection() {
    isPaused = false;
    uiHandler.removeCallbacks(autoScrollRunnable);
    setHeroExpanded(false);
    AppListAdapter adapter = this.tileAdapter;
    if (adapter != null && !adapter.visibleItems.isEmpty()) {
      focusRow(Math.min(Math.max(selectedIndex, 0), adapter.visibleItems.size() - 1));
    }
  }

  /** Drops the shown online wallpaper, so the refresh that follows loads a new one. */
  public final void resetWallpaper() {
    WallpaperHelper.clearCache();
    isWallpaperSet = false;
  }

  /** Shows the home screen as it was before recents: the status bar follows the selected row. */
  public final void restoreHomeState() {
    setStatusBarVisible(selectedIndex < gridColumns, true);
    setDescendantFocusBlocked(true);
  }

  /** Sets the elevation of a view in dp. */
  public final void setElevation(View view, float elevationDp) {
    if (view != null) view.setElevation(elevationDp * density);
  }

  /** Shows or hides the given views; null entries are skipped. */
  public final void setViewsVisible(boolean visible, View... views) {
    for (View view : views) {
      if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /** The bitmap blur is skipped with reduced effects and on low-memory devices. */
  public final boolean shouldSkipBlur() {
    return AppearancePrefs.isLiquidGlass(this) || isLowRam();
  }

  /** The top shelf has no page: the hero panel and its page dots are hidden. */
  public final void showEmptyPage() {
    currentPage = 0;
    items = null;
    bottomBar2.setVisibility(View.GONE);
    bottomPanel.setVisibility(View.GONE);
  }

  /** Opens the launcher settings in the settings style that is set. */
  public final void showSettingsMenu() {
    if (activePanel != null) activePanel.close();
    showSettingsDialog();
  }

  /** Stops the shelf category refresh that is pending. */
  public final void stopCategoryUpdates() {
    mainHandler.removeCallbacks(hideRunnable);
    uiHandler.removeCallbacks(hideRunnable);
  }

  /** Styles the control center panel for the glass setting: glass or a plain dark card. */
  public final void styleControlCenter(View root) {
    float radius = 22.0F * density;
    if (AppearancePrefs.isLiquidGlass(this)) {
      applyRoundedBackground(root, radius);
    } else {
      GradientDrawable card = new GradientDrawable();
      card.setColor(0xF21C1C1E);
      card.setCornerRadius(radius);
      root.setBackground(card);
    }
    root.setClipToOutline(true);
  }

  /** Short animations are used on low-memory devices or when the system animations are off. */
  public final boolean useShortAnimation() {
    return isLowRam()
        || getSystemFloatSetting(this, "global", "animator_duration_scale") == 0.0F;
  }

  /** Stops the idle timers, so neither the idle clock nor the screensaver starts. */
  public final void stopIdleTimer() {
    handler.removeCallbacks(idleClockTask);
    handler.removeCallbacks(screensaverTask);
    if (clockTickPending) {
      clockTickPending = false;
      handler.removeCallbacks(clockTick);
    }
    isPaused = false;
  }

  /** Shows or hides the home chrome around the grid: the status bar and the full-screen hint. */
  public final void setChromeVisible(boolean visible) {
    setStatusBarVisible(visible || selectedIndex < gridColumns, true);
    updateFullHint(visible);
  }

  /** The colour picked in the background colour sliders is applied once the changes stop. */
  public final MainActivityTask colorApplyTask = new MainActivityTask(this, 23);
  /** Request numbers of the app previews in settings; a result is used only if it is the newest. */
  public int currentPreviewSeq;
  public int currentPreviewPosition;
  public int viewCounter;
  /** Number of domains done in the ad-block test. */
  public int focusRow;
  /** Raised while a settings row animates its focus colours. */
  public static boolean hasNetwork;
  /** True once the background has fully faded in, so the root no longer needs its black fill. */
  public boolean isRemapping;
  public ImageView statusAvatar;

  /** Refreshes the control center panel that is open: avatar, tile labels and tile states. */
  public final void populateControlPanel() {
    View panel = this.controlCenterView;
    if (panel != null) {
      refreshControlCenter(panel);
      updateControlCenterTiles();
      // An open Wi-Fi or Bluetooth page is built again with the new state.
      showCcSubpage();
    }
  }

  /** Clear all, once the cards have slid away: every card is dismissed (its process killed), then recents closes. */
  public final void onRootFrameShown() {
    for (int i = bottomLayout.getChildCount() - 1; i >= 0; i--) removeRecentCard(bottomLayout.getChildAt(i), false);
    dismissRecents();
  }

  /** Runs the launcher action that an intent left while the launcher was not ready. */
  public final void runPostedAction() {
    String action = launcherAction;
    launcherAction = null;
    if (action != null) handleAction(action);
  }

  /** Puts the hero card in its collapsed start state: hidden, with the open button and no page dots. */
  public final void setupHeroCard() {
    if (actionButton != null) actionButton.setText("\u25b6  Open");
    bottomPanel.setAlpha(0.0F);
    bottomPanel.setVisibility(View.GONE);
    bottomBar2.setVisibility(View.GONE);
    checkingLayout = false;
  }

  /** Turns on the remote-button service; when it cannot be turned on here, its settings open. */
  public final void startRemap() {
    LauncherUtils.ensureAccessibilityEnabled(this);
    if (!LauncherUtils.isAccessibilityEnabled(this)) openAccessibility();
  }

  /** Shows the software update rows, on the About page. */
  public final void showUpdateDialog() {
    new SettingsPanel(this).open2("About", new SettingsPageBinder(this, 7));
  }

  /** The last recent app was removed: recents has nothing left to show and closes. */
  public final void showEmptyState() {
    dismissRecents();
  }

  /** The root changed size: the status bar, the weather badge and the switcher are laid out again. */
  public final void onLayoutChanged() {
    layoutBottomBar();
    layoutWeather();
    layoutSwitcher();
  }

  /** True while the control center or a side panel animates, or the hero reveal runs. */
  public final boolean isPanelAnimating() {
    return controlCenterAnimating || animatingOut || (revealAnimator != null && revealAnimator.isRunning());
  }

  /** True while the background crossfade or the hero reveal is running. */
  public final boolean isTransitioning() {
    return (fadeAnimator != null && fadeAnimator.isRunning())
        || (revealAnimator != null && revealAnimator.isRunning());
  }

  /** Drops the artwork cached for the shelves and shows the selected row with new artwork. */
  public static void refreshArtCache(MainActivity activity) {
    activity.thumbnailCache.evictAll();
    activity.logoCache.evictAll();
    activity.refreshContinueWatching();
  }

  /** The open folder is closed and the tiles are reloaded, so a hidden or moved app shows its new place. */
  public final void refreshDrawer() {
    hideHomeSurface();
    refreshTiles();
  }

  /**
   * Shows the wallpaper as it is set now: the cached bitmap is reloaded for the current size
   * and crossfaded in, and the blurred backdrops are made again from it.
   */
  public final void refreshWallpaper() {
    isWallpaperSet = false;
    WallpaperHelper.clearCache();
    if ("wallpaper".equals(AppearancePrefs.getShelfContentMode(this))) {
      Bitmap loaded = loadWallpaperBitmap();
      if (loaded != null) crossfadeBackground(loaded, 0);
    } else {
      onBackStateChanged();
    }
  }

  /** Fetches the online wallpaper list again; the wallpaper is refreshed once it is in. */
  public final void refreshWallpapers() {
    OnlineWallpapers.refreshAsync(this, true, new MainActivityTask(this, 23));
  }

  /** The older grid layout has a plain RecyclerView instead of the fading HomeGrid. */
  public final boolean isLegacyLayout() {
    return !(recyclerView instanceof HomeGrid);
  }
}
