/*
 * Runs one of ten kinds of deferred job against a target object, chosen by an integer code fixed
 * at construction. The jobs are loading a background image, emptying a directory, redrawing or
 * dismissing a view, clearing a layer type, reposting work to the main handler, building the whole
 * home screen, running a callback, forwarding a screen-on event to a service, or releasing a gate
 * and running an action. Each case casts target without a check, so the code and the target's
 * class must agree. Case 7 is the large one. It inflates the home layout and binds views into
 * MainActivity fields, often under several alias names. It also wires listeners and adapters,
 * registers a network callback and finally lays a splash overlay over the screen.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.GlassView;
import com.elsano.tvos.HomeGrid;
import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.RemapService;

import java.io.File;

/** Runnable that performs one of several deferred tasks, chosen by {@link #type}. */
public final class AnimTask implements Runnable {
    /**
     * Selects the branch in run(). Codes 0 to 9 have their own cases, and any other value falls to
     * the default branch, which expects an ActionTask.
     */
    public final int type;
    /**
     * Cast in run() to the class the type expects; a mismatched pair throws ClassCastException
     * only when run() executes, not at construction.
     */
    public final Object target;

    /**
     * Pairs a type code with its target; nothing here checks that they match.
     */
    public AnimTask(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Type 0 asks the AerialBackgroundView to load an image, passing null.
            case 0:
                ((AerialBackgroundView) this.target).loadImage(null);
                return;
            case 1: {
                // Type 1: listFiles returns null when the target is not a directory or cannot be
                // read, and then nothing happens. Only direct children are removed. File.delete
                // returns false for a subdirectory that still has entries, that result is ignored
                // here, and such content stays.
                File[] fileArray = ((File) this.target).listFiles();
                if (fileArray != null) {
                    for (File file : fileArray) {
                        file.delete();
                    }
                }
                return;
            }
            // Type 2: the target is an array holder and only its first element is redrawn, so the
            // array must have at least one element.
            case 2: {
                int limit = MainActivity.gridColumns;
                ((View[]) this.target)[0].invalidate();
                return;
            }
            // Type 3 requests a redraw of the PillView.
            case 3:
                ((PillView) this.target).invalidate();
                return;
            // Type 4 dismisses the popup held in the first slot of the array.
            case 4: {
                int limit = MainActivity.gridColumns;
                ((PopupWindow[]) this.target)[0].dismiss();
                return;
            }
            // Type 5: layer type 0 is LAYER_TYPE_NONE, so this drops any hardware or software
            // layer the layout was drawn into.
            case 5: {
                int limit = MainActivity.gridColumns;
                ((LinearLayout) this.target).setLayerType(0, null);
                return;
            }
            // Type 6 does not run the work here but reposts MainActivityTask 23 to the activity's
            // main handler, so it runs on a later pass of that handler's looper.
            case 6: {
                MainActivity mainActivity = ((ScheduledTickTask) this.target).activity;
                mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 23));
                return;
            }
            case 7: {
                // Builds the home screen, then covers it with a short splash overlay.
                PreDrawHandler handler = (PreDrawHandler) this.target;
                // Skips the whole build once the activity is finishing or destroyed, so a late run
                // cannot inflate views into a window that is going away.
                if (!handler.activity.isFinishing() && !handler.activity.isDestroyed()) {
                    long totalStart = SystemClock.uptimeMillis();
                    MainActivity activity = handler.activity;
                    int limit = MainActivity.gridColumns;
                    // Sets the adapters' shared icon scale to the third SCALE_FACTORS entry before
                    // either AppListAdapter below is created.
                    AppListAdapter.sIconScale = AppearancePrefs.SCALE_FACTORS[2];
                    // Each later BootT log reports milliseconds elapsed since start, so the values
                    // are cumulative, not per step; totalStart feeds only the final total.
                    long start = SystemClock.uptimeMillis();
                    Log.w("BootT", "initHome start");
                    // Inflation must come first: the findViewById calls below look up views in
                    // this layout.
                    activity.setContentView(R.layout.activity_main);
                    Log.w("BootT", "inflate " + (SystemClock.uptimeMillis() - start));
                    // Removes the window background, leaving the inflated layout to paint the
                    // screen.
                    activity.getWindow().setBackgroundDrawable(null);
                    // density converts dp to pixels for the sizes below; at density 2.0 the 12 dp
                    // hero padding, for example, becomes 24 px.
                    activity.density = activity.getResources().getDisplayMetrics().density;
                    // gridColumns changes here. The local limit read above still holds the
                    // previous value, while the grid's column count and cache size further down
                    // use the new one.
                    MainActivity.gridColumns = AppearancePrefs.GRID_COLUMNS[AppearancePrefs.getRowIconsSpan(activity, "row_icons")];
                    activity.category = activity.getString(R.string.live_tv_package).trim();
                    activity.rootLayout = (FrameLayout) activity.findViewById(R.id.root);
                    // The tile menu (onTileLongPress) lays its overlay over the root under this name.
                    activity.rootContainer = activity.rootLayout;
                    (activity.blurTarget = (FrameLayout) activity.findViewById(R.id.homeContent)).setAlpha(0.0F);
                    // Delays on this handler count from now: MainActivityTask 12 at 800 ms,
                    // ActivityTask 0 at 1800 ms and MainActivityAction 18 at 2500 ms. All three
                    // fall after the 400 ms splash removal posted at the end.
                    Handler mainHandler = activity.mainHandler;
                    mainHandler.postDelayed(new ActivityTask(activity, 0), 1800L);
                    (activity.glassView = (GlassView) activity.findViewById(R.id.glass)).setLayerType(2, null);
                    activity.backImage = (ImageView) activity.findViewById(R.id.shelf);
                    activity.backgroundView3 = activity.findViewById(R.id.shelfScrim);
                    // onRowSelected fades the scrim and the shelf group under these names.
                    activity.homeContent = activity.backgroundView3;
                    activity.backdropImage = (ImageView) activity.findViewById(R.id.dim);
                    mainHandler.postDelayed(new MainActivityAction(activity, 18), 2500L);
                    // This one view ends up under three names: blurContainer, shelfPanel and,
                    // further down, backdropContainer.
                    FrameLayout shelfGroup = activity.blurContainer = (FrameLayout) activity.findViewById(R.id.shelfGroup);
                    activity.shelfPanel = shelfGroup;
                    int sdk = Build.VERSION.SDK_INT;
                    // disableOverlappingRendering is only applied on API 24 and above; older
                    // devices keep default rendering for these groups.
                    if (sdk >= 24) {
                        ViewCompatUtils.disableOverlappingRendering(shelfGroup);
                    }
                    activity.iconView = (ImageView) activity.findViewById(R.id.shelf2);
                    // The second backdrop layer, which crossfadeBackground swaps with backImage.
                    activity.backImage2 = activity.iconView;
                    activity.bottomPanel = (LinearLayout) activity.findViewById(R.id.heroInfo);
                    activity.headerView2 = activity.findViewById(R.id.heroProviderRow);
                    activity.logoImage = (ImageView) activity.findViewById(R.id.heroProvider);
                    activity.heroAppName = (TextView) activity.findViewById(R.id.heroProviderName);
                    activity.heroBadge = (ImageView) activity.findViewById(R.id.heroLogo);
                    activity.titleView = (TextView) activity.findViewById(R.id.heroTitle);
                    activity.subtitleView = (TextView) activity.findViewById(R.id.heroMeta);
                    activity.shelfView = activity.findViewById(R.id.heroProgressTrack);
                    activity.backgroundView = activity.findViewById(R.id.heroProgressFill);
                    View progressTrack = activity.shelfView;
                    // The progress track may be missing from the layout, hence the null check
                    // before clipping it to its outline.
                    if (progressTrack != null) {
                        progressTrack.setClipToOutline(true);
                    }
                    activity.headerView = (TextView) activity.findViewById(R.id.heroOverview);
                    activity.bottomBar = (LinearLayout) activity.findViewById(R.id.heroBtnRow);
                    activity.actionBar = (LinearLayout) activity.findViewById(R.id.heroButton);
                    activity.actionButton = (TextView) activity.findViewById(R.id.heroBtnText);
                    activity.previewImage = (ImageView) activity.findViewById(R.id.heroBtnIcon);
                    activity.bottomBar2 = (LinearLayout) activity.findViewById(R.id.heroDots);
                    activity.pageDots = activity.bottomBar2;
                    // setHeroExpanded's names for the hero button, its label, the overview, the
                    // button row and the backdrop group.
                    activity.rootContainerinnew = activity.actionBar;
                    activity.fragmentFieldInit = activity.actionButton;
                    activity.indicatorView = activity.headerView;
                    activity.indicatorContainer = activity.bottomBar;
                    activity.backdropContainer = activity.blurContainer;
                    // The provider row and the progress track under applyRevealProgress's names.
                    activity.heroView = activity.headerView2;
                    activity.metaView = activity.shelfView;
                    if (sdk >= 24) {
                        LinearLayout heroInfo = activity.bottomPanel;
                        if (heroInfo != null) {
                            ViewCompatUtils.disableOverlappingRendering(heroInfo);
                        }
                        LinearLayout heroDots = activity.bottomBar2;
                        if (heroDots != null) {
                            ViewCompatUtils.disableOverlappingRendering(heroDots);
                        }
                    }
                    // Without a heroButton, all hero card styling and wiring is skipped, including
                    // setupHeroCard, the bottomPanel padding and the key and click listeners.
                    LinearLayout heroButton = activity.actionBar;
                    if (heroButton != null) {
                        if (sdk >= 26) {
                            UiHelpers.disableFocusHighlight(heroButton);
                        }
                        (activity.backdropDrawable = new GradientDrawable()).setCornerRadius(activity.density * 100.0F);
                        // A 100 dp radius is more than half the height of any button under 200 dp.
                        // GradientDrawable limits the radius to half the smaller side, so the ends
                        // are fully rounded. backdropDrawable and blurOverlayView both point to
                        // this one drawable.
                        activity.backdropDrawable.setColor(1207959551);
                        activity.blurOverlayView = activity.backdropDrawable;
                        activity.actionBar.setBackground(activity.backdropDrawable);
                        // Outline clipping is off and elevation is zero, so the rounded background
                        // alone gives the shape, with no shadow.
                        activity.actionBar.setClipToOutline(false);
                        activity.actionBar.setElevation(0.0F);
                        View providerIcon = activity.logoImage;
                        if (providerIcon != null) {
                            providerIcon.setOutlineProvider(new ActivityOutlineProvider(activity, 1));
                            activity.logoImage.setClipToOutline(true);
                        }
                        int padding = (int) (activity.density * 12.0F);
                        activity.bottomPanel.setPadding(padding, padding, padding, padding);
                        // setupHeroCard runs only after the hero fields and the button background
                        // above are in place.
                        activity.setupHeroCard();
                        HomeKeyListener heroKeys = new HomeKeyListener(activity, 5);
                        activity.actionBar.setOnKeyListener(heroKeys);
                        activity.actionBar.setOnClickListener(new ActionClickListener(activity, 13));
                    }
                    Log.w("BootT", "heroCard " + (SystemClock.uptimeMillis() - start));
                    // Drops two stored appearance keys each time the home screen is built; apply()
                    // writes without blocking this thread.
                    activity.getSharedPreferences("appearance", 0).edit().remove("cw_size").remove("cw_pos").apply();
                    activity.bottomBar3 = (ViewGroup) activity.findViewById(R.id.topBar);
                    activity.dimView = activity.findViewById(R.id.statusPill);
                    ((TextView) activity.findViewById(R.id.clock)).setAllCaps(true);
                    activity.statusAvatar = (ImageView) activity.findViewById(R.id.statusAvatar);
                    // refreshStatusBar shows the avatar of the minimal status style under this name.
                    activity.avatarView = activity.statusAvatar;
                    // The five-entry LruCache is only created for the non-legacy layout; otherwise
                    // bitmapCache4 keeps its current value.
                    if (!activity.isLegacyLayout()) {
                        activity.bitmapCache4 = new LruCache<>(5);
                    }
                    // Each of the three Anchor backgrounds (status, weather, refresh) is a
                    // separate instance. The liquid-glass setting for each is read from
                    // AppearancePrefs at this point.
                    float statusDensity = activity.density;
                    (activity.currentTile = new Anchor(statusDensity)).setGlassEnabled(AppearancePrefs.isLiquidGlass(activity));
                    activity.dimView.setBackground(activity.currentTile);
                    // View.post queues these actions on the UI thread's queue, so they run after
                    // this method returns, not inline.
                    activity.dimView.post(new MainActivityAction(activity, 19));
                    activity.blurFrame = (FrameLayout) activity.findViewById(R.id.weatherPill);
                    float weatherDensity = activity.density;
                    (activity.appearance = new Anchor(weatherDensity)).setGlassEnabled(AppearancePrefs.isLiquidGlass(activity));
                    activity.blurFrame.post(new MainActivityAction(activity, 20));
                    // Weather highlight layer: it starts at alpha 0 above the Anchor background
                    // and is handed to the focus listener together with its progress and animator
                    // holders.
                    GradientDrawable weatherHighlight = new GradientDrawable();
                    weatherHighlight.setShape(0);
                    weatherHighlight.setCornerRadius(activity.density * 100.0F);
                    weatherHighlight.setColor(-134217729);
                    weatherHighlight.setAlpha(0);
                    float badgeDensity = activity.density;
                    WeatherView weatherView = activity.badgeView = new WeatherView(badgeDensity, activity, false);
                    Drawable[] weatherLayers = {activity.appearance, weatherHighlight};
                    weatherView.setBackground(new LayerDrawable(weatherLayers));
                    if (sdk >= 31) {
                        // Both FLAG_BLUR_BEHIND and setBackgroundBlurRadius
                        // need API 31. At density 2.0 the radius is 64 px.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                        activity.getWindow().setBackgroundBlurRadius((int) (activity.density * 32.0F));
                    }
                    activity.badgeView.setFocusable(true);
                    activity.badgeView.setClickable(true);
                    activity.badgeView.setOutlineProvider(new OutlineClip(5));
                    activity.badgeView.setElevation(0.0F);
                    // One-element arrays serve as mutable holders shared with the listener,
                    // letting it keep the running animator and current progress between focus
                    // changes. Each pill gets its own pair, so their animations stay separate.
                    float[] weatherProgress = {0.0F};
                    ValueAnimator[] weatherAnimator = {null};
                    activity.badgeView.setOnFocusChangeListener(new FocusAnimationListener(activity, weatherAnimator, weatherProgress, weatherHighlight, 0));
                    activity.badgeView.setOnClickListener(new ActionClickListener(activity, 8));
                    View weatherPill = activity.blurFrame;
                    if (weatherPill != null) {
                        // The container itself is not focusable, so focus lands on badgeView
                        // inside it, while clicks on the container still reach ActionClickListener
                        // 7.
                        weatherPill.setOnClickListener(new ActionClickListener(activity, 7));
                        activity.blurFrame.setFocusable(false);
                    }
                    // With weather_city shown, the status pill's width is used if it is already
                    // laid out, else 124 dp (248 px at density 2.0). With it hidden, the badge is
                    // square at the icon size.
                    int weatherWidth = AppearancePrefs.isShowEnabled(activity, "weather_city")
                            ? activity.dimView.getWidth() > 0 ? activity.dimView.getWidth() : (int) (activity.density * 124.0F)
                            : activity.getIconSize();
                    int iconSize = activity.getIconSize();
                    FrameLayout.LayoutParams weatherParams = new FrameLayout.LayoutParams(weatherWidth, iconSize);
                    activity.blurFrame.addView(activity.badgeView, weatherParams);
                    // Registered after the badge is added, so the status pill's layout changes
                    // from here on reach LayoutChangeListener 0.
                    activity.dimView.addOnLayoutChangeListener(new LayoutChangeListener(0, activity));
                    activity.badgeView.setOnKeyListener(new HomeKeyListener(activity, 3));
                    // Builds the refresh pill next to the weather badge inside the same container.
                    if (activity.blurFrame != null) {
                        float refreshDensity = activity.density;
                        (activity.blurCallback = new Anchor(refreshDensity)).setGlassEnabled(AppearancePrefs.isLiquidGlass(activity));
                        GradientDrawable refreshHighlight = new GradientDrawable();
                        refreshHighlight.setShape(0);
                        refreshHighlight.setCornerRadius(activity.density * 100.0F);
                        refreshHighlight.setColor(-134217729);
                        refreshHighlight.setAlpha(0);
                        FrameLayout refreshButton = activity.menuLayer = new FrameLayout(activity);
                        Drawable[] refreshLayers = {activity.blurCallback, refreshHighlight};
                        refreshButton.setBackground(new LayerDrawable(refreshLayers));
                        activity.menuLayer.setFocusable(true);
                        activity.menuLayer.setClickable(true);
                        // The pill starts GONE; updateShufflePill runs once it and its icon are in
                        // place.
                        activity.menuLayer.setVisibility(View.GONE);
                        activity.menuLayer.setOutlineProvider(new OutlineClip(1));
                        activity.menuLayer.setElevation(0.0F);
                        (activity.logoView = new ImageView(activity)).setImageResource(R.drawable.ic_refresh);
                        activity.logoView.setImageTintList(activity.getColorStateList(R.drawable.pill_text));
                        int iconPadding = (int) (activity.density * 8.0F);
                        activity.logoView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                        // -1 is MATCH_PARENT, so the icon fills the pill and the 8 dp padding sets
                        // its inset.
                        activity.menuLayer.addView(activity.logoView, new FrameLayout.LayoutParams(-1, -1));
                        // The top-shelf refresh ("shuffle") pill and its icon, as updateShufflePill
                        // and loadHomeContent name them.
                        activity.shufflePill = refreshButton;
                        activity.shuffleIcon = activity.refreshIcon = activity.logoView;
                        ValueAnimator[] refreshAnimator = {null};
                        float[] refreshProgress = {0.0F};
                        activity.menuLayer.setOnFocusChangeListener(new FocusAnimationListener(activity, refreshAnimator, refreshProgress, refreshHighlight, 1));
                        activity.menuLayer.setOnClickListener(new ActionClickListener(activity, 14));
                        activity.menuLayer.setOnKeyListener(new HomeKeyListener(activity, 6));
                        int iconSize2 = activity.getIconSize();
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(iconSize2, iconSize2);
                        // Offset from the container's left edge by one icon size plus 10 dp; with
                        // a 96 px icon at density 2.0 that gives 96 + 20 = 116 px.
                        layoutParams2.leftMargin = iconSize2 + (int) (activity.density * 10.0F);
                        activity.blurFrame.addView(activity.menuLayer, layoutParams2);
                        // Turning off clipping lets both pills draw past the container's bounds.
                        activity.blurFrame.setClipChildren(false);
                        activity.updateShufflePill();
                    }
                    MainActivityCallbacks switcherActions = new MainActivityCallbacks(activity);
                    RecentAppsStrip switcher = activity.imageLoader = new RecentAppsStrip(activity, switcherActions);
                    // Gravity 49 is TOP | CENTER_HORIZONTAL with WRAP_CONTENT size; the strip is
                    // hidden right after it is added.
                    activity.bottomBar3.addView(switcher, new FrameLayout.LayoutParams(-2, -2, 49));
                    activity.imageLoader.setVisibility(View.GONE);
                    Log.w("BootT", "switcher " + (SystemClock.uptimeMillis() - start));
                    mainHandler.postDelayed(new MainActivityTask(activity, 12), 800L);
                    activity.dimView.setOutlineProvider(new OutlineClip(6));
                    activity.dimView.setElevation(0.0F);
                    // Transition types 0 to 3 are CHANGE_APPEARING, CHANGE_DISAPPEARING, APPEARING
                    // and DISAPPEARING. The first three take 180 ms on the overshoot path, and
                    // disappearing takes 150 ms with the press interpolator. The status pill must
                    // be a ViewGroup for the cast that installs this.
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(0, 180L);
                    layoutTransition.setDuration(1, 180L);
                    layoutTransition.setDuration(2, 180L);
                    layoutTransition.setDuration(3, 150L);
                    PathInterpolator interpolator = AppListAdapter.sOvershootPath;
                    layoutTransition.setInterpolator(0, interpolator);
                    layoutTransition.setInterpolator(1, interpolator);
                    layoutTransition.setInterpolator(2, interpolator);
                    layoutTransition.setInterpolator(3, AppListAdapter.sPressInterpolator);
                    ((ViewGroup) activity.dimView).setLayoutTransition(layoutTransition);
                    activity.overlayView = activity.findViewById(R.id.weatherOverlay);
                    GestureListener gestureListener = new GestureListener(activity);
                    activity.gestureDetector = new GestureDetector(activity, gestureListener);
                    activity.contentFrame = (FrameLayout) activity.findViewById(R.id.folderOverlay);
                    activity.backgroundView2 = (ImageView) activity.findViewById(R.id.folderBackdrop);
                    activity.clockText = (TextView) activity.findViewById(R.id.folderName);
                    activity.contentView = activity.findViewById(R.id.folderPanel);
                    activity.glassOverlay = (GlassView) activity.findViewById(R.id.folderGlass);
                    RecyclerView recyclerView = activity.appsList = (RecyclerView) activity.findViewById(R.id.folderGridView);
                    // The folder grid uses the activity's columnCount, not the gridColumns value
                    // just set, and caches four rows' worth of item views.
                    int columns = activity.columnCount;
                    recyclerView.setLayoutManager(new FixedGridLayoutManager(activity, columns, 0));
                    activity.appsList.setItemViewCacheSize(activity.columnCount * 4);
                    activity.appsList.setItemAnimator(null);
                    MainActivityCallbacks folderActions = activity.clickListener;
                    AppListAdapter appListAdapter = new AppListAdapter(activity, folderActions);
                    activity.cachedShelves = appListAdapter;
                    // hasPendingUpdate is set on the folder adapter before it is attached.
                    appListAdapter.hasPendingUpdate = true;
                    activity.appsList.setAdapter(appListAdapter);
                    activity.appsList.addOnScrollListener(new ScrollHandler(0, activity));
                    View view2 = activity.findViewById(R.id.btnWifi);
                    View view3 = activity.findViewById(R.id.btnBluetooth);
                    View view4 = activity.findViewById(R.id.btnAssistant);
                    view2.setOnClickListener(new ActionClickListener(activity, 9));
                    view3.setOnClickListener(new ActionClickListener(activity, 10));
                    view4.setOnClickListener(new ActionClickListener(activity, 11));
                    View view5 = activity.findViewById(R.id.btnSettings);
                    view5.setOnClickListener(new ActionClickListener(activity, 12));
                    HomeKeyListener buttonKeys = new HomeKeyListener(activity, 4);
                    // The four top-bar buttons share one key listener. Each must be a ViewGroup
                    // whose first child is an ImageView, or the casts fail. Every icon gets a
                    // fixed tint and its own focus handler.
                    View[] viewArray = {view2, view3, view4, view5};
                    for (int index = 0; index < 4; index++) {
                        View view6 = viewArray[index];
                        view6.setOnKeyListener(buttonKeys);
                        ImageView icon = (ImageView) ((ViewGroup) view6).getChildAt(0);
                        icon.setImageTintList(ColorStateList.valueOf(-1));
                        view6.setOnFocusChangeListener(new FocusChangeHandler(activity, icon, 0));
                    }
                    Log.w("BootT", "topBar " + (SystemClock.uptimeMillis() - start));
                    GradientDrawable statusHighlight = new GradientDrawable();
                    statusHighlight.setShape(0);
                    statusHighlight.setCornerRadius(activity.density * 100.0F);
                    statusHighlight.setColor(-134217729);
                    statusHighlight.setAlpha(0);
                    // The plain Anchor set on the status pill earlier is replaced by a
                    // LayerDrawable of the same Anchor plus a highlight, the same layering as the
                    // weather and refresh pills.
                    activity.dimView.setBackground(null);
                    View statusPill = activity.dimView;
                    Drawable[] statusLayers = {activity.currentTile, statusHighlight};
                    statusPill.setBackground(new LayerDrawable(statusLayers));
                    // Clipping is off on the pill's parent and on the top bar, so the pill can
                    // draw outside its layout bounds.
                    ViewGroup statusParent = (ViewGroup) activity.dimView.getParent();
                    statusParent.setClipChildren(false);
                    statusParent.setClipToPadding(false);
                    activity.bottomBar3.setClipChildren(false);
                    activity.bottomBar3.setClipToPadding(false);
                    View topBar = activity.bottomBar3;
                    // Only the bottom padding changes, to 16 dp (32 px at density 2.0).
                    topBar.setPadding(topBar.getPaddingLeft(), activity.bottomBar3.getPaddingTop(), activity.bottomBar3.getPaddingRight(),
                            (int) (activity.density * 16.0F));
                    TextClock clock = (TextClock) activity.findViewById(R.id.clock);
                    float[] statusProgress = {0.0F};
                    ValueAnimator[] statusAnimator = {null};
                    // This FocusAnimator has its own progress and animator holders plus the clock.
                    // The same instance is shared by the pill's focus handler and by
                    // cardController (Callback2 17).
                    FocusAnimator statusFocus = new FocusAnimator(activity, statusAnimator, statusProgress, statusHighlight, clock);
                    View clockView = clock;
                    activity.dimView.setOnFocusChangeListener(new FocusChangeHandler(activity, statusFocus, 1));
                    activity.cardController = new Callback2(activity, statusFocus, 17);
                    activity.dimView.addOnLayoutChangeListener(new StatusLayoutListener());
                    // One click listener and one key listener serve the pill, the clock and the
                    // avatar. The clock and avatar are made non-focusable, so focus stays on the
                    // pill.
                    ActionClickListener statusClick = new ActionClickListener(activity, 16);
                    activity.dimView.setOnClickListener(statusClick);
                    activity.dimView.setClickable(true);
                    if (clockView != null) {
                        clockView.setOnClickListener(statusClick);
                        clockView.setFocusable(false);
                    }
                    View avatar = activity.statusAvatar;
                    if (avatar != null) {
                        avatar.setOnClickListener(statusClick);
                        activity.statusAvatar.setFocusable(false);
                    }
                    HomeKeyListener statusKeys = new HomeKeyListener(activity, 7);
                    activity.dimView.setOnKeyListener(statusKeys);
                    if (clockView != null) {
                        clockView.setOnKeyListener(statusKeys);
                    }
                    View avatarView = activity.statusAvatar;
                    if (avatarView != null) {
                        avatarView.setOnKeyListener(statusKeys);
                    }
                    // The avatar is used here without the null check above, so the layout must
                    // contain statusAvatar.
                    activity.statusAvatar.setOutlineProvider(new OutlineClip(2));
                    activity.statusAvatar.setClipToOutline(true);
                    Log.w("BootT", "statusPill " + (SystemClock.uptimeMillis() - start));
                    // This listener on the root runs before each frame is drawn.
                    activity.rootLayout.getViewTreeObserver().addOnPreDrawListener(new BackgroundSyncListener(activity));
                    RecyclerView recyclerView2 = activity.recyclerView = (RecyclerView) activity.findViewById(R.id.grid);
                    // moveSelectedItem posts its refocus on the home grid under this name.
                    activity.appGrid = recyclerView2;
                    // Reads gridColumns after the update earlier in this case, so the home grid
                    // uses the new count; 6 columns gives an item view cache of 24.
                    int gridColumns = MainActivity.gridColumns;
                    recyclerView2.setLayoutManager(new FixedGridLayoutManager(activity, gridColumns, 1));
                    activity.recyclerView.setHasFixedSize(true);
                    activity.recyclerView.setItemViewCacheSize(MainActivity.gridColumns * 4);
                    // The 150 dp top fade applies only to the non-legacy layout, and the cast
                    // requires the grid to be a HomeGrid.
                    if (!activity.isLegacyLayout()) {
                        ((HomeGrid) activity.recyclerView).setTopFade((int) (activity.density * 150.0F));
                    }
                    activity.bottomBar3.setTranslationZ(activity.density * 2.0F);
                    activity.recyclerView.setItemAnimator(null);
                    // The item decoration is built from the same column count and density as the
                    // grid; its dark flag follows the liquid-glass setting.
                    int decorColumns = MainActivity.gridColumns;
                    float decorDensity = activity.density;
                    (activity.tileRepository = new CarouselView(decorDensity, decorColumns)).setDark(AppearancePrefs.isLiquidGlass(activity));
                    activity.tileRepository.getClass();
                    activity.tileRepository.getClass();
                    activity.recyclerView.addItemDecoration(activity.tileRepository);
                    ViewGroup gridGroup = activity.recyclerView;
                    // With a 0.04 delay, each tile starts its enter animation 4% of the
                    // animation's duration after the one before it.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.tile_enter);
                    gridGroup.setLayoutAnimation(new LayoutAnimationController(animation, 0.04F));
                    // The tile adapter gets the activity both as its context and as its callback
                    // object.
                    AppListAdapter tileAdapter = activity.tileAdapter = new AppListAdapter(activity, activity);
                    activity.recyclerView.setAdapter(tileAdapter);
                    Log.w("BootT", "adapter " + (SystemClock.uptimeMillis() - start));
                    activity.recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(1, activity));
                    activity.recyclerView.addOnScrollListener(new ScrollHandler(1, activity));
                    // Two ArgumentList instances bound to glassView with the primary and secondary
                    // empty values; only the first is kept in a field.
                    activity.settingsStore = new ArgumentList(activity.glassView, ArgumentList.EMPTY_PRIMARY);
                    ArgumentList secondary = new ArgumentList(activity.glassView, ArgumentList.EMPTY_SECONDARY);
                    ArgumentList[] animations = {activity.settingsStore, secondary};
                    for (int index = 0; index < 2; index++) {
                        ArgumentList item = animations[index];
                        Math.sqrt(1500.0);
                        Math.sqrt(750.0F);
                        item.getClass();
                    }
                    // A global focus listener on the decor view is told of focus moves anywhere in
                    // the window.
                    activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusTracker());
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
                    if (connectivityManager != null) {
                        // On API 24 and above this tracks the system default network; below that,
                        // any network matching a default request. The activity's networkCallback
                        // must already be set.
                        int version = Build.VERSION.SDK_INT;
                        ConnectivityManager.NetworkCallback networkCallback = activity.networkCallback;
                        if (version >= 24) {
                            connectivityManager.registerDefaultNetworkCallback(networkCallback);
                        } else {
                            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                        }
                    }
                    Log.w("BootT", "initHome total " + (SystemClock.uptimeMillis() - totalStart));
                    // uiReady is set before the splash is added and before refreshState can run.
                    handler.activity.uiReady = true;
                    MainActivity splashContext = handler.activity;
                    // Splash screen: a full-screen frame with a 180 dp logo (gravity 17 is
                    // CENTER). It is added through addContentView, so it sits above the inflated
                    // layout.
                    FrameLayout frameLayout = new FrameLayout(splashContext);
                    frameLayout.setBackgroundColor(-16777216);
                    MainActivity logoContext = handler.activity;
                    ImageView imageView = new ImageView(logoContext);
                    imageView.setImageResource(R.drawable.ic_apple_logo);
                    int logoSize = (int) (handler.activity.density * 180.0F);
                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(logoSize, logoSize, 17));
                    handler.activity.addContentView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
                    // refreshState is called here only when the cache is already ready.
                    if (MainActivity.cacheReady) {
                        handler.activity.refreshState();
                    }
                    // FadeOutRemover 0 gets the splash frame 400 ms later.
                    handler.activity.mainHandler.postDelayed(new FadeOutRemover(frameLayout, 0), 400L);
                }
                return;
            }
            case 8: {
                // Type 8 tolerates a null target by doing nothing.
                Callback2 callback2 = (Callback2) this.target;
                if (callback2 != null) {
                    callback2.run();
                }
                return;
            }
            case 9: {
                // Type 9 forwards the screen-on event to the receiver's service.
                ScreenOnReceiver screenOnReceiver = (ScreenOnReceiver) this.target;
                screenOnReceiver.getClass();
                Handler serviceHandler = RemapService.mainHandler;
                screenOnReceiver.service.onScreenOn();
                return;
            }
            // For any code outside 0 to 9, ActionGate.busy is cleared before the wrapped
            // ActionTask runs, not after.
            default:
                ActionGate.busy = false;
                ((ActionTask) this.target).run();
                return;
        }
    }

    /**
     * Fixes type 7 for the home-screen build; the Bundle is accepted but not stored.
     */
    public AnimTask(PreDrawHandler captured, Bundle bundle) {
        this.type = 7;
        this.target = captured;
    }
}
