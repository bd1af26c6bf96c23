package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActionRunnable3;
import unnamed.ActionTask;
import unnamed.ActivityTask;
import unnamed.AppListAdapter;
import unnamed.ArtworkLoader;
import unnamed.CarouselView;
import unnamed.DispatchRunnable;
import unnamed.FrameCallbackRunner;
import unnamed.HideOverlayTask;
import unnamed.HomeAdapter;
import unnamed.ImageUtils;
import unnamed.ItemListener;
import unnamed.MainActivityTask;
import unnamed.NetworkChangeCallback;
import unnamed.PanelContainer;
import unnamed.PreDrawHandler;
import unnamed.ProcessKillRunnable;
import unnamed.RenderEffectUtil;
import unnamed.ScheduledTickTask;
import unnamed.SettingsMediaTask;
import unnamed.SettingsPanel;
import unnamed.ThemeUtils;
import unnamed.WallpaperTask2;

public class MainActivity extends Activity implements ItemListener {

    public static int selectedIndex;
    public static MainActivity instance;
    public static int gridColumns = 6;
    public static volatile boolean cacheReady;
    public boolean expanded;
    public ValueAnimator focusAnimator;
    public TextView titleText;
    public float expandedFraction;
    public TextView subtitleText;
    public SettingsPanel activePanel;
    public LinearLayout actionBar;
    public String pendingTitle;
    public boolean hasFocus;
    public LinearLayout bottomBar2;
    public boolean hasHeroImage;
    public boolean isCompact;
    public float dimAmount;
    public boolean controlCenterVisible;
    public String panelName;
    public String pendingRequest;
    public ViewGroup bottomBar3;
    public boolean pendingFlag;
    public PanelContainer panelContainer;
    public View dimView;
    public boolean dataReady;
    public boolean addTileEnabled;
    public long animationEndTime;
    public String lastFocusKey;
    public boolean isReady;
    public ImageView logoView;
    public FrameLayout contentContainer;
    public CarouselView carouselRef;
    public TextView clockText;
    public FrameLayout rootView;
    public Boolean cachedBoolean;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public FrameLayout chromeFrame;
    public FrameLayout blurTarget;
    public View controlCenterView;
    public boolean panelOpen;
    public long lastUpdateTime;
    public HomeAdapter homeAdapter;
    public float density;
    public boolean isFiltering;
    public boolean depthEnabled;
    public boolean animateHeroIn;
    public boolean hasPendingUpdate;
    public int changeIntervalIndex;
    public FrameLayout blurContainer;
    public boolean isLoaded;
    public int playedFrames;
    public ImageView iconView;
    public boolean wasPaused;
    public long pauseTime;
    public boolean animating2;
    public HashMap extraMap;
    public float baseOffset;
    public long animStartTime;
    public ValueAnimator alphaAnimator;
    public Bitmap cachedBitmap;
    public boolean uiReady;
    public boolean keyboardVisible;
    public int selectedIndex2;
    public String launcherAction;
    public LinearLayout bottomPanel;
    public View recentsDim;
    public LruCache thumbnailCache = new LruCache<>(3);
    public final LruCache bitmapCache4 = new LruCache<>(4);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final NetworkChangeCallback networkCallback = new NetworkChangeCallback(this);
    public final ScheduledTickTask scheduledTask = new ScheduledTickTask(this, 5);
    public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);
    public final LruCache bitmapCache2 = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public final ExecutorService backgroundExecutor3 = Executors.newSingleThreadExecutor();
    public volatile boolean active = true;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean isPaused = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask blurListener = new ScheduledTickTask(this, 1);
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    public final ScheduledTickTask checkTask = new ScheduledTickTask(this, 3);
    public boolean checkingLayout = false;
    /**
     * Weak keys mean entries disappear once nothing else references them, so membership can drop
     * without an explicit remove.
     */
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public final ScheduledTickTask clickListener2 = new ScheduledTickTask(this, 4);
    public int focusedSlot = -1;
    public final WeakHashMap blurSourceMap = new WeakHashMap<>();
    public final FrameCallbackRunner dismissListener = new FrameCallbackRunner(this);
    public final LruCache bitmapCache3 = new LruCache<>(12);
    public final ArrayList pendingTasks = new ArrayList<>();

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
        restoreFocus(panelName);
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
        if (isMenuShowing() || isDialogShowing()) return;
        if (hideSidePanelAnimated(null)) return;
        if (activePanel != null) { activePanel.goBack(); return; }
        if (pendingTitle != null) { clearTitle(); return; }
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) { hideControlCenter(); return; }
        if (contentContainer.getVisibility() == View.VISIBLE) { hideHomeSurface(); return; }
        if (actionBar != null && actionBar.hasFocus()) { resetSelection(); return; }
        // Row 1+: jump to top row of current column
        if (selectedIndex >= gridColumns) smoothScrollToCard(Math.min(selectedIndex % gridColumns, tileAdapter.visibleItems.size() - 1));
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
                if (isMenuShowing()) break;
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
        if (isMenuShowing()) changed = true;
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            hideControlCenter();
            changed = true;
        }
        for (int i = 0; i < pendingTasks.size(); i++) {
            PopupWindow pw = (PopupWindow) ((WeakReference) pendingTasks.get(i)).get();
            if (pw != null && pw.isShowing()) { pw.dismiss(); changed = true; }
        }
        pendingTasks.clear();
        if (contentContainer.getVisibility() == View.VISIBLE) { hideHomeSurface(); changed = true; }

        // Jump to the top row of the current column
        if (!changed) smoothScrollToCard(Math.min(selectedIndex % gridColumns, Math.max(0, tileAdapter.visibleItems.size() - 1)));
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

        scheduleHintRefresh();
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
            ImageUtils.BITMAP_CACHE.evictAll();
            // On a low-RAM device below level 40 the artwork cache keeps one entry. At 40 or
            // higher it is emptied.
            int maxRecipes = level >= 40 ? 0 : 1;
            LruCache artworkCache = ArtworkLoader.CACHE;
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
        hideFocusPreview();
        if (dimView != null) {
            if (ThemeUtils.isShowEnabled(this, "statusbar")) dimView.setVisibility(View.VISIBLE);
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

}
