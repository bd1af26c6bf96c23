package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ProfileAvatar;
import unnamed.Callback2;
import unnamed.ThemeBackground;
import unnamed.ShadowDrawable;
import unnamed.ValueAnimatorListener;
import unnamed.ActionRunnable;
import unnamed.PaletteLoader;
import unnamed.ListenerAction;
import unnamed.Setting;
import unnamed.DebloatUtils;
import unnamed.LauncherUtils;
import unnamed.OutlineClip;
import unnamed.MainActivityTask;
import unnamed.ThemeColors;
import unnamed.IndexedFloats;
import unnamed.WidgetOptionsSheet;
import unnamed.HsvSliderListener;
import unnamed.ArgumentList;
import unnamed.BannerUtils;
import unnamed.SettingsPanel;
import unnamed.WallpaperHelper;
import unnamed.FocusScaleListener2;
import unnamed.BackgroundTask3;
import unnamed.LauncherItem;
import unnamed.HomeItem;
import unnamed.WatchNextManager;
import unnamed.NoOpListener;
import unnamed.MainActivityCallbacks;
import unnamed.ItemListener;
import unnamed.MainLoadTask;
import unnamed.AppListAdapter;
import unnamed.OutlineShadows;
import unnamed.ScheduledTickTask;
import unnamed.MultiAnimatorListener;
import unnamed.FocusChangeHandler;
import unnamed.ProcessKillRunnable;
import unnamed.AppearancePrefs;
import unnamed.TvSettingsPage;
import unnamed.ActionClickListener;
import unnamed.ColorUtils;
import unnamed.FocusHighlightListener2;

public class MainActivity extends Activity implements ItemListener {
    public static MainActivity instance;
    /**
     * Also used as the number of leading rows that rebuildShelves hands to its task, and as the
     * count passed when prewarming icons.
     */
    public static int gridColumns = 6;
    public static volatile boolean cacheReady;
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6F);
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.2F, 0.8F, 0.2F, 1.0F);
    public static final ExecutorService backgroundExecutor2 = Executors.newSingleThreadExecutor();
    public TextView headerView;
    public boolean rebuildRunning;
    public TextView subtitleView;
    public int currentPage;
    public boolean rebuildPending;
    public View backgroundView;
    public int selectedIndex;
    public boolean isLoaded;
    public View shelfView;
    public SettingsPanel activePanel;
    public TextView titleView;
    public LinearLayout bottomBar;
    public View anchorView;
    public View backdropView;
    public Callback2 cardController;
    public View dimView;
    public boolean isCompact;
    public boolean panelRequested;
    public float dimAmount;
    public boolean hasFocus;
    public String panelName;
    public ViewGroup bottomBar3;
    public View controlCenterView;
    public ImageView imageView;
    public long instantiationTime;
    public boolean isWallpaperSet;
    public int captureGeneration;
    public TextView clockText;
    public String category;
    public AppListAdapter tileAdapter;
    public GlassView glassOverlay;
    public RecyclerView recyclerView;
    public AppListAdapter cachedShelves;
    public FrameLayout blurTarget;
    public View centerPanelRoot;
    public boolean ready;
    public ArgumentList settingsStore;
    public String activeFilter;
    public float density;
    public boolean rowsBound;
    public int currentColumns;
    public HashMap categoryItems;
    public float dimAlpha;
    public List items;
    public ValueAnimator dimAnimator;
    public boolean standbyMode;
    public int dismissCount;
    /**
     * -1 means no row is selected.
     */
    public int currentIndex = -1;
    public LruCache rowCache = new LruCache<>(3);
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MainActivityCallbacks clickListener = new MainActivityCallbacks(this);
    public long animDuration = 240L;
    public PathInterpolator interpolator = MainActivity.standardInterpolator;
    public final LruCache bitmapCache = new LruCache<>(3);
    public final LruCache bitmapCache2 = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public volatile boolean active = true;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean isPaused = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask blurListener = new ScheduledTickTask(this, 1);
    public final float[] animationStarts = new float[5];
    public final MainActivityTask hideRunnable = new MainActivityTask(this, 18);
    public Runnable pendingRunnable = new ProcessKillRunnable(0);
    public final Set tileListeners = Collections.newSetFromMap(new WeakHashMap<>());
    public final SparseArray iconBitmaps = new SparseArray<>();
    public final ScheduledTickTask refreshAction = new ScheduledTickTask(this, 6);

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
        int selected = ThemeBackground.prefs(this).getInt(slot == 1 ? "cw_bg_c1" : "cw_bg_c2", slot == 1 ? 5 : 0);
        panel.addChoice(com.elsano.tvos.R.drawable.ic_glass, getString(titleRes), options, selected,
                new WidgetOptionsSheet(this, slot), null);
        // The HSL sliders are added only when the stored choice is the custom entry, which is the
        // extra last option appended above.
        if (selected != ThemeBackground.customIndex) {
            return;
        }
        int rgb = ThemeBackground.prefs(this).getInt(slot == 1 ? "cw_bg_c1_rgb" : "cw_bg_c2_rgb",
                slot == 1 ? -2686955 : -16777216);
        int baseColour = ColorUtils.baseColour;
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
        panel.addSlider(com.elsano.tvos.R.drawable.ic_palette, getString(com.elsano.tvos.R.string.cw_hue),
                Math.round(hsl[0] / 5.0F), 72,
                new HsvSliderListener(hsl, onChange, 0), new NoOpListener(5), new IndexedFloats(hsl, 1));
        panel.addSlider(com.elsano.tvos.R.drawable.ic_tune, getString(com.elsano.tvos.R.string.cw_saturation),
                Math.round(hsl[1] * 20.0F),
                20, new HsvSliderListener(hsl, onChange, 1), new NoOpListener(6), new IndexedFloats(hsl, 2));
        panel.addSlider(com.elsano.tvos.R.drawable.ic_lightmode, getString(com.elsano.tvos.R.string.cw_lightness),
                Math.round(hsl[2] * 20.0F), 20, new HsvSliderListener(hsl, onChange, 2), new NoOpListener(7),
                new IndexedFloats(hsl, 0));
    }

    public final void fetchWallpaper(SettingsPanel panel, Runnable action) {
        AppearancePrefs.invalidate(this, "wallpaper");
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
        int[] colours = ThemeBackground.colours;
        synchronized (ThemeBackground.class) {
            ThemeBackground.cachedPrimary = null;
            ThemeBackground.cachedSecondary = null;
        }
        rowCache.evictAll();
        int index = this.currentIndex;
        // Resetting currentIndex to -1 before reselecting makes selectRow treat the same row as a
        // new selection, now built against the cleared caches.
        if (rowsBound && index >= 0) {
            this.currentIndex = -1;
            selectRow(index);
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
                if (topShelf != null && !topShelf.isEmpty()) {
                    return this.pendingItems;
                }
                loadTopShelf(null);
                return null;
            }
            if (this.categoryItems == null) {
                WatchNextManager.loadCategories(this, new TvSettingsPage(this, 0));
                return null;
            }
            // A negative row means the current row, or row 0 when none is selected.
            if (row < 0) {
                row = currentIndex;
                if (row < 0) {
                    row = 0;
                }
            }
            HomeItem item = tileAdapter.getRow(row);
            ArrayList list = new ArrayList<>();
            // Folder rows contribute no items of their own.
            if (item != null && !item.isFolder()) {
                List rowItems = findCategoryItems(item.category);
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
        Bitmap rendered = renderIcon(iconId, Math.round(density * 28.0F));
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
        BannerUtils.cache.evictAll();
        tileAdapter.prewarmIcons(gridColumns);
        int index = this.currentIndex;
        // Same reselection as in onThemeChanged, done after the category data may have been
        // dropped above.
        if (rowsBound && index >= 0) {
            this.currentIndex = -1;
            selectRow(index);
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
        if (LauncherUtils.isAccessibilityServiceOn(this)) {
            LauncherUtils.openAccessibilityMenu(this);
            return;
        }
        launchIntent(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    public final void addInfoHeader(SettingsPanel panel, int iconId, String title, String summary) {
        panel.customHeader = true;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 8388611 is Gravity.START.
        layout.setGravity(8388611);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeColors.tint(this, 352321535));
        layout.setBackground(drawable);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        int padding = (int) (this.density * 19.0F);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(new BitmapDrawable(getResources(), renderIcon(iconId, Math.round(this.density * 48.0F))));
        int iconSize = (int) (this.density * 48.0F);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView titleText = new TextView(this);
        titleText.setText(title);
        float[] scales = LauncherUtils.textScales;
        titleText.setTextSize(scales[LauncherUtils.getUiTextSizeIndex(this)] * 19.0F);
        titleText.setTypeface(LauncherUtils.loadUiTypeface(this, 2));
        titleText.setTextColor(ThemeColors.textColor(this));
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
        summaryText.setTextColor(ThemeColors.textColorWithAlpha(this, 153));
        // The summary view is built in every case but added only when the summary is non-empty.
        if (!summary.isEmpty()) {
            layout.addView(summaryText);
        }
        panel.addCustomView(layout);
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
        boolean compact = AppearancePrefs.isCompactShelf(this);
        AppListAdapter adapter = this.tileAdapter;
        ArrayList flattened = new ArrayList<>();
        // Folders are replaced by their direct children, one level deep. Plain items are kept in
        // row order.
        for (HomeItem item : (ArrayList<HomeItem>) adapter.rows) {
            if (item.isFolder()) {
                flattened.addAll(item.children);
                continue;
            }
            flattened.add(item);
        }
        AppListAdapter visibleAdapter = this.tileAdapter;
        int visibleRows = gridColumns;
        ArrayList rows = visibleAdapter.rows;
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

    public final void bindControlCenter(View root) {
        TextView time = (TextClock) root.findViewById(com.elsano.tvos.R.id.ccTime);
        if (time != null) {
            time.setTransformationMethod(AppearancePrefs.timeTransformation);
        }
        // Unlike ccTime and ccBadge, ccAvatar is required here and is used without a null check.
        ImageView avatar = (ImageView) root.findViewById(com.elsano.tvos.R.id.ccAvatar);
        avatar.setImageBitmap(ProfileAvatar.load(this, (int) (density * 30.0F)));
        avatar.setOnClickListener(new ActionClickListener(this, 0));
        avatar.setOutlineProvider(new OutlineClip(3));
        int sdk = Build.VERSION.SDK_INT;
        // The outline shadow helpers are applied only on API 28 and above.
        if (sdk >= 28) {
            OutlineShadows.avatarAmbientShadow(avatar);
            OutlineShadows.avatarSpotShadow(avatar);
        }
        avatar.setOnFocusChangeListener(new FocusHighlightListener2(this, 0));
        View badge = root.findViewById(com.elsano.tvos.R.id.ccBadge);
        if (badge != null) {
            badge.setOnClickListener(new ActionClickListener(this, 1));
            badge.setOnFocusChangeListener(new FocusScaleListener2(1));
            badge.setOutlineProvider(new OutlineClip(4));
            if (sdk >= 28) {
                OutlineShadows.badgeAmbientShadow(badge);
                OutlineShadows.badgeSpotShadow(badge);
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
    }

    public final void applyCustomEmoji(SettingsPanel panel, String emoji, int colour) {
        Bitmap current = WallpaperHelper.current;
        getSharedPreferences("appearance", MODE_PRIVATE).edit().putString("wp_custom_emoji", emoji)
                .putInt("wp_custom_colour", colour)
                .apply();
        WallpaperHelper.clearCache();
        // In standby mode only the standby wallpaper is notified. Otherwise the home wallpaper is
        // invalidated, reloaded and the appearance refreshed.
        if (standbyMode) {
            AppearancePrefs.notifyChange(this, "standby_wallpaper", 501);
        } else {
            AppearancePrefs.invalidate(this, "wallpaper");
            WallpaperHelper.reload(this, 501);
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
        // Requests are ignored until centerPanelRoot exists.
        if (centerPanelRoot == null) {
            return;
        }
        panelRequested = true;
        panelName = name;
        updatePanel();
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
}
