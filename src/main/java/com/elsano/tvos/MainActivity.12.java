package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import unnamed.AccessibilityUtil;
import unnamed.ActivityCallbacks;
import unnamed.ActivityRunnable;
import unnamed.AdbTools;
import unnamed.AnimationUtil;
import unnamed.AppGridView;
import unnamed.AppInfo;
import unnamed.AppListItem;
import unnamed.ArgumentList;
import unnamed.AvatarResources;
import unnamed.BitmapCache;
import unnamed.BitmapCallback2;
import unnamed.BitmapSaveTask;
import unnamed.BitmapTask;
import unnamed.CacheKey;
import unnamed.CardTintTask;
import unnamed.ChannelLogoTask;
import unnamed.DelayedTask;
import unnamed.DepthSceneHelper;
import unnamed.DialogClickListener;
import unnamed.FocusOnIdleListener;
import unnamed.FocusRunnable;
import unnamed.FrameCallbackRunner;
import unnamed.IconCache;
import unnamed.ImageUtils;
import unnamed.ItemListener;
import unnamed.ItemViewHolder;
import unnamed.LaunchRequest;
import unnamed.LauncherActionTask;
import unnamed.MainActivityCallbacks;
import unnamed.MainActivityTask;
import unnamed.PopupDismissListener;
import unnamed.PopupMenuTask;
import unnamed.ProcessKillRunnable;
import unnamed.RoundedBitmapDrawable;
import unnamed.ScheduledTickTask;
import unnamed.SmoothScrollFrameCallback;
import unnamed.ThemeBackground;
import unnamed.ThemeUtils;
import unnamed.U7;
import unnamed.WatchNextManager;
import unnamed.WeatherView;

// Home screen activity: card row transforms, blurred backgrounds, shelf selection,
// popups and the control-center tiles.
public class MainActivity extends Activity implements ItemListener {
    public static int gridColumns = 6;
    public static final String[] buttonKeys = {"wifi", "bluetooth", "assistant", "settings"};
    public static final int[] quickSettingIcons = {R.drawable.ic_add, R.drawable.ic_download, R.drawable.ic_cast};
    public static final float[] overlayAlphaCurve;
    public static final float[] offsetCurve;
    public static final float[] scaleCurve;
    public ImageView logoView;
    public TextView statusClock;
    public boolean heroAnimated;
    public boolean animatingOut;
    public int focusIndex;
    public BitmapSaveTask saveTask;
    public boolean isFocusLocked;
    public int shelfOffset;
    public float scrollVelocity;
    public boolean scrolling;
    public String category;
    public FrameLayout rootFrame;
    public View backgroundView;
    public FrameLayout overlayFrame;
    public String lastPackage;
    public WeatherView weatherView;
    public CacheKey blurTarget;
    public String lastCategory;
    public ImageView previewIcon;
    public boolean isWallpaperSet;
    public AppGridView appGrid;
    public int currentPage;
    public volatile long lastSwipeTime;
    public DecelerateInterpolator decelerate;
    public ValueAnimator cardAnimator;
    public FrameLayout contentFrame;
    public Boolean wallpaperAvailable;
    public HorizontalScrollView shelfScroller;
    public String currentPackage;
    public LinearLayout shelfRow;
    public AnimationUtil adapter;
    public float shelfPosition;
    public RecyclerView recyclerView;
    public AnimationUtil secondaryAdapter;
    public long lastRefreshTime;
    public int blurSequence;
    public float revealStartY;
    public FrameLayout rootLayout;
    public float focusedPosition;
    public FrameLayout backdrop;
    public View controlCenter;
    public float shelfGap;
    public boolean isPaused;
    public long lastInteractionTime;
    public GlassView glassView;
    public ArgumentList arguments;
    public View homeContent;
    public float density;
    public Bitmap backgroundBitmap;
    public boolean shelfShown;
    public FrameLayout shelfPanel;
    public ImageView logoImage;
    public HashMap shelves;
    public float cardScale;
    public List shelfItems;
    public ValueAnimator shelfAnimator;
    public boolean checkingLayout;
    /**
     * -1 means no row has been selected yet, so the first real selection always compares as a move
     * forward.
     */
    public int selectedRow = -1;
    /**
     * -1 until a row's shelf has been shown. Selecting a different row resets shelfOffset.
     */
    public int shelfRowIndex = -1;
    /**
     * Holds at most three channel logos, keyed by the string passed to loadLogo.
     */
    public LruCache logoCache = new LruCache<>(3);
    public String lastQuery = "";
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
    public final SmoothScrollFrameCallback scrollFrameCallback = new SmoothScrollFrameCallback(this);
    public long animDuration = 240L;
    public PathInterpolator interpolator = MainActivity.standardInterpolator;
    public final ProcessKillRunnable processKiller = new ProcessKillRunnable(0);
    public final LruCache thumbnailCache = new LruCache<>(3);
    public ArrayList hiddenViews = new ArrayList<>();
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public boolean animating = false;
    public boolean backPending = false;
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

    // Blurs the part of the screen under the given rect and hands the result to the target.
    public final void renderBlur(CacheKey target, RectF rect, boolean strong, View source) {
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
            boolean reduced = ThemeUtils.isReducedEffects(this);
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
                Bitmap snapshot = AvatarResources.captureView(source, scale);
                if (snapshot == null) {
                    if (fallback != null) {
                        RectF region = new RectF(rect);
                        int width = fallback.getWidth();
                        int height = fallback.getHeight();
                        int rootWidth = rootLayout.getWidth();
                        int rootHeight = rootLayout.getHeight();
                        // The root and fallback sizes are passed along so the callback can map the
                        // rect from root coordinates onto the fallback bitmap.
                        BitmapCache.renderAsync(fallback,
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
                        target.setBitmap(BitmapCache.cropRegion(BitmapCache.applyGlassEffect(snapshot),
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
                        AvatarResources.blur(crop, passes, reduced ? 0.8F : 0.62F);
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
                    if (child.getTag() instanceof AppInfo) {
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
                    if (child.getTag() instanceof AppInfo && child instanceof ViewGroup) {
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
                            firstChild.setVisibility(4);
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
        if (!AccessibilityUtil.isServiceEnabled(this)) {
            addActionRow(layout, windows[0], R.drawable.ic_power, getString(R.string.remap_turn_on),
                    getString(R.string.remap_turn_on_hint), false, new ActivityRunnable(this, 16));
        }
        for (Map.Entry entry : (Set<Map.Entry>) AccessibilityUtil.getKeyRemaps(this).entrySet()) {
            int keyCode = (Integer) entry.getKey();
            String keyName = AccessibilityUtil.keyName(keyCode);
            // One row per existing remap. Its action is built from the key code and name so that
            // tapping it can remove that mapping.
            addActionRow(layout, windows[0], R.drawable.ic_remote,
                    keyName + "  \u2192  " + AccessibilityUtil.actionLabel(this, (String) entry.getValue()),
                    getString(R.string.remap_tap_to_remove), false, new LauncherActionTask(this, keyCode, keyName, 2));
        }
        addActionRow(layout, windows[0], R.drawable.ic_add, getString(R.string.remap_add), null, false,
                new MainActivityTask(this, 5));
    }

    public final void measureAndBlur(View view, CacheKey target, int left, int top, int width) {
        // The width is measured EXACTLY and the height UNSPECIFIED, so the blurred area matches
        // the view's natural height at that width. The left and top values are root-layout
        // coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
        renderBlur(target, new RectF(left, top, left + width, view.getMeasuredHeight() + top), false, null);
    }

    public final void focusRow(int row) {
        if (this.adapter.items.size() != 0) {
            // An out-of-range row is clamped to the first or last item. An empty adapter does
            // nothing.
            int position = Math.max(0, Math.min(row, this.adapter.items.size() - 1));
            ItemViewHolder holder = this.recyclerView.G(position);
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
            this.recyclerView.i(new FocusOnIdleListener(position));
            scrolling = false;
            scrollVelocity = 0.0F;
            Choreographer.getInstance().removeFrameCallback(scrollFrameCallback);
            RecyclerView recyclerView = this.recyclerView;
            if (!recyclerView.x) {
                U7 layoutManager = recyclerView.n;
                if (layoutManager == null) {
                    Log.e("RecyclerView",
                            "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    return;
                }
                layoutManager.u0(recyclerView, position);
            }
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
        new AppListItem(this).show(getString(R.string.settings), new DialogClickListener(this, 10));
    }

    public final void scheduleTick() {
        Handler handler = this.uiHandler;
        ScheduledTickTask task = tickTask;
        // Any pending tick is removed first so repeated calls never stack. A new one is only
        // posted with reduced effects.
        handler.removeCallbacks(task);
        if (ThemeUtils.isReducedEffects(this)) {
            handler.postDelayed(task, 1500L);
        }
    }

    public final void onRowSelected(int row) {
        updateFullHint(false);
        // -1, 0 or 1 for the direction of movement from the previous row. It is passed on to the
        // background crossfade and the async icon callback.
        int compare = Integer.compare(row, this.selectedRow);
        this.selectedRow = row;
        String mode = ThemeUtils.getShelfMode(this);
        selection: {
            if (!ThemeUtils.isShelfDisabled(mode)) {
                if (!"top_shelf".equals(mode)) {
                    AppInfo item = this.adapter.getItem(row);
                    // Outside top_shelf mode, only rows below gridColumns show a shelf, and only
                    // for items that don't hide it.
                    if (row >= gridColumns || item == null || item.hidesShelf()) {
                        hidePanels();
                        break selection;
                    }
                    // In app_cw mode an app with no shelf entries hides the panel instead of
                    // showing an empty one.
                    if ("app_cw".equals(mode) && this.shelves != null) {
                        List shelf = findShelf(item.packageName);
                        if (shelf == null || shelf.isEmpty()) {
                            hidePanels();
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
                HashMap map = WatchNextManager.loadShelves(this, new DialogClickListener(this, 3));
                // Maps are compared by reference. A newly returned map replaces the old one and
                // restarts a single 1200 ms refresh, so bursts of loads are coalesced.
                if (map != null && map != this.shelves) {
                    this.shelves = map;
                    Handler handler = this.uiHandler;
                    MainActivityTask refresh = shelfRefreshTask;
                    handler.removeCallbacks(refresh);
                    handler.postDelayed(refresh, 1200L);
                }
                List entries = buildShelf(row);
                if (entries != null && !entries.isEmpty()) {
                    // If the same row is selected again with identical entries, the panel is only
                    // shown and the tiles are not rebuilt.
                    if (sameRow && listsMatch(entries, this.shelfItems)) {
                        showPanel();
                    } else {
                        refreshTiles();
                    }
                } else if (this.shelves != null) {
                    hidePanels();
                }
            } else {
                hidePanels();
            }
        }
        // The first selection swaps the home content out for the shelf panel. Later selections
        // skip this.
        if (!shelfShown) {
            shelfShown = true;
            this.uiHandler.postDelayed(new ActivityRunnable(this, 0), 80L);
            homeContent.animate().cancel();
            shelfPanel.animate().cancel();
            homeContent.animate().alpha(0.0F).setDuration(animDuration).setInterpolator(interpolator).start();
            shelfPanel.animate().alpha(1.0F).setDuration(animDuration).setInterpolator(interpolator).start();
            animatePanelZoom(false);
            setStatusBarVisible(true, true);
        }
        if (!ThemeUtils.isShelfDisabled(ThemeUtils.getShelfMode(this))) {
            List items = this.shelfItems;
            if (items != null && !items.isEmpty()) {
                refreshTiles();
                return;
            }
        } else {
            Bitmap wallpaper = loadWallpaperBitmap();
            if (wallpaper != null) {
                crossfadeBackground(wallpaper, 0);
                return;
            }
            Bitmap shared = DepthSceneHelper.sharedBitmap;
            if (!"wallpaper".equals(ThemeUtils.getShelfMode(this))) {
                int width = IconCache.scaledWidth(rootLayout.getWidth());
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
                        int style = ThemeBackground.getPrefs(this).getInt("cw_bg", 0);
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
                                    .append(ThemeBackground.getGradientColor(this, 1)).append("|")
                                    .append(ThemeBackground.getGradientColor(this, 2)).append("|").append(width)
                                    .append("x").append(height).append("|")
                                    .append(style == 3 ? new File(getFilesDir(), "cw_background.jpg").lastModified() : 0L)
                                    .toString();
                            if (key.equals(ThemeBackground.cacheKey)) {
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
                                custom = ThemeBackground.loadCustomImage(this, width, height);
                            } else {
                                custom = null;
                            }
                            background = AvatarResources.processBackground(custom == null
                                    ? ThemeBackground.generate(style == 1 ? -1 : getSharedPreferences("appearance", 0).getInt("cw_bg_style", 1),
                                    ThemeBackground.getGradientColor(this, 1), ThemeBackground.getGradientColor(this, 2),
                                    width, height) : custom);
                            ThemeBackground.cachedBitmap = background;
                            ThemeBackground.cacheKey = key;
                        } else {
                            background = null;
                        }
                    }
                }
                if (background != null) {
                    crossfadeBackground(background, 0);
                    return;
                }
                AnimationUtil adapter = this.adapter;
                LaunchRequest callback = new LaunchRequest(this, row, compare);
                if (row >= 0) {
                    ArrayList items = adapter.items;
                    if (row < items.size()) {
                        AppInfo item = (AppInfo) items.get(row);
                        // If the item's bitmap is not cached, it is built on IconCache's executor
                        // and delivered through the callback carrying this row and direction.
                        // Nothing is crossfaded now.
                        cached = (Bitmap) IconCache.bitmaps.get(item.cacheKey());
                        if (cached == null) {
                            Context context = adapter.context;
                            int color = adapter.getColorAt(row);
                            Context applicationContext = context.getApplicationContext();
                            FocusRunnable task = new FocusRunnable(applicationContext, item, color, callback);
                            IconCache.executor.execute(task);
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
            Bitmap shared = DepthSceneHelper.sharedBitmap;
            // In wallpaper mode the wallpaper bitmap is preferred. Otherwise the current
            // background is used, then the adapter's fallback. A recycled bitmap is never
            // returned.
            if ("wallpaper".equals(ThemeUtils.getShelfMode(this))) {
                Bitmap bitmap = getBackgroundBitmap2();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }
        Bitmap bitmap = this.backgroundBitmap;
        if (bitmap == null) {
            AnimationUtil adapter = this.adapter;
            if (adapter != null && adapter.items.size() > 0) {
                bitmap = this.adapter.getFallbackBitmap();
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
            ImageUtils.load(this, WatchNextManager.iconUri(key), IconCache.scaledWidth(rootLayout.getWidth()),
                    new ChannelLogoTask(this, key, 0));
        }
    }

    public final LinearLayout createInputsPopup(View anchor, PopupWindow[] windows) {
        View content = getLayoutInflater().inflate(R.layout.popup_inputs, rootLayout, false);
        CacheKey background = applyRoundedBackground(content, 22.0F);
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.rows);
        int width = (int) (density * 290.0F);
        // -2 is WRAP_CONTENT. The popup is focusable so key navigation stays inside it.
        PopupWindow window = new PopupWindow(content, width, -2, true);
        attachDismissListener(window);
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
        if (controlCenter != null) {
            ArrayList<View> tiles = new ArrayList<>();
            ViewGroup grid = (FrameLayout) controlCenter.findViewById(R.id.ccGrid);
            if (grid != null) {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    tiles.add(grid.getChildAt(i));
                }
            }
            boolean reduced = ThemeUtils.isReducedEffects(this);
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
                    controlCenter.post(new BitmapTask(bitmap, tint));
                    return;
                }
                controlCenter.post(new BitmapSaveTask(this, tint, 12));
            }
        }
    }

    public final void putSetting(String namespace, String key, String value, Runnable runnable) {
        // Without ADB Tools a long toast is shown, and neither the setting nor the runnable runs.
        if (!AdbTools.isAvailable()) {
            Toast.makeText(this, "Needs ADB Tools: ADB Tools", 1).show();
            return;
        }
        AdbTools.runShell(this, "settings put " + namespace + " " + key + " " + value,
                new ActivityCallbacks(this, runnable));
    }
}
