package com.elsano.tvos;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.tv.TvContract;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.InputType;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;
import unnamed.IntentLaunchTask;
import unnamed.ProfileAvatar;
import unnamed.FrameCallbackRunner;
import unnamed.Callback2;
import unnamed.BitmapBlurer;
import unnamed.DpadKeyListener;
import unnamed.DelayedUpdate;
import unnamed.LauncherUtils;
import unnamed.AvatarCatalog;
import unnamed.ArgumentList;
import unnamed.SortComparator2;
import unnamed.SettingsPanel;
import unnamed.WallpaperHelper;
import unnamed.DispatchTask;
import unnamed.ArtLoadedCallback;
import unnamed.Anchor;
import unnamed.OutlineProvider;
import unnamed.ItemListener;
import unnamed.LiquidGlassRenderer;
import unnamed.AppListAdapter;
import unnamed.ScheduledTickTask;
import unnamed.TokenSaveClickListener;
import unnamed.DialogClickHandler;
import unnamed.LanguageEntry;
import unnamed.ActivityUiTask;
import unnamed.ShelfSuggestions;
import unnamed.ProcessKillRunnable;
import unnamed.NewsFeeds;
import unnamed.AppearancePrefs;
import unnamed.DismissFadeListener;
import unnamed.ActionRunnable3;
import unnamed.PopupRevealer;
import unnamed.ActionClickListener;

public class MainActivity extends Activity implements ItemListener {
    public static int selectedIndex;
    public static int gridColumns = 6;
    public static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator(1.6F);
    /**
     * Auto-lock choices in seconds, from 15 s up to one hour (3600).
     */
    public static final int[] AUTO_LOCK_SECONDS = {15, 30, 60, 300, 600, 1800, 3600};
    public static final float[] PRESET_FACTORS;
    public ImageView logoImage;
    public TextView titleView;
    public float revealProgress;
    public TextView subtitleView;
    public int blurRetryCount;
    public View metaView;
    public View dimView;
    public SettingsPanel activePanel;
    public TextView headerView;
    public LinearLayout bottomBar;
    public View focusBeforeControlCenter;
    public LinearLayout actionBar;
    public TextView actionButton;
    public boolean listWasFocusable;
    public ImageView previewImage;
    public TextView statusText;
    public boolean pendingRefresh;
    public boolean layoutReady;
    public LinearLayout bottomBar2;
    public LinearLayout homeWidgetLayout;
    public boolean heroAnimating;
    public boolean animateHeroIn;
    public GradientDrawable backdropDrawable;
    public float lastMotionX;
    public int currentPage;
    public float lastMotionY;
    public LinearLayout inputRowContainer;
    public ViewGroup contentRoot;
    public float lastMotionTime;
    public View statusOverlay;
    public String lastFocusKey;
    public boolean isCompact;
    public int colourStep;
    public boolean controlCenterAnimating;
    public int currentPage2;
    public ImageView backgroundImage;
    public Boolean cachedBoolean;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public long lastInteractionTime;
    public int changeSequence;
    public FrameLayout rootLayout;
    public FrameLayout controlCenterOverlay;
    public FrameLayout blurTarget;
    public View controlCenterView;
    public float dimAmount;
    public boolean isLoaded;
    public long lastRefreshTime;
    public ArgumentList settingsStore;
    public boolean hasHeroImage;
    public View shelfView;
    public float density;
    public ImageView blurredBackground;
    public boolean frameRequested;
    public boolean artRowOpen;
    public FrameLayout chromeFrame;
    public float baseOffset;
    public ScrollView scrollView;
    public Bitmap blurredBitmap;
    public boolean articleMode;
    public int focusedRow;
    public int focusedColumn;
    public LinearLayout bottomPanel;
    public float scrollTranslation;
    public View heroView;
    public float lastTranslation;
    /**
     * -1 means no art row is waiting to be reopened.
     */
    public int pendingArtRow = -1;
    /**
     * -1 means no page was saved; returnToHome then derives one from selectedIndex.
     */
    public int savedPageIndex = -1;
    /**
     * LruCache counts entries here, since sizeOf is not overridden, so at most 3 thumbnails are
     * kept.
     */
    public LruCache thumbnailCache = new LruCache<>(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);
    public final LruCache bitmapCache = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean autoScrollActive = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public boolean checkingLayout = false;
    public final float[] animationStarts = new float[5];
    public ArrayList selectedItems = new ArrayList<>();
    public final SparseArray iconBitmaps = new SparseArray<>();
    public final FrameCallbackRunner layoutController = new FrameCallbackRunner(this);
    public final LruCache iconCache = new LruCache<>(12);

    /**
     * Tiles are 56dp square; at density 2 that is 112 px.
     */
    public final void populateAvatarGrid(SettingsPanel panel, String selected, Consumer consumer) {
        int size = (int) (density * 56.0F);
        ArrayList list = new ArrayList<>();
        String[] symbols = AvatarCatalog.symbols;
        // Only the first 64 symbols are offered, so the catalog must hold at least 64 or this
        // throws.
        for (int index = 0; index < 64; index++) {
            String symbol = symbols[index];
            list.add(panel.makeChoice(ProfileAvatar.createDrawable(size, symbol), symbol.equals(selected),
                    new DispatchTask(consumer, symbol, 0)));
        }
        panel.setChoices(list);
    }

    /**
     * Checking resolveActivity first avoids an ActivityNotFoundException when nothing can open the
     * URL.
     */
    public final void openUrl(SettingsPanel panel, String label, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            // No browser available: show the address instead
            Toast.makeText(this, label + ": " + url, Toast.LENGTH_LONG).show();
            return;
        }
        // The panel is closed before the intent is launched, not alongside it.
        panel.closeThen(new IntentLaunchTask(this, intent, 6));
    }

    /**
     * The caller receives the rows container and fills it; the popup itself is handed back through
     * outPopup[0].
     */
    public final LinearLayout createPopupLayout(final boolean isGrid, final PopupWindow[] outPopup, final int widthDp) {
        int layoutRes = isGrid ? R.layout.popup_list : R.layout.popup_inputs;
        final View menuRoot = getLayoutInflater().inflate(layoutRes, rootLayout, false);
        Anchor glassDrawable = applyRoundedBackground(menuRoot, 22f);
        // Sidebar styling only applies while a settings panel is open.
        boolean sidebarStyle = activePanel != null && "sidebar".equals(AppearancePrefs.getSettingsStyle(this));

        if (sidebarStyle) {
            GradientDrawable fill = new GradientDrawable();
            fill.setCornerRadius(22 * density);
            fill.setColor(0x591E2024);
            fill.setStroke(Math.max(1, (int) density), 0x26FFFFFF);
            menuRoot.setBackground(new LayerDrawable(new Drawable[]{glassDrawable, fill}));
            menuRoot.setElevation(0f);
        }

        GradientDrawable menuBg = new GradientDrawable();
        menuBg.setColor(0xFF1C1C1E);
        menuBg.setCornerRadius(28 * density);

        menuRoot.setBackground(menuBg);
        menuRoot.setElevation(0f);

        final LinearLayout container = (LinearLayout) menuRoot.findViewById(R.id.rows);
        // The final true makes the popup focusable, so D-pad keys go to its rows rather than the
        // activity.
        final PopupWindow popup = new PopupWindow(menuRoot, (int) (widthDp * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        registerPopup(popup);
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // platform versions; transparent keeps the custom background visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Zero turns off the system popup animation; PopupRevealer does the reveal instead.
        popup.setAnimationStyle(0);

        // The open settings panel is dimmed to 35% while the popup shows; the dismiss listener
        // receives the same view, which may be null.
        FrameLayout settingsView = activePanel != null ? activePanel.container : null;
        if (settingsView != null) settingsView.animate().alpha(0.35f).setDuration(200).start();
        popup.setOnDismissListener(new DismissFadeListener(this, settingsView));
        outPopup[0] = popup;

        // Posted so it runs after this method returns and the caller has added its rows.
        mainHandler.post(new PopupRevealer(this, sidebarStyle, widthDp, menuRoot, glassDrawable, popup, container));
        return container;
    }

    /**
     * progress runs from 0, the home layout, to 1, fully shifted; animate only controls whether
     * the list is moved as well.
     */
    public final void updateLayoutProgress(float progress, boolean animate) {
        this.baseOffset = progress;

        if (recyclerView != null && bottomPanel != null && bottomBar2 != null
                && bottomBar != null && actionBar != null && headerView != null) {
            // Before the first layout the root height is 0, so 1080 is assumed.
            int rootHeight = (rootLayout != null && rootLayout.getHeight() > 0)
                    ? rootLayout.getHeight() : 1080;
            // currentPage2 of 0 or less falls back to 180dp.
            int usableHeight = (currentPage2 > 0) ? rootHeight - currentPage2 : (int) (180 * density);
            // The shift is at least 90dp; e.g. density 2 with a 360 px usable height gives
            // max(180, 264) = 264 px.
            float unitA = Math.max(90 * density, usableHeight - 48 * density);
            float parkedShift = (recyclerView.getHeight() > 0)
                    ? (recyclerView.getHeight() - currentPage2) + 120 * density : 350 * density;
            float statusBarShift = (bottomBar.getHeight() > 0)
                    ? bottomBar.getHeight() + ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).topMargin
                    : 48 * density;

            if (animate) {
                recyclerView.setTranslationY(parkedShift * progress);
            }

            // Blends from statusBarShift at progress 0 to unitA at 1. With unitA 264,
            // statusBarShift 96 and progress 0.5, that is 132 + 48 = 180 px, plus
            // scrollTranslation.
            bottomPanel.setTranslationY(unitA * progress + (1f - progress) * statusBarShift + scrollTranslation);
            bottomBar2.setTranslationY((unitA + 12 * density) * progress);

            // The small threshold treats float leftovers near 0 as closed; checkingLayout keeps
            // the bars visible regardless.
            boolean directionForward = (progress > 0.001f) || checkingLayout;
            bottomBar.setAlpha(1f);
            bottomBar.setVisibility(directionForward ? View.VISIBLE : View.INVISIBLE);
            actionBar.setAlpha(1f);
            actionBar.setVisibility(directionForward ? View.VISIBLE : View.INVISIBLE);

            // e.g. progress 0.5 gives alpha round(127.5) = 128.
            if (backdropDrawable != null) backdropDrawable.setAlpha(Math.round(255f * progress));
            if (actionButton != null) actionButton.setAlpha(progress);
            if (previewImage != null) previewImage.setAlpha(progress);
            if (headerView.getVisibility() == View.VISIBLE) headerView.setAlpha(0.85f + 0.15f * progress);
        }
    }

    /**
     * back is passed to the Save and Clear handlers.
     */
    public final void showTokenDialog(final SettingsPanel back) {
        final EditText field = new EditText(this);
        field.setSingleLine(true);
        field.setHint("v3 API key (32 characters) or read-access token");
        List providers = ShelfSuggestions.PROVIDERS;
        // Pre-fills the stored token; the cursor is moved to its end on the next line.
        field.setText(getSharedPreferences("suggestions", 0).getString("tmdb_token", ""));
        field.setSelection(field.getText().length());
        field.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        int pad = (int) (14 * density);
        FrameLayout frame = new FrameLayout(this);
        frame.setPadding(pad, pad / 2, pad, 0);
        frame.addView(field);
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle("TMDB token")
                .setMessage("Get it free at themoviedb.org → Settings → API. The short \"API Key\" is easiest to type.")
                .setView(frame)
                .setPositiveButton(android.R.string.ok, new TokenSaveClickListener(this, field, back))
                .setNeutralButton("Clear", new DialogClickHandler(this, back, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        field.requestFocus();
    }

    /**
     * Walks the whole view tree; children are visited even when their parent is not focusable.
     */
    public final void attachKeyListeners(View view) {
        if (view != null) {
            // Views tagged with R.id.selected keep their own key handling.
            if (view.isFocusable() && view.getTag(R.id.selected) == null) {
                view.setOnKeyListener(new DpadKeyListener(this, 9));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int index = 0; index < group.getChildCount(); index++) {
                    attachKeyListeners(group.getChildAt(index));
                }
            }
        }
    }

    /**
     * message must be non-null; icons and actions must be at least as long as choices.
     */
    public final void showChoiceMenu(final String title, final String message, final String[] choices, final int[] icons, final Runnable[] actions) {
        final PopupWindow[] outPopup = new PopupWindow[1];
        final LinearLayout list = createPopupLayout(false, outPopup, 380);
        // Messages over 28 characters are shown as a separate body text instead of the header's
        // subtitle.
        boolean showInlineMessage = message.length() > 28;
        View header = addActionRow(list, null, R.drawable.ic_info, title, showInlineMessage ? null : message, false, null);
        // The header is not focusable, so D-pad focus lands on the first choice.
        header.setFocusable(false);
        header.setClickable(false);

        if (showInlineMessage) {
            TextView bodyText = new TextView(this);
            bodyText.setText(message);
            bodyText.setTextSize(LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this)] * 13);
            bodyText.setTextColor(0xB3FFFFFF);
            bodyText.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
            int side = (int) (14 * density);
            bodyText.setPadding(side, (int) (2 * density), side, (int) (10 * density));
            list.addView(bodyText);
        }

        // outPopup[0] was set synchronously by createPopupLayout, so each row can dismiss the
        // popup.
        for (int index = 0; index < choices.length; index++) {
            addActionRow(list, outPopup[0], icons[index], choices[index], null, false, actions[index]);
        }
    }

    /**
     * Whatever the key, including unknown ones, an open settings panel is refreshed afterwards.
     */
    public final void onSettingChanged(String key) {
        switch (key) {
            case "cw_art": {
                thumbnailCache.evictAll();
                // pendingArtRow is cleared before reopening, so the row is reopened only once.
                int row = this.pendingArtRow;
                if (artRowOpen && row >= 0) {
                    this.pendingArtRow = -1;
                    openArtRow(row);
                }
                break;
            }
            case "status":
                refreshStatusBar();
                break;
            case "cw":
                refreshContinueWatching();
                break;
            case "dark":
                applyDarkMode();
                break;
            case "glass":
                applyGlass(AppearancePrefs.isGlassEnabled(this));
                break;
            case "icons":
                tileAdapter.refreshIcons();
                break;
            case "shelf":
                if ("top_shelf".equals(AppearancePrefs.getShelfStyle(this))) {
                    loadTopShelf(null);
                }
                if ("wallpaper".equals(AppearancePrefs.getShelfStyle(this))) {
                    WallpaperHelper.reload();
                }
                refreshContinueWatching();
                refreshShelf();
                break;
            default:
                break;
        }
        SettingsPanel panel = activePanel;
        if (panel != null) {
            panel.refresh();
        }
    }

    /**
     * Idle timer and auto-scroll are stopped before the page switch, so neither fires on the new
     * page.
     */
    public final void returnToHome() {
        stopIdleTimer();
        autoScrollActive = false;
        uiHandler.removeCallbacks(autoScrollRunnable);
        checkingLayout = false;
        setChromeVisible(false);
        int saved = this.savedPageIndex;
        // Clamped to the last page; e.g. selectedIndex 14 with 6 columns gives page 2, which
        // becomes 1 when only two pages exist.
        showPage(Math.min(saved < 0 ? selectedIndex % gridColumns : saved, tileAdapter.pages.size() - 1));
    }

    /**
     * Does nothing when the control center is already showing.
     */
    public final void showControlCenter() {
        if (!isControlCenterShowing()) {
            // The focused view and the list's focusability are recorded before focus inside the
            // list is blocked.
            focusBeforeControlCenter = getCurrentFocus();
            boolean listFocusable = recyclerView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            listWasFocusable = listFocusable;
            if (listFocusable) {
                setListFocusable(false);
            }
            if (isSidePanelShowing()) {
                closeSidePanel();
            }
            // The overlay is looked up once and reused afterwards.
            if (controlCenterOverlay == null) {
                controlCenterOverlay = (FrameLayout) findViewById(R.id.controlCenterOverlay);
            }
            View overlay = controlCenterOverlay;
            if (overlay != null) {
                // A raised Z of 120dp plus bringToFront draws the overlay above its siblings.
                overlay.setTranslationZ(density * 120.0F);
                controlCenterOverlay.bringToFront();
                ViewGroup container = (FrameLayout) findViewById(R.id.controlCenterContainer);
                View panel = this.controlCenterView;
                // The panel is inflated on the first show only, at 262dp wide; later shows refresh
                // the existing view.
                if (panel == null && container != null) {
                    int width = (int) (density * 262.0F);
                    setupControlCenter(this.controlCenterView = getLayoutInflater().inflate(R.layout.control_center, container, false));
                    container.addView(this.controlCenterView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (panel != null) {
                    refreshControlCenter(panel);
                }
                boolean glass = AppearancePrefs.isGlassEnabled(this);
                if (glass) {
                    setViewsVisible(false, statusOverlay);
                }
                dismissTransientUi();
                View status = statusOverlay;
                if (status != null) {
                    status.animate().cancel();
                    statusOverlay.animate().alpha(0.0F).setDuration(150L).start();
                }
                View backdrop = findViewById(R.id.controlCenterBackdrop);
                // Integer.MIN_VALUE as a colour is 0x80000000, i.e. black at half alpha.
                if (backdrop != null) {
                    // Glass mode shows the blurred content instead of a dark scrim
                    backdrop.setBackgroundColor(!glass ? Integer.MIN_VALUE : 0);
                    backdrop.setOnClickListener(new ActionClickListener(this, 15));
                }
                controlCenterOverlay.setOnKeyListener(new DpadKeyListener(this, 8));
                controlCenterOverlay.setVisibility(View.VISIBLE);
                controlCenterOverlay.setAlpha(0.0F);
                // Any running fade is cancelled so the new fade starts from alpha 0.
                controlCenterOverlay.animate().cancel();
                controlCenterOverlay.animate().alpha(1.0F).setDuration(200L).start();
                View panelView = this.controlCenterView;
                if (panelView != null) {
                    panelView.animate().cancel();
                    this.controlCenterView.setTranslationY(density * -10.0F);
                    this.controlCenterView.setAlpha(1.0F);
                    controlCenterAnimating = true;
                    this.controlCenterView.animate().translationY(0.0F).setDuration(260L)
                            .setInterpolator(AppListAdapter.EASE_INTERPOLATOR)
                            .withEndAction(new ActivityUiTask(this, 10)).start();
                    View current = this.controlCenterView;
                    View firstTile = null;
                    ViewGroup grid;
                    if (current == null) {
                        grid = null;
                    } else {
                        grid = (FrameLayout) current.findViewById(R.id.ccGrid);
                    }
                    // Focus goes to the first tile of ccGrid when it has one.
                    if (grid != null && grid.getChildCount() != 0) {
                        firstTile = grid.getChildAt(0);
                    }
                    if (firstTile != null) {
                        firstTile.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * The returned drawable is also set as the target's background.
     */
    public final Anchor applyRoundedBackground(View target, float radius) {
        float density = this.density;
        Anchor glass = new Anchor(density, radius * density);
        glass.setGlassEnabled(AppearancePrefs.isGlassEnabled(this));
        float baseRadius = this.density * 28.0F;
        // e.g. a blur scale of 1 at density 2 gives 56 px.
        glass.blurRadius = AppearancePrefs.getBlurScale() * baseRadius;
        glass.invalidateSelf();
        FrameLayout blur = this.blurTarget;
        // Blurs blurTarget when present, otherwise the whole root layout.
        FrameLayout source = blur == null ? this.rootLayout : blur;
        glass.targetView = target;
        glass.sourceView = source;
        glass.invalidateSelf();
        LiquidGlassRenderer renderer = glass.renderer;
        renderer.edgeLight = true;
        renderer.innerShadow = false;
        glass.invalidateSelf();
        target.setBackground(glass);
        // The outline uses the same radius, so children are clipped to the rounded corners.
        target.setOutlineProvider(new OutlineProvider(this, radius));
        target.setClipToOutline(true);
        return glass;
    }

    /**
     * Returns "Off" when none are enabled, the names when there are one or two, otherwise a count
     * such as "3 languages".
     */
    public final String describeLanguages(String key, ArrayList entries) {
        HashSet enabled = NewsFeeds.getEnabledLanguages(this, key);
        // LinkedHashSet keeps the entries' order and drops repeated names.
        AbstractCollection names = new LinkedHashSet<>();
        for (LanguageEntry entry : (ArrayList<LanguageEntry>) entries) {
            if (enabled.contains(entry.code)) {
                names.add(entry.name);
            }
        }
        if (names.isEmpty()) {
            return "Off";
        }
        if (names.size() > 2) {
            return names.size() + " languages";
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Returns true when a blur or a retry was scheduled, false when glass is on or no wallpaper
     * bitmap is available.
     */
    public final boolean applyBlurredWallpaper(int slot, boolean crossfade) {
        if (!AppearancePrefs.isGlassEnabled(this)) {
            // Retry for up to 40 * 250 ms while the wallpaper is still loading
            if (isWallpaperLoading() && blurRetryCount++ < 40) {
                mainHandler.postDelayed(new DelayedUpdate(this, slot, crossfade, 1), 250L);
                return true;
            }
            // Reset once the wallpaper is ready or after the 40th retry, so the next call gets a
            // fresh 10 s budget.
            blurRetryCount = 0;
            Bitmap bitmap = captureWallpaper();
            if (bitmap != null) {
                // Without crossfade the view is cleared and made fully transparent before the blur
                // result arrives.
                if (!crossfade) {
                    blurredBackground.animate().cancel();
                    blurredBackground.setImageDrawable(null);
                    blurredBackground.setBackgroundColor(0);
                    blurredBackground.setAlpha(0.0F);
                    blurredBackground.setVisibility(View.VISIBLE);
                }
                BitmapBlurer.blurAsync(bitmap, new ArtLoadedCallback(slot, this, crossfade));
                return true;
            }
        }
        return false;
    }

    /**
     * Index i in views matches animationStarts[i]; the array holds exactly 5 entries. bottomPanel
     * and scrollView must be non-null.
     */
    public final void applyRevealProgress() {
        View[] views = {heroView, titleView, subtitleView, metaView, headerView};
        for (int index = 0; index < 5; index++) {
            View view = views[index];
            if (view != null) {
                float start = animationStarts[index];
                view.setTranslationY((1.0F - revealProgress) * start);
            }
        }
        // e.g. revealProgress 0.5 at density 2 gives 30 px.
        scrollTranslation = revealProgress * 30.0F * density;
        View panel = this.bottomPanel;
        // Replace the previously applied offset with the new one
        panel.setTranslationY(panel.getTranslationY() - lastTranslation + scrollTranslation);
        lastTranslation = scrollTranslation;
        scrollView.setAlpha(revealProgress);
    }

    /**
     * Returns false when no rows were added.
     */
    public final boolean populateInputList(LinearLayout layout, PopupWindow window) {
        // The manager can be null on devices without TV input support; the input sections are then
        // skipped.
        TvInputManager manager = (TvInputManager) getSystemService("tv_input");
        boolean result = true;
        if (manager != null) {
            // Sorted first, so both passes below and the row order follow the same ordering.
            ArrayList inputs = new ArrayList<>(manager.getTvInputList());
            Collections.sort(inputs, new SortComparator2(2, this));
            // The first pass only counts passthrough HDMI inputs and how many of them report
            // connected.
            int hdmiCount = 0;
            int connectedCount = 0;
            for (TvInputInfo info : (ArrayList<TvInputInfo>) inputs) {
                if (info.isPassthroughInput() && info.getType() == TvInputInfo.TYPE_HDMI) {
                    hdmiCount++;
                    if (manager.getInputState(info.getId()) == TvInputManager.INPUT_STATE_CONNECTED) {
                        connectedCount++;
                    }
                }
            }
            // Several HDMI inputs all reporting "connected" means the state is unreliable
            boolean hideHdmiState = hdmiCount > 1 && connectedCount == hdmiCount;
            boolean otherInputSeen = false;
            for (TvInputInfo info : (ArrayList<TvInputInfo>) inputs) {
                if (!info.isPassthroughInput()) {
                    continue;
                }
                CharSequence label = info.loadLabel(this);
                String name;
                if (label == null) {
                    name = info.getId();
                } else {
                    name = label.toString();
                }
                boolean hdmi = info.getType() == TvInputInfo.TYPE_HDMI;
                // Case-insensitive check; e.g. a label "Game console" becomes "HDMI Game console".
                if (hdmi && !name.toUpperCase().contains("HDMI")) {
                    name = "HDMI ".concat(name);
                }
                String inputId = info.getId();
                // -1 stands for "no state shown".
                int state = hdmi && hideHdmiState ? -1 : manager.getInputState(inputId);
                // A single divider separates the HDMI rows from the first non-HDMI passthrough
                // row.
                if (!hdmi && layout.getChildCount() > 0 && !otherInputSeen) {
                    addDivider(layout);
                }
                otherInputSeen = !hdmi ? true : otherInputSeen;
                addRow(layout, window, hdmi ? R.drawable.ic_input : R.drawable.ic_av, name, state,
                        new ActionRunnable3(this, inputId, 8));
            }
        }
        if (manager != null) {
            for (TvInputInfo info : manager.getTvInputList()) {
                // Non-passthrough inputs other than tuners are listed only when their package has
                // a launch intent.
                if (!info.isPassthroughInput() && info.getType() != TvInputInfo.TYPE_TUNER) {
                    String packageName = info.getServiceInfo().packageName;
                    // The TV launcher intent is preferred, with the regular launcher intent as
                    // fallback.
                    Intent launchIntent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                    if (launchIntent == null) {
                        launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    if (launchIntent == null) {
                        continue;
                    }
                    // Each app-backed input gets its own divider when rows already exist.
                    if (layout.getChildCount() > 0) {
                        addDivider(layout);
                    }
                    CharSequence label = info.loadLabel(this);
                    if (label != null) {
                        packageName = label.toString();
                    }
                    addRow(layout, window, R.drawable.ic_input, packageName, -1,
                            new IntentLaunchTask(this, launchIntent, 2));
                }
            }
        }
        try {
            Iterator<StorageVolume> iterator = ((StorageManager) getSystemService("storage")).getStorageVolumes()
                    .iterator();
            boolean volumeAdded = false;
            while (iterator.hasNext()) {
                StorageVolume volume = iterator.next();
                if (volume.isRemovable() && "mounted".equals(volume.getState())) {
                    // One divider before the whole removable-storage group, not one per volume.
                    if (!volumeAdded && layout.getChildCount() > 0) {
                        addDivider(layout);
                    }
                    String description = volume.getDescription(this);
                    // A null or empty description is shown as "USB Drive".
                    if (description == null || description.isEmpty()) {
                        description = "USB Drive";
                    }
                    addRow(layout, window, R.drawable.ic_folder, description, -1, new Callback2(this, volume, 18));
                    volumeAdded = true;
                }
            }
        } catch (Exception e) {
            // Removable storage is optional; skip it if it cannot be listed
        }
        Intent intent = liveTvIntent();
        String inputId = lastPassthroughInputId();
        // With no live TV intent, the last passthrough input is opened as a channel instead.
        if (intent == null && inputId != null) {
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(TvContract.buildChannelUriForPassthroughInput(inputId), "vnd.android.cursor.item/channel");
        }
        if (intent != null) {
            if (layout.getChildCount() > 0) {
                addDivider(layout);
            }
            addRow(layout, window, R.drawable.ic_livetv, getString(R.string.live_tv), -1,
                    new IntentLaunchTask(this, intent, 3));
        }
        // result is never changed, so the return value depends only on whether any row exists.
        return layout.getChildCount() <= 0 ? false : result;
    }
}
