package com.elsano.tvos;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.ActionClickListener;
import unnamed.ActionRunnable2;
import unnamed.ActionRunnable3;
import unnamed.ActionTask;
import unnamed.ActivityAction;
import unnamed.ActivityCallbacks;
import unnamed.AdbTools;
import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.AvatarResources;
import unnamed.BlurHelper;
import unnamed.BluetoothScanReceiver;
import unnamed.CacheCleanupTask;
import unnamed.CacheEntry;
import unnamed.CacheKey;
import unnamed.DelayedOpenTask;
import unnamed.DepthSceneHelper;
import unnamed.FocusAnimator2;
import unnamed.FontLoader;
import unnamed.ItemListener;
import unnamed.ListRunnableClickListener;
import unnamed.MainActivityTask;
import unnamed.Media;
import unnamed.MediaMetadataUtils;
import unnamed.MenuBlurCallback;
import unnamed.OnlineWallpapers;
import unnamed.PackageCommands;
import unnamed.PackageInfo2;
import unnamed.PrefsHelper;
import unnamed.RefreshCallback;
import unnamed.RefreshTask;
import unnamed.ScreenController;
import unnamed.SearchController;
import unnamed.ShowHintTask;
import unnamed.ThemeUtils;
import unnamed.UiHelpers;
import unnamed.ValueAnimatorListener;
import unnamed.WatchNextManager;

/**
 * Launcher screen that builds the tile long-press menu, the hero expand and collapse, the home
 * content refresh and the Bluetooth scan teardown.
 */
public class MainActivity extends Activity implements ItemListener {

    public static int defaultColumns = 6;
    public static final DecelerateInterpolator DECELERATE_1_6 = new DecelerateInterpolator(1.6f);
    public static final PathInterpolator STANDARD_INTERPOLATOR_0_251 = new PathInterpolator(0.3f, 0f, 0.15f, 1f);
    public static final PathInterpolator STANDARD_INTERPOLATOR_0_249 = new PathInterpolator(0.2f, 0.8f, 0.2f, 1f);
    public static final String[][] vpnProviders = {
            {"Proton VPN", "ch.protonvpn.android", "Free plan, no ads or data limit"},
            {"Riseup VPN", "se.leap.riseupvpn", "Free, run by a volunteer collective"},
            {"WireGuard", "com.wireguard.android", "Fast open-source tunnel; needs your own server"}
    };
    public TextView statusTextView;
    public TextView indicatorView;
    public FrameLayout menuOverlay;
    public LinearLayout indicatorContainer;
    public View anchorView;
    public LinearLayout rootContainerinnew;
    public String currentText;
    public TextView fragmentFieldInit;
    public boolean choiceMenu;
    public boolean overlayOpen;
    public GradientDrawable blurOverlayView;
    public boolean pendingUpdate;
    public int cardBlurAmount;
    public boolean nestedViewOpen;
    public ImageView iconView;
    public CacheKey heroCacheKey;
    public String pendingRestoreKey;
    public boolean longExitAnimation;
    public View dividerView;
    public ImageView refreshIcon;
    public int focusIndex;
    public boolean contentLoading;
    public ScreenController controller;
    public ValueAnimator refreshAnimator;
    public FrameLayout drawerContainer;
    public Boolean blurSupported;
    public String currentQuery;
    public AppListAdapter appList;
    public AppListAdapter favouritesList;
    public long homeLoadToken;
    public int scrollOffset;
    public float dragStartY;
    public FrameLayout rootContainer;
    public FrameLayout errorMessageView;
    public FrameLayout drawerContainerItem;
    public View focusedView;
    public float parallaxOffset;
    public boolean drawerOpen;
    public long lastClickTime;
    public SearchController searchController;
    public float density;
    public boolean bluetoothScanning;
    public Bitmap cachedBitmap;
    public BluetoothScanReceiver statusReceiver;
    public boolean drawerExpanded;
    public FrameLayout backdropContainer;
    public HashMap tileViews;
    public float scrollVelocity;
    public long lastScrollTime;
    public Bitmap wallpaperBitmap;
    public boolean drawerActionEnabled;
    public int columnCount;
    public LinearLayout shelfRow;
    public View heroView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both caches hold at most three entries, since LruCache counts each entry as one unless
     * sizeOf is overridden.
     */
    public final LruCache bitmapCache = new LruCache<>(3);
    public final LruCache bitmapCache2 = new LruCache<>(3);
    public ArrayList pendingItems = new ArrayList<>();
    public boolean initialized = false;
    public boolean heroExpanded = false;
    public final float[] blurRadii = new float[5];
    public final ActivityAction activityAction = new ActivityAction(this, 4);
    public ArrayList shelfItems = new ArrayList<>();
    public String lastWallpaperKey = "";

    @Override
    public final void onTileLongPress(final AppInfo tile, View anchor) {
        // While currentText is set, a long press opens no menu.
        if (currentText != null)
            return;

        ArrayList<String> labels = new ArrayList<>();
        ArrayList actions = new ArrayList<>();

        labels.add(this.getString(R.string.open_app));
        actions.add(new ShowHintTask(this, tile, anchor, 0));

        labels.add(this.getString(R.string.move_tile));
        actions.add(new ShowHintTask(this, tile, anchor, 2));

        // Index of the destructive entry, drawn in red; -1 if there is none
        int dangerIndex = -1;

        if (tile.isFolder()) {
            labels.add(this.getString(R.string.rename_folder));
            actions.add(new DelayedOpenTask(this, tile, 5));

            // This is the index the next entry will get, so it is read before the add. Each later
            // assignment replaces it, so at most one entry is drawn red.
            dangerIndex = labels.size();
            labels.add(this.getString(R.string.delete_folder));
            actions.add(new DelayedOpenTask(this, tile, 6));
        } else {

            String pkg = tile.packageName;
            if (appList.favourites.contains(pkg)) {
                labels.add(this.getString(R.string.remove_from_favourites));
                actions.add(new DelayedOpenTask(this, tile, 7));
            } else {
                labels.add(this.getString(R.string.add_to_favourites));
                actions.add(new DelayedOpenTask(this, tile, 8));
            }

            String folderName = (String) this.appList.folderByPackage.get(pkg);
            if (folderName != null) {
                labels.add(this.getString(R.string.remove_from_folder, folderName));
                actions.add(new DelayedOpenTask(this, tile, 9));
            }

            for (String existingFolder : (Set<String>) AvatarResources.getFolders(this).keySet()) {
                // Skips the folder the app is already in. When folderName is null, equals is
                // always false and every folder is listed.
                if (existingFolder.equals(folderName)) continue;
                labels.add(this.getString(R.string.move_to_folder, existingFolder));
                actions.add(new ActionTask(this, tile, existingFolder));
            }

            labels.add(this.getString(R.string.new_folder));
            actions.add(new DelayedOpenTask(this, tile, 10));

            if (folderName != null) {
                labels.add(this.getString(R.string.delete_folder));
                actions.add(new ActionRunnable3(this, folderName, 11));
            }

            labels.add(this.getString(R.string.choose_custom_icon));
            actions.add(new ShowHintTask(this, tile, anchor, 1));

            if (AvatarResources.hasCustomIcon(this, pkg)) {
                labels.add(this.getString(R.string.reset_custom_icon));
                actions.add(new DelayedOpenTask(this, tile, 1));
            }

            labels.add(this.getString(R.string.app_info));
            actions.add(new DelayedOpenTask(this, tile, 2));

            labels.add(this.getString(R.string.hide_app));
            actions.add(new DelayedOpenTask(this, tile, 3));

            PackageInfo2 setting = null;
            // The launcher's own package and a null package get no disable or remove entries. A
            // package the manager cannot find, or one classified as category 1, gets none either.
            if (pkg != null && !pkg.equals(this.getPackageName())) {
                try {
                    ApplicationInfo info = this.getPackageManager().getApplicationInfo(pkg, 0);
                    setting = new PackageInfo2();
                    setting.packageName = pkg;
                    setting.label = tile.label;
                    setting.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    setting.enabled = info.enabled;
                    setting.category = PackageCommands.classifyPackage(pkg, setting.system);
                    if (setting.category == 1) setting = null;
                } catch (PackageManager.NameNotFoundException ignored) {
                    setting = null;
                }
            }

            // Disable and remove are offered only when ADB is supported. Remove is offered only
            // for packages that are not third-party.
            if (setting != null && AdbTools.isAdbSupported()) {
                labels.add(this.getString(R.string.disable_app));
                actions.add(new ActionRunnable2(this, setting, 0));
                if (!this.isThirdPartyApp(pkg)) {
                    dangerIndex = labels.size();
                    labels.add(this.getString(R.string.remove_app));
                    actions.add(new ActionRunnable2(this, setting, 1));
                }
            }

            // Uninstall shows only for third-party apps, so it never appears alongside the ADB
            // remove entry.
            if (this.isThirdPartyApp(pkg)) {
                dangerIndex = labels.size();
                labels.add(this.getString(R.string.uninstall));
                actions.add(new DelayedOpenTask(this, tile, 4));
            }
        }

        // Any open menu is hidden before a new overlay is built, so only one is on screen.
        hideMenus();

        float density3;

        anchorView = anchor;
        Typeface light = FontLoader.getFont(this, R.font.inter_medium);
        Typeface bold = FontLoader.getFont(this, R.font.inter_semibold);

        FrameLayout overlay = new FrameLayout(this);
        // A clickable overlay takes taps outside the popup, so they go to its listener instead of
        // the tiles underneath.
        overlay.setClickable(true);
        overlay.setOnClickListener(new ActionClickListener(this, 17));

        density3 = this.density;
        // The high Z keeps the overlay above elevated tiles.
        overlay.setTranslationZ(200.0f * density3);

        View dim = new View(this);
        // The dim is lighter with liquid glass: alpha 0x59 is about 35%, against 0x80 at about
        // 50%.
        dim.setBackgroundColor(ThemeUtils.isLiquidGlass(this) ? 0x59000000 : 0x80000000);
        dim.setAlpha(0.0f);
        overlay.addView(dim, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout popup = new LinearLayout(this);
        popup.setOrientation(1);

        popup.setPadding((int) (8.0f * density3), (int) (12.0f * density3), (int) (8.0f * density3), (int) (8.0f * density3));
        popup.setClipToPadding(false);
        popup.setClipChildren(false);

        CacheKey popupGlassTarget = createGlassBackground(popup, 20.0f);

        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setCornerRadius(density3 * 20.0f);
        panelBg.setColor(0x8C14141A);
        panelBg.setStroke(Math.max(1, Math.round(density3)), 0x33FFFFFF);
        // The panel colour and stroke are layered over the background that createGlassBackground
        // set.
        popup.setBackground(new LayerDrawable(new Drawable[]{popup.getBackground(), panelBg}));
        popup.setElevation(24.0f * density3);
        // Clickable, so taps inside the popup do not fall through to the overlay's listener.
        popup.setClickable(true);

        TextView titleInfo = new TextView(this);
        titleInfo.setText(tile.label);
        titleInfo.setTextSize(11.0f);
        titleInfo.setTypeface(bold);
        titleInfo.setTextColor(0xFFFFFFFF);
        titleInfo.setAlpha(0.55f);
        titleInfo.setSingleLine(true);
        titleInfo.setEllipsize(TextUtils.TruncateAt.END);
        titleInfo.setPadding((int) (12.0f * density3), 0, (int) (12.0f * density3), (int) (8.0f * density3));
        popup.addView(titleInfo);

        ArrayList<TextView> itemViews = new ArrayList<>();

        int i = 0;

        while (i < labels.size()) {
            TextView view = new TextView(this);
            view.setText((CharSequence) labels.get(i));
            view.setTextSize(14.0f);
            view.setTypeface(light);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            // 16 is Gravity.CENTER_VERTICAL.
            view.setGravity(16);

            view.setPadding((int) (12.0f * density3), 0, (int) (12.0f * density3), 0);
            view.setFocusable(true);
            view.setClickable(true);

            if (Build.VERSION.SDK_INT >= 26) {
                UiHelpers.disableFocusHighlight(view);
            }
            boolean danger = i == dangerIndex;
            int textNormal = danger ? 0xFFFF6B5E : -1;

            int bgFocus = danger ? 0xFFD7372A : 0xFF111114;
            view.setTextColor(textNormal);

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(density3 * 12.0f);
            // 0x00FFFFFF is white with zero alpha, so the row is clear until focus animates it
            // toward bgFocus.
            bg.setColor(16777215);
            view.setBackground(bg);

            // Single-element arrays let the focus listener keep progress and the running animator
            // for this row between callbacks.
            float[] animProgress = {0.0f};
            final ValueAnimator[] animHolder = {null};

            FocusAnimator2 listener = new FocusAnimator2(animHolder, animProgress, bg, view, textNormal, bgFocus);
            view.setOnFocusChangeListener(listener);

            view.setOnClickListener(new ListRunnableClickListener(this, actions, i));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (34.0f * density3));
            lp.topMargin = (int) (2.0f * density3);

            popup.addView(view, lp);
            itemViews.add(view);

            i++;
        }

        // Focus wraps around vertically and stays put horizontally
        for (TextView tv : itemViews) tv.setId(android.view.View.generateViewId());
        for (int j = 0; j < itemViews.size(); j++) {
            TextView v = itemViews.get(j);
            // Neighbours wrap around the list. With 5 entries, entry 0 moves up to entry 4, and
            // entry 4 moves down to entry 0.
            int prevId = itemViews.get((j - 1 + itemViews.size()) % itemViews.size()).getId();
            int nextId = itemViews.get((j + 1) % itemViews.size()).getId();
            v.setNextFocusUpId(prevId);
            v.setNextFocusDownId(nextId);
            // Left and right point back at the item itself, so the D-pad cannot move focus out of
            // the menu sideways.
            v.setNextFocusLeftId(v.getId());
            v.setNextFocusRightId(v.getId());
        }


        View view2 = anchor;
        int i8 = (int) (220.0f * density3);
        int[] menuLocation = new int[2];
        anchor.getLocationInWindow(menuLocation);

        float tileV = view2.getWidth() * view2.getScaleX();
        float tileH = view2.getHeight() * view2.getScaleY();
        int i11 = this.rootContainer.getWidth();
        int i12 = this.rootContainer.getHeight();
        int i13 = menuLocation[0];
        float unit2 = this.density;
        // Place the menu right of the tile, or left of it if it would not fit
        int i14 = (int) (i13 + tileV + 18.0f * unit2);
        if (i14 + i8 > i11 - (unit2 * 24.0f))
            i14 = (int) (i13 - i8 - (18.0f * unit2));
        // Only the left side is clamped, keeping a 24dp margin. A flipped menu never runs past the
        // left edge.
        int clampedX = Math.max((int) (unit2 * 24.0f), i14);

        // The width is exact and the height spec 0 is UNSPECIFIED, so the measured height is known
        // before layout for the centring below.
        popup.measure(View.MeasureSpec.makeMeasureSpec(i8, View.MeasureSpec.EXACTLY), 0);
        int i15 = (int) ((((menuLocation[1] + (tileH / 2.0f)) - (popup.getMeasuredHeight() / 2.0f))));
        // Centres the menu on the tile, then keeps 24dp above and below. If the menu is taller
        // than the room between those margins, the max wins and the menu starts at 24dp.
        int clampedY2 = Math.max((int) (density3 * 24.0f), Math.min(i15, i12 - popup.getMeasuredHeight() - ((int) (density3 * 24.0f))));

        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(i8, -2);
        popupParams.leftMargin = clampedX;
        popupParams.topMargin = clampedY2;

        // The glass region uses the same rectangle as the layout margins, so both line up.
        if (ThemeUtils.isLiquidGlass(this)) {
            applyGlassBounds(popupGlassTarget, new RectF(
                    (float) clampedX,
                    (float) clampedY2,
                    (float) (clampedX + i8),
                    (float) (clampedY2 + popup.getMeasuredHeight())
            ), false, null);
        }

        overlay.addView(popup, popupParams);
        this.rootContainer.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        overlay.bringToFront();
        menuOverlay = overlay;

        // Bitmap blur runs only without liquid glass. It is skipped when there is no source
        // bitmap.
        if (!ThemeUtils.isLiquidGlass(this) && !shouldSkipBlur()) {
            Bitmap bitmap = getBlurSource();
            if (bitmap != null) {
                RectF popupBounds = new RectF(clampedX, clampedY2, clampedX + i8, clampedY2 + popup.getMeasuredHeight());
                BlurHelper.blurAsync(bitmap, new MenuBlurCallback(this, overlay, popup, popupBounds));
            }
        }

        // Pivot on the edge next to the tile: the left edge when the menu sits right of the tile,
        // otherwise the right edge.
        popup.setPivotX(clampedX > menuLocation[0] ? 0.0f : i8);
        // The vertical pivot is the tile centre measured inside the menu, clamped to 0 and the
        // menu height.
        popup.setPivotY(Math.max(0.0f, Math.min((float) popup.getMeasuredHeight(), tileH / 2.0f + menuLocation[1] - clampedY2)));

        dim.animate().alpha(1.0f).setDuration(220L).setInterpolator(AppListAdapter.sPressInterpolator).start();
        popup.setAlpha(0.0f);
        // A hardware layer keeps the alpha fade from redrawing the children every frame.
        popup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        popup.animate()
                .alpha(1.0f)
                .setDuration(180L)
                .setInterpolator(AppListAdapter.sPressInterpolator)
                .withEndAction(new CacheCleanupTask(5, popup))
                .start();

        // Focus starts on the first entry, "open app", which is always added.
        if (!itemViews.isEmpty())
            itemViews.get(0).requestFocus();
    }

    /**
     * Returns true when back was consumed. The panel closes first, then the nested view.
     */
    public final boolean handleBack() {
        if (overlayOpen) {
            dismissPanel();
            return true;
        } else if (nestedViewOpen) {
            String str = this.pendingRestoreKey;
            // A pending key is used once. The nested view stays open, so the next back press
            // clears it.
            if (str != null) {
                this.pendingRestoreKey = null;
                restoreFocus(str);
            } else {
                this.nestedViewOpen = false;
                restoreFocus(null);
            }
            return true;
        }
        return false;
    }

    public final void setHeroExpanded(boolean expanded) {
        heroExpanded = expanded;
        BaseInterpolator interpolator = DECELERATE_1_6;
        if (expanded) {
            rootContainerinnew.animate().scaleX(1.08f).scaleY(1.08f).setDuration(240L).setInterpolator(AppListAdapter.sOvershootPath).start();
            rootContainerinnew.setElevation(0.0f);
            GradientDrawable gradientDrawable = this.blurOverlayView;
            if (gradientDrawable != null) {
                gradientDrawable.setColor(-1);
            }
            TextView textView = this.fragmentFieldInit;
            if (textView != null) {
                textView.setTextColor(0xFF111114);
            }
            if (fragmentFieldInit != null) {
                CacheEntry tile = getHeroEntry();
                // "Resume" is shown only when the hero entry has progress above zero.
                boolean resume = tile != null && tile.progress > 0.0f;
                fragmentFieldInit.setText(resume ? "\u25b6  Resume" : "\u25b6  Open");
            }
            CacheEntry tile2 = getHeroEntry();
            // Same rule as on collapse: the info line shows only when it differs from both the
            // package name and the label, ignoring case and surrounding spaces.
            if (tile2 != null && !MediaMetadataUtils.isEmpty(tile2.title) && ThemeUtils.isFeatureEnabled(this, "hero_info")) {
                String info = tile2.className;
                if (info != null && !info.trim().isEmpty()) {
                    String pkgName = tile2.packageName;
                    String label = tile2.label;
                    if (!info.trim().equalsIgnoreCase(pkgName != null ? pkgName.trim() : "")
                            && !info.trim().equalsIgnoreCase(label != null ? label.trim() : "")) {
                        indicatorView.setVisibility(View.VISIBLE);
                    }
                }
            }
            indicatorContainer.setVisibility(View.VISIBLE);
            rootContainerinnew.setVisibility(View.VISIBLE);
            float f = 1;
            long j = 450;
            animateAlpha(f, j, interpolator, null);
            return;
        }
        rootContainerinnew.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
        rootContainerinnew.setElevation(0.0f);
        // With longExitAnimation, the fade-out takes 620ms on the path curve instead of 420ms with
        // deceleration.
        long j2 = longExitAnimation ? 620L : 420L;
        BaseInterpolator interpolator2 = longExitAnimation ? STANDARD_INTERPOLATOR_0_251 : interpolator;
        animateAlpha(0.0f, j2, interpolator2, new MainActivityTask(this, 6));
        // The info line stays only while it differs from both the package name and the label
        CacheEntry tile3 = getHeroEntry();
        boolean keepInfo = false;
        if (tile3 != null && !MediaMetadataUtils.isEmpty(tile3.title) && ThemeUtils.isFeatureEnabled(this, "hero_info")) {
            String info = tile3.className;
            if (info != null && !info.trim().isEmpty()) {
                String pkgName = tile3.packageName;
                String label = tile3.label;
                if (!info.trim().equalsIgnoreCase(pkgName != null ? pkgName.trim() : "")
                        && !info.trim().equalsIgnoreCase(label != null ? label.trim() : "")) {
                    keepInfo = true;
                }
            }
        }
        if (!keepInfo) {
            this.indicatorView.animate().alpha(0.0f).setDuration(160L).withEndAction(new MainActivityTask(this, 8)).start();
        }
        View view = this.backdropContainer;
        // The backdrop is faded back in only if it is partly hidden and a cached bitmap exists to
        // show.
        if (view != null && view.getAlpha() < 1.0f && this.cachedBitmap != null) {
            this.backdropContainer.animate().alpha(1.0f).setDuration(240L).start();
        }
    }

    public final void loadHomeContent() {

        // Blocks overlapping loads. The flag is not cleared in this method.
        if (contentLoading) return;

        contentLoading = true;

        if (refreshIcon != null) {
            // A new endless 900ms spin is created on each load while refreshIcon exists.
            refreshAnimator = ValueAnimator.ofFloat(0f, 360f);
            refreshAnimator.setDuration(900);
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            refreshAnimator.setInterpolator(new LinearInterpolator());
            refreshAnimator.addUpdateListener(new ValueAnimatorListener(this, 2));
            refreshAnimator.start();
        }

        RefreshTask callback = new RefreshTask(this, 14);

        // The same callback is posted to run after 20 seconds and is also handed to whichever
        // loader runs below.
        mainHandler.postDelayed(callback, 20000L);

        Bitmap initialBg = DepthSceneHelper.currentBitmap;

        if ("wallpaper".equals(ThemeUtils.getShelfContentMode(this)) && DepthSceneHelper.getWallpaperId(this) == 503) {
            String[] cats = OnlineWallpapers.categoryNames;
            android.content.SharedPreferences wp1 = getSharedPreferences("appearance", 0);
            // Counts each refresh taken through the online wallpaper path.
            wp1.edit().putInt("online_skip", wp1.getInt("online_skip", 0) + 1).apply();
            DepthSceneHelper.clearCache();
            resetWallpaper();
            OnlineWallpapers.refreshAsync(this, true, new RefreshCallback(this, callback, 0));
            return;
        }

        if ("top_shelf".equals(ThemeUtils.getShelfContentMode(this))) {

            List watchList = PrefsHelper.entries;
            HashSet<String> shelfTitles = new HashSet<>();
            ArrayList<Media> watchList2 = PrefsHelper.load(this, true);

            // Titles are lowercased for matching without case, and null titles are skipped. A null
            // list leaves the set empty.
            if (watchList2 != null) {
                for (Media item : watchList2) {
                    if (item.title != null) {
                        shelfTitles.add(item.title.toLowerCase());
                    }
                }
            }

            PrefsHelper.shelfTitles = shelfTitles;

            PrefsHelper.refresh(this);

            loadTopShelf(new RefreshCallback(this, callback, 1));
            return;
        }

        // Zeroed just before fetch, so the fetch does not see an earlier fetch time.
        WatchNextManager.lastFetchTime = 0L;

        WatchNextManager.fetch(this, new ActivityCallbacks(this, callback));
    }

    public final void stopBluetoothDiscovery() {
        // Cleared first, so the flag is false even if the calls below throw.
        bluetoothScanning = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
        if (this.statusReceiver != null) {
            try {
                unregisterReceiver(this.statusReceiver);
            } catch (Exception ignored) {
            }
            this.statusReceiver = null;
        }
    }

    @Override
    public final void onTileClick(AppInfo tile) {
        launchTile(tile, true);
    }
}
