package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.PackageActionTask;
import unnamed.FrameCallbackRunner;
import unnamed.BitmapSaveTask;
import unnamed.ActionTask;
import unnamed.DpadKeyListener;
import unnamed.AlertDialogs;
import unnamed.AdbTools;
import unnamed.PackageInfo2;
import unnamed.SortComparator;
import unnamed.PackageCommands;
import unnamed.CountedKey;
import unnamed.MainActivityTask;
import unnamed.BackgroundTask2;
import unnamed.AvatarResources;
import unnamed.ActivityAction;
import unnamed.ArgumentList;
import unnamed.GridBuilder;
import unnamed.AppListItem;
import unnamed.CarouselView;
import unnamed.DepthSceneHelper;
import unnamed.CacheEntry;
import unnamed.AppInfo;
import unnamed.CacheKey;
import unnamed.WeatherData;
import unnamed.ActivityOutlineProvider;
import unnamed.MainActivityCallbacks;
import unnamed.ItemListener;
import unnamed.AnimationUtil;
import unnamed.MenuActionTask2;
import unnamed.ScheduledTickTask;
import unnamed.WeatherView;
import unnamed.PermissionUtils;
import unnamed.ChannelInfo;
import unnamed.ChannelRepository;
import unnamed.BluetoothScanReceiver;
import unnamed.ProcessKillRunnable;
import unnamed.ThemeUtils;
import unnamed.ActionClickListener;

public class MainActivity extends Activity implements ItemListener {

    public static int gridColumns = 6;
    /**
     * volatile because the flag is read across threads.
     */
    public static volatile boolean cacheReady;
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6F);
    public static final int[] navButtonIds = { R.id.btnWifi, R.id.btnBluetooth, R.id.btnAssistant, R.id.btnSettings };
    /**
     * Auto-lock choices in milliseconds, 15 s up to 30 min.
     */
    public static final int[] autoLockDelays = { 15000, 30000, 60000, 120000, 300000, 600000, 1800000 };
    public TextView titleView;
    public TextView subtitleView;
    public String pendingTitle;
    public boolean isReady;
    public LinearLayout overlayPanel;
    public boolean isLoaded;
    public int currentPage;
    public ViewGroup bottomBar;
    public View statusChip;
    public boolean addTileEnabled;
    public long lastEventTime;
    public boolean firstRunDone;
    public FrameLayout blurFrame;
    public WeatherView badgeView;
    public boolean hasMenuOpen;
    public View overlayView;
    public FrameLayout menuLayer;
    public WeatherView listAdapter;
    public String ccTilesConfig;
    public View ccPanel;
    public boolean controlCenterAnimating;
    public int dividerCount;
    public ImageView backgroundView;
    public CarouselView carousel;
    public TextView captionView;
    public DecelerateInterpolator decelerator;
    public ValueAnimator cardAnimator;
    public View headerView;
    public Boolean cachedBoolean;
    public CacheKey backdropCache;
    public HorizontalScrollView cardScroller;
    public RecyclerView appsList;
    public boolean ccSetupRequested;
    public LinearLayout bottomLayout;
    public AnimationUtil tileAdapter;
    public RecyclerView recyclerView;
    public AnimationUtil rowAdapter;
    public FrameLayout rootLayout;
    public float focusedPosition;
    public FrameLayout wallpaperLayer;
    public float currentPosition;
    public boolean hasFocus;
    public ArgumentList settingsStore;
    public boolean frameRequested;
    public float density;
    public long frameStartNanos;
    public ImageView backdropImage;
    public boolean discoveryActive;
    public Bitmap cachedBitmap;
    public BluetoothScanReceiver discoveryReceiver;
    public boolean resetArmed;
    public HashMap iconCache;
    public int lastIndex;
    public List items;
    public boolean externalLaunch;
    public LinearLayout bottomPanel;
    public View contentView;
    public long animDuration = 240L;
    public PathInterpolator interpolator = MainActivity.STANDARD_INTERPOLATOR;
    public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);
    /**
     * Each cache holds at most three entries.
     */
    public final LruCache bitmapCache = new LruCache<>(3);
    public final LruCache bitmapCache2 = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public boolean isPaused = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    public final ArrayList foundDevices = new ArrayList<>();
    public int focusedSlot = -1;
    public String currentLabel = "";
    public final FrameCallbackRunner dismissListener = new FrameCallbackRunner(this);

    // Shows the weather overlay and builds its card on first use.
    public final void showWeatherOverlay() {
        // Only one overlay is shown at a time, so any open one is closed first.
        if (isOverlayVisible()) closeOverlay(null);
        if (overlayView == null) overlayView = findViewById(R.id.weatherOverlay);
        if (overlayView == null) return;
        View fullOverlay = overlayView;
        // The high Z plus bringToFront keeps the overlay drawn above siblings that have their own
        // elevation.
        fullOverlay.setTranslationZ(density * 120.0F);
        fullOverlay.bringToFront();
        boolean liquid = ThemeUtils.isLiquidGlass(this);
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
            int wPx = ThemeUtils.isShowEnabled(this, "weather_details") ? 700 : 380;
            int hPx = 456;
            CacheKey glass = new CacheKey(26f * density, 0x66181820, density);
            w.setBackground(glass);
            backdropCache = glass;
            w.setOutlineProvider(new ActivityOutlineProvider(this, 2));
            w.setFocusable(true);
            w.setClickable(true);
            w.setOnClickListener(new ActionClickListener(this, 3));
            w.setOnKeyListener(new DpadKeyListener(this, 1));
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (wPx * density), (int) (hPx * density));
            card.addView(w, p);
            listAdapter = w;
        }
        // The width is checked again on every show, because the setting can change after the card
        // was first built.
        int wPx = ThemeUtils.isShowEnabled(this, "weather_details") ? 700 : 380;
        if (listAdapter != null) {
            ViewGroup.LayoutParams lp = listAdapter.getLayoutParams();
            int wanted = (int) (wPx * density);
            if (lp != null && lp.width != wanted) {
                lp.width = wanted;
                listAdapter.setLayoutParams(lp);
            }
        }
        WeatherData wd = AvatarResources.loadWeather(this);
        if (AlertDialogs.isAlive(listAdapter)) {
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
            if (ThemeUtils.isLiquidGlass(this)) {
                if (listAdapter.getBackground() != backdropCache) listAdapter.setBackground(backdropCache);
                if (AlertDialogs.isAlive(backdropCache)) listAdapter.post(new BitmapSaveTask(this, listAdapter, 16));
            } else if (!isWallpaperBackground()) {
                Bitmap bg = getBackgroundBitmap();
                if (bg != null) listAdapter.post(new ActionTask(this, bg, listAdapter, 8));
            }
        }
        fullOverlay.setOnKeyListener(new DpadKeyListener(this, 2));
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
                    .setInterpolator(AnimationUtil.sPressInterpolator)
                    .withEndAction(new ActivityAction(this, 13)).start();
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
                    AnimationUtil hdr = tileAdapter;
                    int avail = hdr.pinnedItems.size() - hdr.firstIndex;
                    int tilesAbove = Math.max(0, Math.min(hdr.columnCount, avail));
                    int tileCount = Math.max(0, tilesAbove - 1);
                    upTarget = Math.min(upTarget, tileCount);
                }
                AnimationUtil.sFirstLoad = true;
                smoothScrollToCard(upTarget);
                return;
            }
            // From the first row, UP goes to the bottom panel when it is shown and has items.
            // Otherwise it goes to the badge (leftmost two tiles) or the status bar.
            if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE && items != null && !items.isEmpty()) {
                focusBottomPanel();
                return;
            } else if (delta <= 1 && blurFrame != null && blurFrame.getVisibility() == View.VISIBLE && badgeView != null) {
                badgeView.requestFocus();
            } else if (delta < gridColumns - 2 || !focusStatusBar()) {
                if (blurFrame != null && blurFrame.getVisibility() == View.VISIBLE && badgeView != null) {
                    badgeView.requestFocus();
                } else {
                    focusStatusBar();
                }
                return;
            }
        } else {
            // Integer division gives the first index of the last row. Example: 14 tiles, max 13,
            // 13/6*6 = 12, so indexes 12 and 13 cannot move down.
            if (delta >= max / columns * columns)
                return;
            AnimationUtil.sFirstLoad = true;
            // Clamped so a short last row still gets focus. With max 13, index 9 goes to 13 rather
            // than 15.
            smoothScrollToCard(Math.min(delta + columns, max));
            return;
        }
    }

    public final void showBluetoothDevices(AppListItem panel) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // From API 31, scanning needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Without them,
        // only an access prompt is listed.
        if (Build.VERSION.SDK_INT >= 31
                && (PermissionUtils.checkBluetoothConnectPermission(this) != PackageManager.PERMISSION_GRANTED
                        || PermissionUtils.checkBluetoothScanPermission(this) != PackageManager.PERMISSION_GRANTED)) {
            panel.addSectionHeader("Other Devices");
            panel.addCaption("Allow Bluetooth access to search for devices.");
            View access = panel.createItemView(R.drawable.ic_bluetooth, "Allow Access", null, false);
            panel.bindAction(access, access, new MenuActionTask2(this, panel, 8));
            return;
        }
        panel.peekLevel().detailView = new MainActivityTask(this, 14);
        // discoveryActive keeps the receiver from being registered twice while a scan is already
        // running. The device list is emptied only when a new scan starts.
        if (!discoveryActive && adapter != null) {
            discoveryActive = true;
            foundDevices.clear();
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
        if (foundDevices.isEmpty()) {
            panel.addCaption(scanning ? "Searching\u2026" : "No devices found. Put the device in pairing mode and try again.");
        } else if (scanning) {
            panel.addCaption("Searching\u2026");
        }
        panel.appendItems(new MenuActionTask2(this, panel, 9));
    }

    public final void updateIconTint() {
        if (backdropImage == null) return;
        boolean lg = ThemeUtils.isLiquidGlass(this);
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
            if (ThemeUtils.isStatusMinimal(this)) {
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
    public final void onAppLaunch(AppInfo item, View text) {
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
        AvatarResources.recordLaunch(this, pkg);
        externalLaunch = true;
        Rect bounds = new Rect(0, 0, text.getWidth(), text.getHeight());
        // Converted to rootLayout coordinates because rootLayout is the animation source.
        rootLayout.offsetDescendantRectToMyCoords(text, bounds);
        Intent intent = new Intent("android.intent.action.MAIN")
                .addCategory("android.intent.category.LEANBACK_LAUNCHER").setComponent(item.componentName)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        View source = rootLayout;
        int style = ThemeUtils.getOpenStyle(this);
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
        // Ensures GridBuilder is initialised before its layout is read.
        String[] known = GridBuilder.TILE_IDS;
        String loaded = getSharedPreferences("cc_layout", MODE_PRIVATE).getString("tiles", GridBuilder.DEFAULT_LAYOUT);
        ccTilesConfig = loaded;
        ccPanel = null;

        // The "add tile" control is a CountedKey in the slot list only when enabled.
        ArrayList tiles = GridBuilder.loadTileLayout(this);
        // The add-tile slot is always appended after the saved tiles.
        if (addTileEnabled) tiles.add(new CountedKey("add", 0));

        GridBuilder.populateGrid(this, grid, density, tiles, new MainActivityCallbacks(this));
    }

    public final Bitmap getBackgroundBitmap2() {
        Bitmap bg = null;
        // DepthSceneHelper.cachedBitmap is shared, so it is read under the class lock. A recycled
        // bitmap is never returned; the wallpaper bitmap is used instead.
        if (isBusy()) {
            synchronized (DepthSceneHelper.class) {
                if (DepthSceneHelper.cachedBitmap != null && !DepthSceneHelper.cachedBitmap.isRecycled()) {
                    bg = DepthSceneHelper.cachedBitmap;
                }
            }
        }
        return (bg != null) ? bg : loadWallpaperBitmap();
    }

    public final int[] computeCardSize() {
        float[] levels = ThemeUtils.ALPHA_LEVELS;
        int sizeLevel = ThemeUtils.getRecentSize(this);
        // The size level is clamped to 0..3 before indexing ALPHA_LEVELS. The height keeps 16:9,
        // so a 1920 px root at factor 0.5 gives 960 x 540.
        int cardWidth = (int) (rootLayout.getWidth() * levels[Math.max(0, Math.min(3, sizeLevel))]);
        int cardHeight = cardWidth * 9 / 16;
        return new int[] { cardWidth, cardHeight };
    }

    public final void showDisableableApps(AppListItem popup, ChannelInfo loc) {
        Pattern system = ChannelRepository.systemPackagePattern;
        PackageManager pm = getPackageManager();
        ArrayList list = new ArrayList<>();
        Iterator iterator = loc.items.iterator();
        while (iterator.hasNext()) {
            String pkg = (String) iterator.next();
            if (pkg.equals(getPackageName()))
                continue;
            // System-pattern packages are skipped unless they also match the vendor pattern.
            if (ChannelRepository.systemPackagePattern.matcher(pkg).matches() && !ChannelRepository.vendorPackagePattern.matcher(pkg).matches())
                continue;
            // Packages classified as protected are never listed.
            if (PackageCommands.classifyPackage(pkg, true) == 1)
                continue;
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // Disabled apps are left out, as are packages that are not installed
                // (NameNotFoundException).
                if (!info.enabled)
                    continue;
                PackageInfo2 cp = new PackageInfo2();
                cp.key = pkg;
                cp.value = String.valueOf(pm.getApplicationLabel(info));
                // System or updated system app.
                cp.selected = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                cp.visible = true;
                cp.order = PackageCommands.classifyPackage(pkg, cp.selected);
                list.add(cp);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        popup.addSectionHeader(loc.label);
        // Nothing is offered when no listed package is both installed and enabled.
        if (list.isEmpty()) {
            popup.addCaption("Nothing from this model's list is installed and switched on here."
                    + " Either it was cleaned already, or this is not the same TV.");
            return;
        }
        popup.addItem(R.drawable.ic_power, "Disable " + list.size() + " apps",
                AdbTools.isAdbSupported() ? null : "Needs ADB Tools", new BackgroundTask2(this, popup, loc, list, 5));

        popup.addSectionHeader("Apps on this list");
        for (PackageInfo2 cp : (ArrayList<PackageInfo2>) list) {
            View row = popup.createItemView(R.drawable.ic_apps, cp.value, cp.selected ? ("System app \u00b7 " + cp.key) : cp.key, false);
            popup.bindAction(row, row, new PackageActionTask(this, popup, cp, 4));
        }
        popup.addCaption("Select an app to disable or remove just that one. System apps may be needed by"
                + " TV features; each action asks first.");
    }

    public final boolean isWallpaperBackground() {
        // True only in "wallpaper" shelf mode when no background bitmap can be had.
        return rootLayout != null && "wallpaper".equals(ThemeUtils.getShelfContentMode(this))
                && getBackgroundBitmap2() == null;
    }

    public final float computeCornerRadius() {
        float[] radii = ThemeUtils.BLUR_RADII;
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

    public final void showInstalledApps(AppListItem panel, boolean systemApps) {
        String[] prefixes = PackageCommands.SYSTEM_PACKAGE_PREFIXES;
        PackageManager pm = getPackageManager();
        ArrayList entries = new ArrayList<>();
        for (ApplicationInfo install : pm.getInstalledApplications(0)) {
            if (install.packageName.equals(getPackageName())) continue;
            boolean system = (install.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // systemApps picks one half: FLAG_SYSTEM apps or the rest, never both.
            if (system != systemApps) continue;
            PackageInfo2 entry = new PackageInfo2();
            entry.key = install.packageName;
            entry.selected = system;
            entry.visible = install.enabled;
            try {
                entry.value = String.valueOf(pm.getApplicationLabel(install));
            } catch (Exception e) {
                // If the label cannot be loaded, the package name is shown.
                entry.value = install.packageName;
            }
            entry.order = PackageCommands.classifyPackage(entry.key, system);
            entries.add(entry);
        }
        // The rows must be grouped by order, so each section header appears once. section starts
        // at 0, so the first entry always emits one.
        Collections.sort(entries, new SortComparator(4));
        // Icons are filled in asynchronously below; collect the views to load into.
        ArrayList iconViews = new ArrayList<>();
        int section = 0;
        for (PackageInfo2 entry : (ArrayList<PackageInfo2>) entries) {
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
            View row = panel.createItemView(R.drawable.ic_apps, entry.value,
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
                panel.bindAction(row, row, new PackageActionTask(this, panel, entry, 0));
            }
        }
        if (!iconViews.isEmpty()) {
            PackageManager pmLocal = getPackageManager();
            // Icons load off the UI thread, one thread per call.
            new Thread(new BitmapSaveTask(iconViews, pmLocal, 24), "debloat-icons").start();
        }
        if (entries.isEmpty()) panel.addCaption("No apps here.");
    }

    public final CacheEntry getCurrentTile() {
        // Null when items is null or currentPage is out of range.
        return (items != null && currentPage >= 0 && currentPage < items.size())
                ? (CacheEntry) items.get(currentPage)
                : null;
    }

    public final void scheduleFocusUpdate(int position) {
        // A child at position > 0 that is not an app (no AppInfo tag) moves the target one slot
        // left. Position 0 is never shifted.
        focusedPosition = (position > 0 && position < bottomLayout.getChildCount())
                && !(bottomLayout.getChildAt(position).getTag() instanceof AppInfo)
                        ? position - 1
                        : position;
        // Calls are coalesced: while a frame is requested, only focusedPosition changes.
        if (frameRequested) return;
        frameRequested = true;
        // Zero tells the callback the timing starts at its first frame.
        frameStartNanos = 0L;
        Choreographer.getInstance().postFrameCallback(dismissListener);
    }
}
