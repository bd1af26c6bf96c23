package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.BitmapLoadTask;
import unnamed.WallpaperTask;
import unnamed.CardClickListener;
import unnamed.DpadKeyListener;
import unnamed.ScrollListener;
import unnamed.FocusEffectListener;
import unnamed.IconPackUtils;
import unnamed.DpadKeyFilter;
import unnamed.ImageFadeTask;
import unnamed.MainActivityTask;
import unnamed.CacheDefaults;
import unnamed.LauncherUtils;
import unnamed.ArgumentList;
import unnamed.SettingsPanel;
import unnamed.HomeItem;
import unnamed.Anchor;
import unnamed.ItemListener;
import unnamed.AppListAdapter;
import unnamed.ScheduledTickTask;
import unnamed.AppearancePrefs;
import unnamed.NoOverlapLinearLayout;
import unnamed.NoOverlapFrameLayout;
import unnamed.ActionClickListener;
import unnamed.FocusHighlightListener2;
import unnamed.FontLoader;

public class MainActivity extends Activity implements ItemListener {
    public static MainActivity instance;
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f);
    public static int gridColumns = 6;
    public static volatile boolean isRunning;
    public static final PathInterpolator slideInterp = new PathInterpolator(0.32f, 0.72f, 0.0f, 1.0f);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);
    public static final PathInterpolator standardEaseInterpolator = new PathInterpolator(0.3f, 0.0f, 0.15f, 1.0f);
    public static final int[] navButtonIds = {com.elsano.tvos.R.id.btnWifi, com.elsano.tvos.R.id.btnBluetooth, com.elsano.tvos.R.id.btnAssistant, com.elsano.tvos.R.id.btnSettings};
    public static final String[][] dnsPresets = {new String[]{"AdGuard DNS", "dns.adguard-dns.com", "Blocks ads and trackers"}, new String[]{"AdGuard Family Protection", "family.adguard-dns.com", "Also blocks adult sites"}, new String[]{"AdGuard Non-filtering", "unfiltered.adguard-dns.com", "Fast and private, blocks nothing"}};
    public SettingsPanel activePanel;
    public View anchorView;
    public FrameLayout rootFrame;
    public HorizontalScrollView cardScroller;
    public LinearLayout bottomLayout;
    public int dividerCount;
    public FrameLayout blurTarget;
    public ViewGroup bottomBar3;
    public Bitmap cachedBitmap;
    public Bitmap blurredBitmap;
    public ValueAnimator cardAnimator;
    public boolean isLoaded;
    public Anchor appearance;
    public Anchor overlayAnchor;
    public float cardScale;
    public int focusIndex = -1;
    public float focusedPosition;
    public int firstFocusableIndex;
    public float revealStartY;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ArrayList pendingItems = new ArrayList<>();
    public long lastRefreshTime;
    public int currentPage2;
    public boolean isPaused = false;
    public Bitmap blurBitmap;
    public float scrollOffsetY;
    public HashMap iconCache;
    public long lastInteractionTime;
    public long lastKeyTime;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public boolean checkingLayout = false;
    public ArrayList appItems = new ArrayList<>();
    public FrameLayout rootLayout;
    public RecyclerView recyclerView;
    public final ArrayList cardRows = new ArrayList<>();
    public float cardBlurAmount;
    public final ArrayList cardListeners = new ArrayList<>();
    public ArrayList selectedItems = new ArrayList<>();
    public ScrollView scrollView;
    public final WeakHashMap blurSourceMap = new WeakHashMap<>();
    public ArgumentList settingsStore;
    public float density;
    public AppListAdapter cachedShelves;
    public int firstFocusableIndex2 = Integer.MAX_VALUE;
    public final HashSet hiddenViews = new HashSet<>();
    public AppListAdapter tileAdapter;
    public final LruCache bitmapCache3 = new LruCache<>(12);
    public final ExecutorService blurExecutor = Executors.newSingleThreadExecutor();
    public boolean animating;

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
        ArrayList<String> recentPackages = (ArrayList<String>) LauncherUtils.getRecentPackages(this, 12);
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
                        clearAllLabel.setTypeface(FontLoader.loadFont(this, com.elsano.tvos.R.font.inter_semibold));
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
                        this.refreshRamInfo();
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
                        if (this.blurTarget == null || this.blurTarget.getWidth() <= 0 || this.blurTarget.getVisibility() != 0) {
                            capturedBlur = null;
                        } else {
                            try {
                                // Non-glass captures use a factor of width / 320, at least 1. A
                                // 1920px target gives 6.
                                Bitmap rawBitmap = LauncherUtils.captureView(this.blurTarget, liquidGlass ? scaledSize(4) : Math.max(1, this.blurTarget.getWidth() / 320));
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
                            backdropBitmap = LauncherUtils.fastBlur(blurSource, 10);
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
                    this.firstFocusableIndex2 = Integer.MAX_VALUE;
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
            labelView.setTypeface(FontLoader.loadFont(this, com.elsano.tvos.R.font.inter_semibold));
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
            DpadKeyListener keyListener = new DpadKeyListener(this, 0);
            cardLayout.setOnKeyListener(keyListener);
            this.bottomLayout.addView(cardLayout);
        }
    }

}
