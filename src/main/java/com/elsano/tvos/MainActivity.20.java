package com.elsano.tvos;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ChangedPackages;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import unnamed.ActionRunnable3;
import unnamed.ActivityTask;
import unnamed.ActivityUiTask;
import unnamed.AppListAdapter;
import unnamed.AppearancePrefs;
import unnamed.BitmapBlurer;
import unnamed.BitmapLoadCallback;
import unnamed.C8;
import unnamed.CardController;
import unnamed.CarouselView;
import unnamed.DelayedUpdate;
import unnamed.GraphicsUtils;
import unnamed.HomeController;
import unnamed.HomeHeader;
import unnamed.HomeItem;
import unnamed.HomeWidget;
import unnamed.ItemListener;
import unnamed.LauncherUtils;
import unnamed.MainActivityAction;
import unnamed.MainActivityTask;
import unnamed.MainLoadTask;
import unnamed.PageShiftListener;
import unnamed.QuickToggles;
import unnamed.ScheduledTickTask;
import unnamed.SelectionState;
import unnamed.SettingsPanel;
import unnamed.UiAction;
import unnamed.ViewTask;
import unnamed.WatchNextManager;
import unnamed.j0;

public class MainActivity extends Activity implements ItemListener {
    public static String activeSource;
    public static int selectedIndex;
    public static String currentBssid;
    public static MainActivity instance;
    public static int iconsPerRow = 6;
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.23F, 1.0F, 0.32F, 1.0F);
    public static final int[] AUTO_LOCK_SECONDS = {15, 30, 60, 300, 600, 1800, 3600};
    public static final float[] ROW_SCALES;
    public boolean awaitingPicker;
    public View focusedView;
    public TextView detailText;
    public boolean statusBarVisible;
    public boolean panelOpen;
    public SettingsPanel activePanel;
    public TextView headerText;
    public View sidebarFocusView;
    public String pendingTitle;
    public CardController cardController;
    public TextView actionButton;
    public boolean dimmed;
    public boolean animatingOut;
    public LinearLayout bottomBar2;
    public LinearLayout homeWidgetLayout;
    public View dimView;
    public boolean hasWeather;
    public boolean isReady;
    public View overlayView;
    public FrameLayout contentFrame;
    public int blurSequence;
    public int mode;
    public CarouselView tileRepository;
    public TextView clockText;
    public View contentView;
    public HomeHeader homeHeader;
    public boolean firstRunDone;
    public LinearLayout bottomPanel;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public AppListAdapter folderAdapter;
    public long lastInteractionTime;
    public int scrollOffset;
    public float baseOffset;
    public FrameLayout rootLayout;
    public FrameLayout chromeFrame;
    public FrameLayout blurTarget;
    public View controlCenterView;
    public boolean animating;
    public long lastRefreshTime;
    public GlassView glassView;
    public HomeController homeController;
    public View backgroundView3;
    public float density;
    public boolean idleTimersActive;
    public boolean depthEnabled;
    public boolean glassShown;
    public boolean restoreFocusRequested;
    public FrameLayout blurContainer;
    public boolean externalLaunch;
    public long lastRefreshTime2;
    public int currentPage;
    public Bitmap blurredBitmap;
    public ImageView iconView;
    public boolean wasPaused;
    public int cardSelection;
    public long pauseTime;
    public boolean heroVisible;
    public HashMap iconCache;
    public float cardScale;
    public long launchTime;
    public int dividerCount;
    public List appList;
    public Bitmap blurBitmap;
    public boolean hasMenuOpen;
    public boolean articleMode;
    public int changeSequence;
    public int dismissCount;
    public String launcherAction;
    public LinearLayout bottomLayout;
    public int currentIndex = -1;
    public final LruCache bitmapCache4 = new LruCache<>(4);
    public final Set blurredSet = Collections.newSetFromMap(new WeakHashMap<>());
    public String currentKey = "";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ScheduledTickTask clockTickTask = new ScheduledTickTask(this, 5);
    public final MainActivityTask toggleFolderTask = new MainActivityTask(this, 11);
    public final MainActivityTask applyBackgroundTask = new MainActivityTask(this, 12);
    public final SelectionState selectionState = new SelectionState(0);
    public final LruCache bitmapCache2 = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask checkTask = new ScheduledTickTask(this, 3);
    public boolean checkingLayout = false;
    public ArrayList cardViews = new ArrayList<>();
    public final MainActivityTask delayedTask = new MainActivityTask(this, 23);
    public ArrayList selectedItems = new ArrayList<>();
    public final WeakHashMap blurSourceMap = new WeakHashMap<>();
    public final ArrayList pendingCallbacks = new ArrayList<>();

    public final void refreshState() {
        if (!getSharedPreferences("setup", 0).getBoolean("setup_done", false)) {
            startActivity(new Intent(this, SetupActivity.class));
            return;
        }
        // The stored column choice differs from the column count this layout was built with.
        // recreate rebuilds the activity, and the return skips the rest of the refresh.
        if (AppearancePrefs.GRID_COLUMNS[AppearancePrefs.getRowIconsSpan(this, "row_icons")] != iconsPerRow) {
            recreate();
            return;
        }
        depthEnabled = true;
        instance = this;
        scheduleDepthWallpaper();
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
        if (selectedIndex >= iconsPerRow) {
            setStatusBarVisible(false, false);
        } else {
            View view = dimView;
            if (view != null) {
                view.animate().cancel();
                dimView.setVisibility(View.VISIBLE);
                dimView.setAlpha(1.0F);
            }
            CardController controller = cardController;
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
            this.backgroundView3.setAlpha(0.0F);
        }
        if (!recentlyReturned && shouldShowWeatherPill() && (!firstRunDone || GraphicsUtils.canShowWeather(this))) {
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
        int focusIndex = restoreFocus ? selectedIndex % iconsPerRow : selectedIndex;
        if (!appsUnchanged) {
            this.tileAdapter.reloadApps();
            this.tileAdapter.prewarmIcons(iconsPerRow);
            applySelection(null);
        } else if (!recentlyReturned) {
            this.tileAdapter.prewarmIcons(iconsPerRow);
        }
        mainHandler.postDelayed(new ActivityTask(this, 23), 4000L);
        if (!appsUnchanged) {
            this.recyclerView.scheduleLayoutAnimation();
        }
        refreshNetworkStatus();
        if (LauncherUtils.applyDarkSchedule(this)) {
            refreshShelves();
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
            if (index < iconsPerRow) {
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
            if (index >= iconsPerRow || this.tileAdapter.userFolders.size() <= 0) {
                int columns = iconsPerRow;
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
                    repository2.a.c(columns);
                    // The listener is added before requestLayout so it observes the layout that
                    // follows the shift.
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new PageShiftListener(this, index, direction, 1));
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
                mainHandler.post(new ActivityUiTask(this, step, 1));
                return;
            }
            ViewPropertyAnimator animator = chromeFrame.animate().alpha(0.0F).setDuration(220L);
            PathInterpolator interpolator = AppListAdapter.sPressInterpolator;
            animator.setInterpolator(interpolator).withEndAction(new UiAction(this, 12)).start();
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
                if (dimmed) {
                    dimmed = false;
                    setDescendantFocusBlocked(true);
                }
            } else {
                dimmed = false;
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
                GraphicsUtils.blurInPlace(blurred, 2, 0.8F);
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
        smoothScrollToCard(selectedIndex);
        // The status bar is shown only while the selection is in the top row.
        if (selectedIndex >= iconsPerRow) {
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
            j0 holder = recycler.G(0);
            if (holder != null) {
                View row = holder.a;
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
        updateBackground(false);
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

    public final C8 createRoundedPreview(Bitmap iconBitmap, int referenceWidth) {
        Resources resources = getResources();
        C8 drawable = new C8(resources, iconBitmap);
        // The corner radius scales with the bitmap width against the reference width. For example,
        // radius 20 with a 96 px bitmap and reference 192 gives 10. The max(1, …) guards against
        // division by zero.
        float radius = computeCornerRadius() * iconBitmap.getWidth() / Math.max(1, referenceWidth);
        float current = drawable.g;
        Paint paint = drawable.d;
        if (current != radius) {
            if (radius > 0.05F) {
                paint.setShader(drawable.e);
            } else {
                paint.setShader(null);
            }
            drawable.g = radius;
            drawable.invalidateSelf();
        }
        paint.setAntiAlias(true);
        drawable.invalidateSelf();
        return drawable;
    }

    public final void refreshHomeWidgets() {
        if (rootLayout != null) {
            if (getSharedPreferences("appearance", 0).getBoolean("home_widgets", false)) {
                // The widget row is built once and later only updated.
                LinearLayout existing = homeWidgetLayout;
                if (existing == null) {
                    float density = this.density;
                    ArrayList<HomeWidget> list = LauncherUtils.getHomeWidgets(this);
                    LinearLayout container = new LinearLayout(this);
                    container.setOrientation(0);
                    container.setGravity(17);
                    container.setFocusable(false);
                    float totalWidth = 0.0F;
                    for (HomeWidget widget : list) {
                        // Span 1 takes 330 units and any other span takes 220, each plus 16 of
                        // margin. Over 900 units the whole row scales down. For example, 330 +
                        // 3×220 plus 64 margin is 1054, so scale is about 0.85.
                        totalWidth += (float) ((widget.span == 1 ? 330 : 220) + 16);
                    }
                    float scale = totalWidth > 900.0F ? 900.0F / totalWidth : 1.0F;
                    for (HomeWidget item : list) {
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
                                Math.round((item.span == 1 ? 330 : 220) * scale * density), Math.round(124.0F * density));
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
                boolean visible = !panelOpen && selectedIndex < iconsPerRow && recycler != null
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
}
