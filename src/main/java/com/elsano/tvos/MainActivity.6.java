package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import unnamed.ActionClickListener;
import unnamed.ActivityOutlineProvider;
import unnamed.Anchor;
import unnamed.AppListAdapter;
import unnamed.AppearancePrefs;
import unnamed.ArgumentList;
import unnamed.HomeController;
import unnamed.HomeItem;
import unnamed.ItemListener;
import unnamed.MainActivityTask2;
import unnamed.ProcessKillRunnable;
import unnamed.ScheduledTickTask;
import unnamed.SettingsPanel;
import unnamed.TileRepository;
import unnamed.WallpaperHelper;

public class MainActivity extends Activity implements ItemListener {

    public int currentPage;

    /**
     * Auto-lock delays in milliseconds, from 15 seconds to 30 minutes.
     */
    public static final int[] autoLockDelays = {
        15000, 30000, 60000, 120000, 300000, 600000, 1800000
    };

    // State: Selected index
    public static int selectedIndex = 0;
    public static String activeSource = null;

    // Columns for grid
    public static int gridColumns = 6;

    // Current view elements
    public RecyclerView recyclerView;
    public RecyclerView appsList;
    public AppListAdapter tileAdapter;

    public AppListAdapter cachedShelves;


    public TextView appsSectionLabel;

    public boolean animateHeroIn = false;

    public ArgumentList settingsStore;
    public TileRepository tileRepository;
    public final ScheduledTickTask clickListener2 = new ScheduledTickTask(this, 4);
    public static MainActivity instance;

    // Scrolling State
    public int focusIndex = -1;

    public float density;

    // Background

    public ImageView backgroundView2;
    public HorizontalScrollView cardScroller;
    public int rowPosition;
    public List items;

    public Bitmap blurredBitmap;

    // Animation Constants
    public int columnCount = 6;
    public long animDuration = 240L;
    public PathInterpolator interpolator = STANDARD_INTERPOLATOR;
    public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);

    /**
     * LruCache with default sizing counts entries, so it holds at most 3 values.
     */
    public final LruCache bitmapCache = new LruCache(3);

    public ArrayList pendingItems = new ArrayList();
    public boolean isPaused = false;

    public ArrayList appItems = new ArrayList();
    public ArrayList selectedItems = new ArrayList();
    public final ArrayList loadQueue = new ArrayList();

    public ImageView headerIcon;

    public boolean isLoaded;

    // Content View
    public FrameLayout contentFrame;
    public View contentView;

    public LinearLayout actionBar;

    public int secondaryPage;

    public GlassView glassOverlay;
    public boolean isReady;

    public View dimView;
    public View hintView;

    public Anchor currentTile;
    public Anchor appearance;
    public Anchor panelBackground;
    public FrameLayout overlayView;

    public ValueAnimator cardAnimator;

    public FrameLayout rootFrame;

    // Root Elements
    public FrameLayout rootLayout;
    public FrameLayout blurTarget;

    public FrameLayout blurContainer;

    public LinearLayout bottomPanel;
    public ViewGroup bottomBar3;

    public TextView clockText;

    public SettingsPanel activePanel;

    public float cardBlurAmount;
    public float blurSpriteAlpha;

    public long lastRefreshTime;
    public String currentLabel;
    public HomeController homeController;

    // Liquid Glass Preference/Style
    public final void applyFrostStyle(boolean enabled) {
        float r = AppearancePrefs.getDefaultRatio();
        AppearancePrefs.setGlassStyle(this, enabled ? "liquid" : "frosted");
        if (tileRepository != null) {
            tileRepository.setDark(enabled);
            if (!enabled) {
                // Leaving liquid glass re-applies the blurred wallpaper thumbnail at once, but
                // only while tileRepository exists.
                applyBlurredWallpaper(makeThumbnail(getBackgroundBitmap()), 0L);
            }
        }
        if (currentTile != null) {
            currentTile.setLiquid(enabled);
            // Corner radius is 24dp scaled by the default ratio, the same value as the overlay
            // below.
            currentTile.cornerRadius = 24.0f * density * r;
            currentTile.invalidateSelf();
            if (dimView != null) dimView.invalidate();
        }
        if (appearance != null) {
            appearance.setLiquid(enabled);
            appearance.cornerRadius = 24.0f * density * r;
            appearance.invalidateSelf();
            if (overlayView != null) overlayView.invalidate();
        }
        if (activePanel != null) {
            Anchor bg = activePanel.background;
            if (bg != null) {
                bg.setLiquid(AppearancePrefs.isLiquidGlass(activePanel.activity));
                float corner = 32.0f * activePanel.activity.density * r;
                // Sidebar panels use a larger corner radius
                String panelStyle = AppearancePrefs.getSettingsStyle(activePanel.activity);
                if ("sidebar".equals(panelStyle)) {
                    // Example: 32dp at density 2 and ratio 1 is 64px, which becomes 204.8px for a
                    // sidebar.
                    corner *= 3.2f;
                }
                bg.cornerRadius = corner;
                bg.invalidateSelf();
                if (activePanel.view != null) activePanel.view.invalidate();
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
        smoothScrollToCard(Math.min(selectedIndex % gridColumns, cachedShelves.visibleItems.size() - 1));
    }

    public final void showFolder(HomeItem folder, boolean animate) {
        activeSource = folder.key;
        clockText.setText(folder.key);
        float[] vals = AppearancePrefs.ALPHA_LEVELS;
        SharedPreferences prefs = getSharedPreferences("appearance", MODE_PRIVATE);
        boolean useCentered = prefs.getBoolean("folder_window", false);
        // The centred folder window uses 4 columns and the full-screen view uses 6.
        columnCount = useCentered ? 4 : 6;
        ((GridLayoutManager) appsList.getLayoutManager()).h1(columnCount);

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
            tileAdapter.visibleItems.clear();
            tileAdapter.visibleItems.addAll(children);
            tileAdapter.refresh();
            ViewGroup.LayoutParams lp = appsList.getLayoutParams();
            // Ceiling division: 7 children in 4 columns gives (7 + 3) / 4 = 2 rows. An empty
            // folder gives 0 rows, so the list height is only the 20dp margin.
            int rows = (children.size() + columnCount - 1) / columnCount;
            int visibleRows = Math.min(rows, 2);
            float rowGap = AppearancePrefs.TEXT_SIZES[AppearancePrefs.getRowIconsSpan(this, "row_gap")] * 2;
            float tileHeight = 92.0f * AppListAdapter.iconScale(this) + rowGap;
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
            appsList.f0(0);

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
                    blurDrawable.setBackdrop(Bitmap.createBitmap(bg, ox, oy, w, h));
                } catch (Throwable t) {
                    // Any failure while cropping falls back to drawing the blurred region
                    // directly.
                    drawBlurredRegion(blurDrawable, cardRect, false, null);
                }
            } else {
                drawBlurredRegion(blurDrawable, cardRect, false, null);
            }
            // The dim behind the folder window is about 60% black (alpha 0x99). The full-screen
            // folder uses a nearly opaque dark tint (alpha 0xF2) instead.
            updateBackground(0x99000000);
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
            tileAdapter.visibleItems.clear();
            tileAdapter.visibleItems.addAll(children);
            tileAdapter.refresh();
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
            appsList.f0(0);
            updateBackground(0xF2101216);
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
        WallpaperHelper.getAppearancePrefs(this).edit()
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
}
