package com.elsano.tvos;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import unnamed.ProfileAvatar;
import unnamed.Callback2;
import unnamed.DeferredActionTask;
import unnamed.RestoreCallback;
import unnamed.SettingsChoiceHandler;
import unnamed.LauncherUtils;
import unnamed.WallpaperApplyTask;
import unnamed.TvSettingsActions;
import unnamed.ActivityTask2;
import unnamed.MainActivityTask;
import unnamed.FractalGlassOptions;
import unnamed.SoundManager;
import unnamed.ArgumentList;
import unnamed.QuickToggles;
import unnamed.RowViews;
import unnamed.ControlCenterTiles;
import unnamed.BitmapUtil;
import unnamed.SettingsPanel;
import unnamed.WallpaperHelper;
import unnamed.ItemListener;
import unnamed.ScheduledTickTask;
import unnamed.WeatherView;
import unnamed.AnimatedToggleView;
import unnamed.PreDrawHandler;
import unnamed.PrefsActionHandler;
import unnamed.MenuActionRunnable;
import unnamed.AppearancePrefs;
import unnamed.OnlineWallpapers;
import unnamed.SettingsPageBinder;

public class MainActivity extends Activity implements ItemListener {
    public static int gridColumns = 6;
    public static final String[] changeIntervalLabels = {"15 seconds", "30 seconds", "1 minute", "5 minutes", "10 minutes", "30 minutes", "1 hour", "Custom"};
    /**
     * This is parallel to changeIntervalLabels, with one entry less. The final "Custom" label has
     * no seconds value.
     */
    public static final int[] AUTO_LOCK_SECONDS = {15, 30, 60, 300, 600, 1800, 3600};
    public long lastKeyTime;
    public int cardHeight;
    public ValueAnimator revealAnimator;
    public boolean fontRowVisible;
    public TextView titleView;
    public float revealProgress;
    public boolean externalLaunch;
    public TextView subtitleView;
    public View shelfView;
    public boolean isWallpaperSet;
    public SettingsPanel activePanel;
    public TextView headerView;
    public FrameLayout menuOverlay;
    public String pendingTitle;
    public View selectedView;
    public boolean controlCenterVisible;
    public float dimAmount;
    public ViewGroup bottomBar3;
    public long lastRefreshTime;
    public FrameLayout blurFrame;
    public WeatherView badgeView;
    public String ccTilesConfig;
    public View ccPanelView;
    public int focusedSlot;
    public int cardSelection;
    public TextView clockText;
    public FrameLayout rootFrame;
    public GlassView glassOverlay;
    public boolean isDark;
    public float focusFromY;
    public int blurSequence;
    public float focusToY;
    public FrameLayout rootLayout;
    public FrameLayout chromeFrame;
    public long lastTouchTime;
    public float revealStartY;
    public FrameLayout blurTarget;
    public View controlCenterView;
    public boolean panelOpen;
    public GestureDetector gestureDetector;
    public long frameStartNanos;
    public ArgumentList settingsStore;
    public View backgroundView;
    public float density;
    public boolean hasMenuOpen;
    public Bitmap cachedBitmap;
    public boolean animateHeroIn;
    public boolean discoveryActive;
    public int settingsSort;
    public Bitmap blurBitmap;
    public boolean panelDismissing;
    public HashMap iconCache;
    public ScrollView scrollView;
    public boolean uiReady;
    public boolean ambientEnabled;
    public int changeSequence;
    public LinearLayout bottomPanel;
    public View headerView2;
    public String currentKey = "";
    public boolean isPaused = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final float[] animationStarts = new float[5];
    public final ArrayList cardRows = new ArrayList<>();
    public final MainActivityTask pageChangeListener = new MainActivityTask(this, 21);
    public int changeIntervalIndex = -1;
    /**
     * The LRU cache is built without a size function, so it holds at most 12 entries.
     */
    public final LruCache bitmapCache3 = new LruCache<>(12);

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every key is swallowed until the UI is built, so nothing reaches the views or the
        // system.
        if (!this.uiReady) {
            return true;
        }
        String[] soundNames = SoundManager.soundNames;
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
                    && (menuIsOpen() || sidePanelOpen() || isOverlayVisible() && handleBack() || dispatchPending(null))) {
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
                        moveItem(0, -1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        moveItem(0, 1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        moveItem(-1, 0);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        moveItem(1, 0);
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
                    this.startActivitySafely(launch);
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
        int wp = WallpaperHelper.getWallpaperId(this);
        // Wallpaper ids as used here: 1..32 are presets (list index wp - 1), 500 is imported, 501
        // custom emoji, 502 gradient or solid, and 503 online.
        boolean presetOn = wp >= 1 && wp <= 32;
        boolean emojiOn = wp == 501;
        boolean importedOn = wp == 500;
        boolean hasFile = new File(getFilesDir(), "wallpaper.jpg").exists();
        p.addOptionItem(R.drawable.ic_backdrop, "Emoji Wallpapers", WallpaperHelper.getPresetLabels(),
                presetOn ? wp - 1 : 0, new SettingsPageBinder(this, 28),
                new PrefsActionHandler(this, p, 7));

        String emoji = getSharedPreferences("appearance", 0).contains("wp_custom_emoji")
                ? WallpaperHelper.getCustomEmoji(this) : null;
        View er = p.createItemView(R.drawable.ic_palette, "Custom Emoji Wallpapers",
                emoji != null ? emoji + (emojiOn ? "  (Active)" : "") : (emojiOn ? "Active" : null), true);
        p.bindRow(er, er, new MenuActionRunnable(this, p, 25));

        boolean fractalOn = WallpaperHelper.isFractalId(wp);
        // The stored source is capped at 4 so it cannot index past the mode names.
        String fgMode = FractalGlassOptions.fractalModeNames[Math.min(4,
                WallpaperHelper.getAppearancePrefs(this).getInt("fg_source", 0))];
        View fg = p.createItemView(R.drawable.ic_columns, "Fractal Glass Wallpapers",
                fgMode + (fractalOn ? "  (Active)" : ""), true);
        p.bindRow(fg, fg, new MenuActionRunnable(this, p, 26));

        View gr = p.createItemView(R.drawable.ic_blur, "Gradient & Solid Colour",
                wp == 502 ? (getSharedPreferences("appearance", 0).getBoolean("wp_grad_solid", false) ? "Solid  (Active)" : "Gradient  (Active)") : null, true);
        p.bindRow(gr, gr, new MenuActionRunnable(this, p, 27));

        View or = p.createItemView(R.drawable.ic_download, "Online Wallpapers",
                OnlineWallpapers.getSubscription(this) + (wp != 503 ? "" : "  (Active)"), true);
        p.bindRow(or, or, new MenuActionRunnable(this, p, 28));

        boolean sceneOn = WallpaperHelper.isDepthSceneId(wp);
        // Scene ids map to list index wp - 2200, e.g. 2203 -> 3. 2300 is the generated scene and
        // selects index 0 like any non-scene id.
        p.addOptionItem(R.drawable.ic_clock, "Depth Scenes", BitmapUtil.sceneNames,
                sceneOn && wp != 2300 ? wp - 2200 : 0, new TvSettingsActions(this, 0),
                new PrefsActionHandler(this, p, 8));
        p.addItem(R.drawable.ic_shuffle, "Generate New Scene",
                wp == 2300 ? "Scene #" + WallpaperHelper.getAppearancePrefs(this)
                        .getLong("wp_scene_seed", 1L) : null,
                new MenuActionRunnable(this, p, 29));

        if (sceneOn) {
            boolean cFont = LauncherUtils.getCustomFontFile(this).isFile();
            // Without a custom font file only the first 10 names are offered. The entries after
            // them appear only once the file exists.
            String[] fonts = cFont ? WallpaperHelper.clockFontNames
                    : Arrays.copyOf(WallpaperHelper.clockFontNames, 10);
            p.addOptionItem(R.drawable.ic_textformat, "Clock Font", fonts,
                    WallpaperHelper.getClockFontIndex(this), null, new TvSettingsActions(this, 1));
            p.addOptionItem(R.drawable.ic_resize, "Clock Shape", WallpaperHelper.clockStyleNames,
                    WallpaperHelper.getClockShape(this), null, new SettingsPageBinder(this, 29));
            boolean cDay = getSharedPreferences("appearance", 0).getBoolean("wp_clock_day", true);
            View dayRow = p.createItemView(R.drawable.ic_calendar, "Show Day and Date", "", false);
            AnimatedToggleView dayT = p.addSwitch(dayRow, cDay);
            p.bindRow(dayRow, dayRow, new Callback2(this, dayT, 19));

            if (!LauncherUtils.getCustomFontFile(this).isFile()) {
                p.addCaption("For your own clock font, install one under Appearance > Font; it then appears here as Custom.");
            }


            boolean scOn = getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false);
            View scRow = p.createItemView(R.drawable.ic_refresh, "Slideshow", "", false);
            AnimatedToggleView scT = p.addSwitch(scRow, scOn);
            p.bindRow(scRow, scRow, new DeferredActionTask(this, scT, scOn, p, 1));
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


        View cw = p.createItemView(R.drawable.ic_add, "Custom Wallpapers", hasFile ? (importedOn ? "Active (Replace)" : "Replace") : null, false);
        p.bindRow(cw, cw, new WallpaperApplyTask(this, hasFile, importedOn, p, cw));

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


        String[] tileKeys = ControlCenterTiles.tileKeys;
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
            String label = createItemForKey(id).label;
            if (label != null) c.titleView.setText(label);
        }
    }

    public final void toggleRevealPanel(boolean open) {
        // A running reveal is cancelled first so two animations never drive the same views.
        if (revealAnimator != null) revealAnimator.cancel();
        if (!open) {
            this.setRevealPanel(false);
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
        this.fontRowVisible = this.headerView.getVisibility() == 0;
        if (this.fontRowVisible) {
            this.headerView.setVisibility(8);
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
        this.scrollView.setVisibility(0);
        this.revealProgress = 0.0f;
        Arrays.fill(this.animationStarts, 0.0f);


        updateTransitionPosition();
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

}
