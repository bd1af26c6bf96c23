package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.tv.TvContract;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActivityTask;
import unnamed.AdbHelper;
import unnamed.Anchor;
import unnamed.AppListAdapter;
import unnamed.AppUtils;
import unnamed.AppearancePrefs;
import unnamed.BitmapBlurer;
import unnamed.Callback2;
import unnamed.ConnectionCallback;
import unnamed.DelayedTask;
import unnamed.FrameSource;
import unnamed.HomeHelper;
import unnamed.HomeItem;
import unnamed.ItemListener;
import unnamed.LauncherUtils;
import unnamed.MainActivityTask;
import unnamed.MainActivityTask2;
import unnamed.MultiAnimatorListener;
import unnamed.NetworkChangeCallback;
import unnamed.PostedTask;
import unnamed.RecentAppsView2;
import unnamed.RefreshTask;
import unnamed.ScheduledTickTask;
import unnamed.SettingsPanel;
import unnamed.StateTracker;
import unnamed.UiTaskRunnable;
import unnamed.ValueAnimatorListener;
import unnamed.ViewAnimations;
import unnamed.ViewRemover;
import unnamed.WeatherView;

/**
 * Main launcher screen.
 */
public class MainActivity extends Activity implements ItemListener {
    public static String pendingRoute;
    public static int selectedIndex;
    public static MainActivity instance;
    public static int gridColumns = 6;

    /** Shared easing curve for panel and card animations. */
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);

    /**
     * Single thread, so submitted tasks run one at a time in order.
     */
    public static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();

    public static final String[] autoLockLabels = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes",
            "30 minutes", "1 hour", "Custom"};

    public static final String[] quickActionKeys = {"wifi", "bluetooth", "assistant", "settings"};

    public static final int[] autoLockDelays = {
        15_000, 30_000, 60_000, 2 * 60_000, 5 * 60_000, 10 * 60_000, 30 * 60_000
    };

    public static final float[] animationScales = {0f, 0.5f, 1f, 1.5f, 2f};

    public ValueAnimator revealAnimator;
    public TextView titleView;
    public float revealProgress;
    public boolean controlCenterAnimating;
    public SettingsPanel activePanel;
    public FrameLayout menuOverlay;
    public LinearLayout bottomBar;
    public View anchorView;
    public Callback2 cardController;
    public LinearLayout bottomBar2;
    public ViewGroup bottomBar3;
    public View dimView;
    public Anchor currentTile;
    public FrameLayout blurFrame;
    public WeatherView badgeView;
    public boolean hasMenuOpen;
    public String currentTitle;
    public View overlayView;
    public FrameLayout menuLayer;
    public WeatherView listAdapter;
    public Anchor blurCallback;
    public String searchText;
    public Anchor appearance;
    public ImageView iconView;
    public RecentAppsView2 imageLoader;
    public FrameLayout contentFrame;
    public boolean isDimmed;
    public int currentPage2;
    public FrameLayout rootFrame;
    public HorizontalScrollView cardScroller;
    public String category;
    public LinearLayout bottomLayout;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public AppListAdapter cachedShelves;
    public FrameLayout rootLayout;
    public float scrollOffset;
    public boolean uiReady;
    public long lastRefreshTime;
    public HomeHelper homeHelper;
    public boolean externalLaunch;
    public View idleContent;
    public float density;
    public int changeSequence;
    public boolean wasPaused;
    public ImageView logoView;
    public boolean animating;
    public long pauseTime;
    public float baseOffset;
    public ValueAnimator alphaAnimator;
    public String ccTilesConfig;
    public ScrollView scrollView;
    public Bitmap wallpaperBitmap;
    public boolean isLoaded;
    public TextView countView;
    public boolean pendingRefresh;
    public boolean focusLocked;
    public boolean menuShown;
    public int dismissCount;
    public int focusedColumn;
    public int lastKeyCode;
    public LinearLayout bottomPanel;
    public View headerView;
    /**
     * LruCache counts entries here, since the default size of each entry is 1.
     */
    public final LruCache iconCache = new LruCache<>(4);
    public String currentSubtitle = "";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final NetworkChangeCallback networkCallback = new NetworkChangeCallback(this);
    public final ScheduledTickTask scheduledTick = new ScheduledTickTask(this, 5);
    public PathInterpolator interpolator = MainActivity.STANDARD_INTERPOLATOR;
    public final StateTracker stateTracker = new StateTracker(0);
    public final LruCache bitmapCache = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public final ExecutorService backgroundExecutor3 = Executors.newSingleThreadExecutor();
    /**
     * Volatile so a write on one thread is seen by reads on others.
     */
    public volatile boolean active = true;
    public boolean initialized = false;
    /** True while the recycler drawer is open. */
    public boolean drawerOpen = false;
    public final ScheduledTickTask clickListener2 = new ScheduledTickTask(this, 4);
    public final MainActivityTask pageChangeListener = new MainActivityTask(this, 21);
    public ArrayList appEntries = new ArrayList<>();
    public String currentKey = "";
    public final HashSet hiddenViews = new HashSet<>();
    public final LruCache bitmapCache3 = new LruCache<>(12);
    public final ArrayList loadQueue = new ArrayList<>();
    public final ExecutorService blurExecutor = Executors.newSingleThreadExecutor();
    public final ScheduledTickTask refreshAction = new ScheduledTickTask(this, 6);
    public final ArrayList pendingTasks = new ArrayList<>();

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

        ArrayList recent2 = AppUtils.getRecentPackages(this);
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
            smoothScrollToCard(Math.min(Math.max(selectedIndex, 0), tileAdapter.visibleItems.size() - 1));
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
        cancelPending(null);
        if (contentFrame != null && contentFrame.getVisibility() == 0) {
            // Dismiss any inline panel first.
            hideHomeSurface();
        }
        // The key is the text after the prefix: "tile:wifi" gives "wifi". Tiles without an action
        // do nothing.
        if (userAction.startsWith("tile:")) {
            String key = userAction.substring("tile:".length());
            Runnable action = createItemForKey(key).action;
            if (action != null) { action.run(); }
        } else if ("cc_edit".equals(userAction)) {
            showControlCenter();
            mainHandler.postDelayed(new PostedTask(this, 23), 500);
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
            focusFirstCard();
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
                t.setBlurBitmap(null);
                Bitmap region = Bitmap.createBitmap(src, left, top, w, h);
                t.setLiquidGlass(true);
                // Quarter-scale copy, never below 4 px per side: 400x120 becomes 100x30, and 12x8
                // becomes 4x4.
                Bitmap small = Bitmap.createScaledBitmap(region, Math.max(4, region.getWidth() / 4), Math.max(4, region.getHeight() / 4), true);
                Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
                AppUtils.saveBitmap(out, 2, 0.92f);
            } else {
                t.setLiquidGlass(false);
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
            setDrawerOpen(false);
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
        smoothScrollToCard(selectedIndex);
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
        RecentAppsView2 switcher = imageLoader;
        // The width handed to the switcher is never below three icons, even when the free space
        // works out smaller or negative.
        int maxWidth = Math.max(finalW, switcherBadge * 3);
        switcher.itemSize = switcherBadge;
        switcher.maxWidth = maxWidth;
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
            applyBlurredWallpaper(makeThumbnail(getBackgroundBitmap() != null ? getBackgroundBitmap() : bitmap), generation);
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
        hideFocusPreview();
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
}
