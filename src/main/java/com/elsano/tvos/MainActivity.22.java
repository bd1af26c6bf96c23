package com.elsano.tvos;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.FocusScaleListener;
import unnamed.WallpaperTask;
import unnamed.BitmapBlurer;
import unnamed.UiTaskRunnable;
import unnamed.ListenerAction;
import unnamed.LauncherUtils;
import unnamed.MainActivityTask;
import unnamed.HomeUtils;
import unnamed.ArgumentList;
import unnamed.BannerUtils;
import unnamed.SettingsPanel;
import unnamed.WallpaperHelper;
import unnamed.BootToggleAction;
import unnamed.HomeItem;
import unnamed.Anchor;
import unnamed.ItemListener;
import unnamed.AppListAdapter;
import unnamed.ScheduledTickTask;
import unnamed.ActivityUiTask;
import unnamed.AppearancePrefs;
import unnamed.OnlineWallpapers;
import unnamed.PopupDismissListener2;
import unnamed.BitmapTask3;
import unnamed.DialogAction;
import unnamed.SettingsPageBinder;

/**
 * Home activity of the launcher. The unchecked warnings come from the raw collections held in its
 * fields.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends Activity implements ItemListener {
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
    public static final String[] TIMEOUT_LABELS = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes", "30 minutes",
            "1 hour", "Custom"};
    public static final String[] SPEED_LABELS = {"Off", "0.5x", "1x", "1.5x", "2x"};
    public static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor();
    public SettingsPanel settingsPanel;
    public String selectedPackage;
    public boolean dialogShown;
    public float pressScale;
    public LinearLayout inputList;
    public boolean overlayOpen;
    public Anchor anchor;
    public FrameLayout folderView;
    public ImageView backgroundView;
    public boolean dpadMode;
    public FrameLayout rootFrame;
    public HorizontalScrollView tabScroller;
    public RecyclerView folderGrid;
    public AppListAdapter appAdapter;
    public RecyclerView appGrid;
    public AppListAdapter folderAdapter;
    public FrameLayout wallpaperFrame;
    public FrameLayout contentFrame;
    public boolean started;
    public long lastKeyTime;
    public ImageView wallpaperView;
    public ArgumentList arguments;
    public float density;
    public Bitmap wallpaperBitmap;
    public boolean active;
    public ImageView iconView;
    public HashMap iconCache;
    public float scrollOffset;
    public Bitmap blurredBackground;
    public String currentTitle;
    public LinearLayout menuList;
    public View focusedView;
    /**
     * Weak keys: a view held only by this set can still be collected, and it then drops out of the
     * set.
     */
    public final Set attachedViews = Collections.newSetFromMap(new WeakHashMap<>());
    public int folderColumns = 6;
    public String networkLabel = "";
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MainActivityTask showTask = new MainActivityTask(this, 11);
    public final MainActivityTask hideTask = new MainActivityTask(this, 12);
    /**
     * With the default sizeOf, this holds at most three entries.
     */
    public final LruCache bitmapCache = new LruCache<>(3);
    public ArrayList homeItems = new ArrayList<>();
    public boolean loaded = false;
    public final ScheduledTickTask tickTask = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask depthTask = new ScheduledTickTask(this, 4);
    public ArrayList pendingItems = new ArrayList<>();
    public ArrayList recentItems = new ArrayList<>();
    public final MainActivityTask refreshTask = new MainActivityTask(this, 23);
    public int selectedIndex = -1;
    public String lastQuery = "";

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
    }

    public final void addInputRow(int iconId, String title, String status, boolean showDot, Runnable action) {
        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout layout = inputList;
        int visible = 0;
        View view = layoutInflater.inflate(R.layout.item_input, layout, false);
        view.setId(View.generateViewId());
        // Left and right point back at the row itself, so the D-pad cannot leave the list
        // sideways.
        view.setNextFocusLeftId(view.getId());
        view.setNextFocusRightId(view.getId());
        // Only the first row sends focus up to the avatar.
        if (inputList.getChildCount() == 0) {
            view.setNextFocusUpId(R.id.ccAvatar);
        }
        View icon = view.findViewById(R.id.icon);
        view.setOnFocusChangeListener(new FocusScaleListener(icon, 0));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTypeface(LauncherUtils.typeface(this, 1));
        TextView statusView = (TextView) view.findViewById(R.id.status);
        statusView.setTypeface(LauncherUtils.typeface(this, 0));
        statusView.setText(status == null ? "" : status);
        statusView.setVisibility(status == null ? 8 : 0);
        view.findViewById(R.id.dot).setVisibility(!showDot ? 8 : visible);
        // Rows without an action stay focusable so D-pad navigation can pass through them.
        if (action == null) {
            view.setFocusable(true);
        } else {
            view.setOnClickListener(new ListenerAction(action, 1));
        }
        inputList.addView(view);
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
                    && WallpaperHelper.supportsDepth(WallpaperHelper.currentSource(this))) {
                // Interval is stored in seconds, at least 15
                handler.postDelayed(task,
                        Math.max(15, getSharedPreferences("appearance", 0).getInt("wp_depth_interval", 300)) * 1000L);
            }
        }
    }

    /** Returns the cached wallpaper bitmap for the current size, or starts loading it and returns null. */
    public final Bitmap loadWallpaperBitmap() {
        if (wallpaperFrame != null) {
            Bitmap cached = WallpaperHelper.cachedBitmap;
            if ("wallpaper".equals(AppearancePrefs.backgroundMode(this))) {
                ActivityUiTask onLoaded = new ActivityUiTask(this, 15);
                if (WallpaperHelper.currentSource(this) == 503) {
                    OnlineWallpapers.refresh(this, false, onLoaded);
                }
                int width = BannerUtils.alignSize(wallpaperFrame.getWidth());
                int scaledWidth = BannerUtils.alignSize(wallpaperFrame.getWidth());
                // Height is scaled to keep the frame's aspect ratio at the aligned width. For
                // example, a 1920x1080 frame whose width aligns to 1280 gives 1080 * 1280 / 1920 =
                // 720. The max(1, ...) guards keep a zero-sized frame from dividing by zero or
                // giving height 0.
                int height = Math.max(1, wallpaperFrame.getHeight() * scaledWidth / Math.max(1, wallpaperFrame.getWidth()));
                if (width > 0 && height > 0) {
                    Context applicationContext = getApplicationContext();
                    int source;
                    String key;
                    // Checking the cache and claiming pendingKey under one lock means two callers
                    // asking for the same key start only one load. The second caller gets null.
                    synchronized (WallpaperHelper.class) {
                        source = WallpaperHelper.currentSource(applicationContext);
                        key = WallpaperHelper.cacheKey(applicationContext, source, width, height);
                        // A cache hit counts only while the cached bitmap is not recycled.
                        // Otherwise the bitmap is loaded again.
                        if (key.equals(WallpaperHelper.cachedKey)) {
                            Bitmap bitmap = WallpaperHelper.cachedBitmap;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                return WallpaperHelper.cachedBitmap;
                            }
                        }
                        // Already loading this size
                        if (key.equals(WallpaperHelper.pendingKey)) {
                            return null;
                        }
                        WallpaperHelper.pendingKey = key;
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
        iconView.setImageDrawable(loadIconDrawable(iconId));
        iconView.getLayoutParams().width = (int) (density * 28.0F);
        iconView.getLayoutParams().height = (int) (density * 28.0F);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView statusView = (TextView) view.findViewById(R.id.status);
        View dot = view.findViewById(R.id.dot);
        // 0: connected, 2: not connected, otherwise no status
        if (state == 0) {
            statusView.setText(R.string.connected);
            dot.setVisibility(0);
        } else if (state == 2) {
            statusView.setText(R.string.not_connected);
            dot.setVisibility(8);
        } else {
            statusView.setVisibility(8);
            dot.setVisibility(8);
        }
        view.setOnClickListener(new PopupDismissListener2(this, action, window));
        layout.addView(view);
    }

    public final void confirmRemoveLauncher(SettingsPanel panel, boolean revokeAdb) {
        // Labels, icons and actions are parallel arrays. "Keep as it is" has a null action, so it
        // only closes the dialog.
        showChoiceDialog(revokeAdb ? "Revoke all ADB rights?" : "Remove as default launcher?",
                revokeAdb
                ? "Revokes the adb-granted rights: system settings, usage access, display over other apps, notification access, TV listings, photos, Bluetooth and Wi-Fi name. Also switches off the Accessibility service, Autostart and Device Administrator. Stops working: Accessibility Home/remaps, Recent Apps, Private DNS and brightness via adb, start on boot, Notifications in Control Center. Android may restart the launcher."
                : "tvOS stops being the Home app, so the Home button asks which launcher to use. Also switches off the Accessibility service, Autostart and Device Administrator so nothing keeps tvOS in charge or blocks uninstalling. Your settings stay; to come back use \"Set tvOS as the default launcher\".",
                new String[]{"Keep as it is", revokeAdb ? "Revoke" : "Remove"},
                new int[]{R.drawable.ic_setup, R.drawable.ic_delete},
                new Runnable[]{null, new BootToggleAction(this, panel, revokeAdb, 6)});
    }

    /** Moves the selected item by dx columns and dy rows, in the open folder or on the home screen. */
    public final void moveSelectedItem(int dx, int dy) {
        if (selectedPackage != null) {
            View folder = folderView;
            // Folder reordering applies only while the folder view is visible and a folder name is
            // set.
            if (folder != null && folder.getVisibility() == 0 && openFolder != null) {
                List list = (List) HomeUtils.loadFolders(this).get(openFolder);
                if (list != null && !list.isEmpty()) {
                    int from = list.indexOf(selectedPackage);
                    if (from >= 0) {
                        // Target index is from + dx + dy * folderColumns. For example, with 6
                        // columns, from 7 and dy -1 the target is 1. Nothing stops a horizontal
                        // move at a row edge: from 5 with dx +1 lands on 6, the start of the next
                        // row.
                        int to = dy * folderColumns + (dx + from);
                        // Moves outside the list, and moves onto the same slot, are ignored.
                        if (to >= 0 && to < list.size() && to != from) {
                            String folderName = openFolder;
                            String packageName = selectedPackage;
                            LinkedHashMap map = HomeUtils.loadFolders(this);
                            List entries = (List) map.get(folderName);
                            if (entries != null) {
                                int current = entries.indexOf(packageName);
                                if (current >= 0 && to >= 0 && to < entries.size() && current != to) {
                                    // Remove-then-insert shifts the items between the two slots by
                                    // one. Only the whole map can be saved, so the map is loaded
                                    // again here.
                                    entries.add(to, (String) entries.remove(current));
                                    HomeUtils.saveFolders(this, map);
                                }
                            }
                            AppListAdapter adapter = folderAdapter;
                            if (adapter != null) {
                                adapter.reload();
                            }
                            View grid = this.folderGrid;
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
                int position = this.appAdapter.positionOf(selectedPackage);
                if (position >= 0) {
                    // Indexes below homeColumns are the top row. Here dx moves within the row and
                    // dy > 0 unpins the app. dy < 0 does nothing.
                    if (position < homeColumns) {
                        // Item is in the top row
                        if (dx != 0) {
                            moveHomeItem(position, dx);
                            return;
                        }
                        if (dy > 0) {
                            HomeUtils.unpinFromTop(this, selectedPackage);
                            this.appAdapter.reload();
                            this.appGrid.post(new ActivityUiTask(this, 27));
                            return;
                        }
                    } else {
                        AppListAdapter adapter = this.appAdapter;
                        String packageName = selectedPackage;
                        int from = -1;
                        if (packageName != null) {
                            ArrayList items = adapter.items;
                            for (int index = 0; index < items.size(); index++) {
                                if (packageName.equals(((HomeItem) items.get(index)).getPackageName())) {
                                    from = index;
                                    break;
                                }
                            }
                        }
                        if (from >= 0) {
                            // Same arithmetic as in folders, with homeColumns as the row width.
                            // For example, with 6 columns, from 8 and dy 1 the target is 14.
                            int to = homeColumns * dy + (dx + from);
                            if (to >= 0 && to < this.appAdapter.items.size()) {
                                AppListAdapter target = this.appAdapter;
                                ArrayList items = target.items;
                                if (from < items.size() && to >= 0 && to < items.size() && from != to) {
                                    items.add(to, (HomeItem) items.remove(from));
                                    ArrayList order = new ArrayList<>();
                                    for (HomeItem item : (ArrayList<HomeItem>) items) {
                                        order.add(item.getPackageName());
                                    }
                                    // The order is saved as the package names joined with commas,
                                    // in the order the items now stand.
                                    target.context.getSharedPreferences("app_order", 0).edit()
                                            .putString("order", TextUtils.join(",", order)).apply();
                                    // Rows are rebuilt before listeners are notified of the new
                                    // order.
                                    target.rebuildRows();
                                    target.notifyOrderChanged();
                                }
                                this.appGrid.post(new ActivityUiTask(this, 28));
                                return;
                            }
                            // Moving up past the first row pins the app to the top row
                            if (to < 0 && dy < 0 && !selectedPackage.startsWith("folder:") && HomeUtils.pinToTop(this, selectedPackage)) {
                                this.appAdapter.reload();
                                this.appGrid.post(new ActivityUiTask(this, 29));
                            }
                        }
                    }
                }
            }
        }
    }

    /** Updates the blurred background behind panels, falling back to the given color. */
    public final void updateBlurBackground(int fallbackColor) {
        Bitmap wallpaper;
        if (AppearancePrefs.isLiquidGlass(this)) {
            wallpaper = null;
        } else {
            wallpaper = captureWallpaperBitmap();
        }
        Bitmap snapshot;
        if (!AppearancePrefs.isLiquidGlass(this)) {
            View content = this.contentFrame;
            if (content != null && content.getWidth() > 0) {
                try {
                    View source = this.contentFrame;
                    // Downscale factor is width / 320, at least 1. A 1920-wide frame gives 6.
                    snapshot = HomeUtils.snapshotView(source, Math.max(1, source.getWidth() / 320));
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
            backgroundView.setColorFilter(null);
            Bitmap background;
            resolve: {
                Bitmap cached;
                // In liquid glass mode a previously blurred background is reused, as long as it
                // has not been recycled.
                if (AppearancePrefs.isLiquidGlass(this) && (cached = blurredBackground) != null && !cached.isRecycled()) {
                    background = blurredBackground;
                } else {
                    View content = this.contentFrame;
                    View source;
                    if (content != null && content.getWidth() > 0) {
                        source = this.contentFrame;
                    } else {
                        source = wallpaperFrame;
                    }
                    if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
                        boolean glass = AppearancePrefs.isLiquidGlass(this);
                        int radius = 6;
                        int downscale = blurDownscale(glass ? 4 : 6);
                        if (AppearancePrefs.isLiquidGlass(this)) {
                            radius = Math.round(AppearancePrefs.blurScale() * 1);
                        }
                        // Glass mode dims with 0.78 and other modes with 0.6.
                        float dim = AppearancePrefs.isLiquidGlass(this) ? Math.min(1.0F, 0.78000003F) : 0.6F;
                        Bitmap small = HomeUtils.snapshotView(source, downscale);
                        if (small != null) {
                            HomeUtils.blurInPlace(small, radius, dim);
                            // The blur is done on a downscaled snapshot, then scaled back up to
                            // the source's full size.
                            background = HomeUtils.scaleTo(small, source.getWidth(), source.getHeight());
                            break resolve;
                        }
                    }
                    // Fallback chain: the wallpaper bitmap first, then the app adapter's cover
                    // bitmap when there are apps. If neither exists, the view shows fallbackColor.
                    Bitmap fallback = this.wallpaperBitmap;
                    if (fallback == null) {
                        AppListAdapter adapter = this.appAdapter;
                        if (adapter != null && adapter.apps.size() > 0) {
                            fallback = this.appAdapter.coverBitmap();
                        } else {
                            fallback = null;
                        }
                    }
                    if (fallback != null) {
                        background = HomeUtils.blur(fallback, 10);
                    } else {
                        background = null;
                    }
                }
            }
            backgroundView.setAlpha(1.0F);
            backgroundView.setImageDrawable(null);
            if (background != null) {
                backgroundView.setImageBitmap(background);
                backgroundView.setBackgroundColor(0);
            } else {
                backgroundView.setBackgroundColor(fallbackColor);
            }
        } else {
            backgroundView.setAlpha(1.0F);
            backgroundView.setImageDrawable(null);
            // Opaque black backdrop while the blurred image is produced off the main thread.
            backgroundView.setBackgroundColor(-16777216);
            // The filter multiplies each channel by 0x8E / 0xFF (about 0.56), darkening whatever
            // is shown.
            backgroundView.setColorFilter(new LightingColorFilter(-7434610, 0));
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
}
