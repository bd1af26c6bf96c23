/*
 * Builds and runs a settings panel attached to the host activity's root layout. open2 builds the
 * view tree in one of three styles ("hume", "sidebar" or a floating card), pushes the first level
 * onto a back stack of Row levels and calls rebuildContent. rebuildContent clears the item list
 * and asks the top level's builder to fill it through the add methods, then groups runs of card
 * rows into rounded blocks with hairline dividers. pushLevel, goBack, search and refreshLevel move
 * through the stack or redraw it, saving each level's focused row and scroll position so a rebuild
 * can restore them. close removes the panel at once and dismiss fades it out; the closing flag
 * lets only the first of these calls act.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * One instance serves one opening of the panel. reopen creates a fresh instance instead of reusing
 * this one, because the style-dependent view tree is built only once, in open2.
 */
public final class SettingsPanel {

    public final MainActivity host;
    /**
     * Levels of the navigation stack as Row objects; the last element is the page on screen, read
     * through peekLevel. A size of one or less marks a top-level page, and that decides in
     * rebuildContent whether the hero and secondary containers are cleared, whether an automatic
     * hero card is added and which illustration is shown.
     */
    public final ArrayList backStack;
    /**
     * Sidebar entries in display order. An entry's index equals its row's position among the
     * focusable children of sidebarList, and selectedIndex, getFocusableChild and search entries
     * all refer to entries this way. Stays empty unless the sidebar style built the sidebar.
     */
    public ArrayList sidebarItems;
    /**
     * Index into sidebarItems of the page shown, or -1 when no entry matched. focusSelected treats
     * -1 as 0 and search treats it as 1.
     */
    public int selectedIndex;
    /**
     * Built by the first search call and then kept for the panel's lifetime; null means not built
     * yet. Pages whose rows change later are not re-indexed.
     */
    public ArrayList searchIndex;
    /**
     * Replaced by a new list on each search that gets past the index lookup.
     */
    public ArrayList searchResults;
    public String searchQuery;
    /**
     * Set by the first close or dismiss call. Both return at once when it is already set, so
     * teardown runs only once per panel.
     */
    public boolean closing;
    public boolean transitioning;
    public boolean overlayShown;
    /**
     * Set when open2 swapped the given page for the matching sidebar entry's own page. While it is
     * set, rebuildContent skips its focus restore on direction 0 rebuilds.
     */
    public boolean autoSelected;
    /**
     * Set by appendItems during populate. rebuildContent then skips regrouping the whole list,
     * because appendItems already styled its own section.
     */
    public boolean inSectionUpdate;
    public boolean restoring;
    public boolean hasHeader;
    public boolean titleHidden;
    /**
     * True when the last populate did not go through appendItems, so rebuildContent grouped the
     * whole list itself.
     */
    public boolean groupsNeeded;
    public boolean animating;
    /**
     * Records that open2 made host.blurTarget invisible, so close and dismiss know to make it and
     * host.backdropImage visible again.
     */
    public boolean hideHomeOnOpen;
    public ActionRunnable openAction;
    public final ActionRunnable reopenAction;
    /**
     * Kept as a single instance so scheduleRefresh can cancel a pending post of it before posting
     * again.
     */
    public final ActionRunnable refreshAction;
    public final ActionRunnable backAction;
    /**
     * Holds one RowStyleUpdater per sidebar row, added in open2. runDeferredActions reruns them
     * all; open2 does this after it has chosen selectedIndex.
     */
    public final ArrayList deferredActions;
    public final HashSet itemKeys;
    /**
     * Cleared by rebuildContent whenever the stack is back to a top-level page.
     */
    public DispatchTask currentDetail;
    public FrameLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout itemList;
    public LinearLayout sidebarList;
    public ImageView avatarView;
    public TextView avatarLabel;
    public FrameLayout secondaryContainer;
    public FrameLayout heroContainer;
    /**
     * Hero cache. At a top-level rebuild the hero container's child moves here together with its
     * key. showHeroMedia reattaches it when the rebuilt page asks for the same key, instead of
     * creating a placeholder and starting a new delayed load.
     */
    public View savedFocusView;
    public String savedFocusKey;
    public String lastHeroKey;
    /**
     * The one pending hero media load. createPlaceholder cancels the previous one before posting
     * its own, and rebuildContent cancels it before tearing down the list.
     */
    public Runnable pendingHeroRunnable;
    public TextView titleView;
    public FrameLayout illustrationFrame;
    public ImageView illustrationView;
    public TextView illustrationTitle;
    /**
     * Created only in the non-hume styles, so it stays null in hume; close(ActionRunnable) checks
     * for that.
     */
    public Anchor panelBackground;

    /**
     * Sets up state only. No views exist until open2 builds them, so rebuildContent and the add
     * methods must not run before open2.
     */
    public SettingsPanel(MainActivity host) {
        this.backStack = new ArrayList();
        this.refreshAction = new ActionRunnable(this, 10);
        this.sidebarItems = new ArrayList();
        this.deferredActions = new ArrayList();
        this.selectedIndex = -1;
        this.searchResults = new ArrayList();
        this.searchQuery = "";
        this.backAction = new ActionRunnable(this, 11);
        this.itemKeys = new HashSet();
        this.pendingHeroRunnable = new ProcessKillRunnable(2);
        this.reopenAction = new ActionRunnable(this, 1);
        this.host = host;
    }

    /**
     * Redraws the top level of the back stack into itemList. direction is 0 for an in-place
     * redraw, 1 after pushLevel and -1 after goBack; any nonzero value starts the fade and slide
     * animations and gives the slide its sign. The stack must hold at least one level, because the
     * level's fields are read without a null check.
     */
    public final void rebuildContent(int direction) {
        ViewGroup viewGroup = this.heroContainer;
        // Looks for a StandbyClockView in the hero on screen, or in the cached hero view when the
        // container is empty, and releases it before the views around it are discarded.
        StandbyClockView sv = findHeaderView(viewGroup != null && viewGroup.getChildCount() > 0 ? this.heroContainer.getChildAt(0) : this.savedFocusView);
        if (sv != null) {
            sv.release();
        }
        // Cancels the delayed hero media load so it cannot fill a placeholder that is about to be
        // removed.
        this.host.mainHandler.removeCallbacks(this.pendingHeroRunnable);
        // Read before the list is cleared. The builder, title and saved focus data of this Row
        // drive the whole rebuild.
        Row level = peekLevel();
        // A focused row that is removed hands focus to the window's first focusable view, a
        // sidebar entry, which would switch the page: the sidebar's rows take none meanwhile.
        if (this.sidebarList != null) this.sidebarList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.itemList.removeAllViews();
        if (this.sidebarList != null) this.sidebarList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Nested levels keep the secondary container as it is; it is emptied and hidden only when
        // the stack is back at one level.
        FrameLayout frameLayout = this.secondaryContainer;
        if (frameLayout != null && this.backStack.size() <= 1) {
            this.secondaryContainer.removeAllViews();
            this.secondaryContainer.setVisibility(View.GONE);
        }
        if (this.backStack.size() <= 1) {
            this.currentDetail = null;
        }
        // The hero view is stashed rather than dropped. If the rebuilt page then calls
        // showHeroMedia with the same key, the stashed view is shown again without a new load.
        if (this.heroContainer != null && this.backStack.size() <= 1) {
            this.savedFocusView = this.heroContainer.getChildCount() > 0 ? this.heroContainer.getChildAt(0) : null;
            this.savedFocusKey = this.lastHeroKey;
            this.lastHeroKey = null;
            this.heroContainer.removeAllViews();
            this.heroContainer.setVisibility(View.GONE);
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(level.title);
        }
        if (this.illustrationView != null) {
            // Only the hume style creates the illustration. A top-level page or a level with id 0
            // shows the settings icon, id -1 shows the avatar and any other id shows that icon.
            // Example: at density 2.0 the bitmap side is 260 px.
            int illoPx = Math.round(130.0f * this.host.density);
            Drawable icon = (level.id == 0 || this.backStack.size() <= 1) ? loadSettingsIcon() : level.id == -1 ? new BitmapDrawable(this.host.getResources(), this.host.createAvatarBitmap(illoPx)) : new BitmapDrawable(this.host.getResources(), this.host.createIconBitmap(level.id, illoPx));
            this.illustrationView.setImageDrawable(icon);
            // An in-place redraw (direction 0) swaps the image without a fade.
            if (direction != 0) {
                this.illustrationView.animate().cancel();
                this.illustrationView.setAlpha(0.0f);
                this.illustrationView.animate().alpha(1.0f).setDuration(180L).start();
            }
        }
        TextView textView2 = this.illustrationTitle;
        if (textView2 != null) {
            textView2.setText(level.title);
            // Top-level titles use 34 and deeper levels 28. This replaces the scaled size set in
            // open2, so the text-size preference no longer applies here.
            this.illustrationTitle.setTextSize(this.backStack.size() <= 1 ? 34.0f : 28.0f);
        }
        // Clears the per-build state before populate, so a leave callback or flag from an earlier
        // build of this level does not carry over. goBack and dismiss run whatever onClick the
        // builder sets now.
        level.onClick = null;
        this.overlayShown = false;
        this.titleHidden = false;
        this.hasHeader = false;
        this.inSectionUpdate = false;
        // The builder appends rows by calling the add methods on this panel, so they all land in
        // itemList in call order.
        level.builder.populate(this);
        // Sections built through appendItems were styled as they were added, so the whole list is
        // grouped only when no appendItems call happened.
        boolean z = !this.inSectionUpdate;
        this.groupsNeeded = z;
        if (z) {
            regroupCards();
        }
        this.itemList.setOnHierarchyChangeListener(new ChildChangeListener(this));
        // Top-level pages without their own header get a hero card describing the page.
        if (this.backStack.size() <= 1 && !this.hasHeader && !this.titleHidden && !this.overlayShown && level.id != -1 && level.id != 0) {
            // The subtitle is chosen by exact title match, partly against localized strings; any
            // title not listed gets an empty subtitle.
            String g = this.host.getString(R.string.settings_general);
            String t = level.title;
            String sub = t.equals(g) ? "Manage your overall launcher setup, such as language and the default home screen." : t.equals("VPN") ? "Route the TV's traffic through a VPN app and choose a private DNS server." : t.equals("Sound") ? "Adjust the volume and choose the sounds the launcher plays." : t.equals("Hidden Apps") ? "Apps you have hidden from the home screen, ready to bring back." : t.equals("TV Debloat") ? "Switch off apps the TV came with, and bring removed apps back." : t.equals("ADB Tools") ? "Advanced tools that use the TV's own debugging connection." : t.equals("About") ? "The version of this launcher, updates and who made it." : t.equals(this.host.getString(R.string.all_settings)) ? "Open the TV's own system settings, such as inputs, display and storage." : t.equals(this.host.getString(R.string.default_launcher)) ? "Choose which launcher is your Home screen and how it starts." : (t.equals(this.host.getString(R.string.settings_remote)) || t.equals(this.host.getString(R.string.remote_buttons))) ? "Set what the remote's buttons do and turn on the accessibility service." : "";
            // The code takes the header as the last child after addInfoHeader and moves it to the
            // top. The "hero" tag keeps regroupCards from merging it into a card run, and it is
            // styled as a one-card group: fully rounded, with a 16dp bottom margin.
            this.host.addInfoHeader(this, level.id, t, sub);
            View heroRow = this.itemList.getChildAt(this.itemList.getChildCount() - 1);
            this.itemList.removeView(heroRow);
            this.itemList.addView(heroRow, 0);
            heroRow.setTag("hero");
            styleCardGroup(Collections.singletonList(heroRow));
            // Removes TextViews below the hero whose text equals the page title, such as a section
            // header repeating it. The loop runs from the end so removals do not shift children
            // not yet checked, and it stops before index 0 so the hero itself is never tested.
            for (int ci = this.itemList.getChildCount() - 1; ci > 0; ci--) {
                View child = this.itemList.getChildAt(ci);
                if ((child instanceof TextView) && t.contentEquals(((TextView) child).getText())) {
                    this.itemList.removeViewAt(ci);
                }
            }
        }
        TextView textView3 = this.titleView;
        if (textView3 != null) {
            // 8 and 0 are View.GONE and View.VISIBLE.
            textView3.setVisibility(this.titleHidden ? 8 : 0);
        }
        // Saved by pushLevel or refreshLevel: groupIndex is a direct-child index in itemList
        // (possibly -1) and state is the scroll view's Y offset.
        int groupIndex = level.groupIndex;
        int scrollY = level.state;
        // Focus is restored only on an in-place rebuild without auto-selection, and only when the
        // sidebar does not hold focus; taking focus there would pull the user out of the sidebar.
        if (direction == 0 && !this.autoSelected) {
            LinearLayout sidebar = this.sidebarList;
            if (sidebar == null || sidebar.findFocus() == null) {
                this.host.isDimmed = true;
                this.host.mainHandler.postDelayed(new ActionRunnable(this, 9), 500L);
                View fv = null;
                // The bounds check covers a saved index of -1 and a rebuilt page with fewer rows
                // than before.
                if (groupIndex >= 0 && groupIndex < this.itemList.getChildCount()) {
                    fv = findFocusTarget(this.itemList.getChildAt(groupIndex));
                }
                if (fv != null) {
                    fv.requestFocus();
                }
                // Focus is requested now and handed again, with the same level and index, to a
                // pre-draw listener that runs once the new rows are about to be drawn.
                this.itemList.getViewTreeObserver().addOnPreDrawListener(new FocusRestoreOnPreDraw(this, level, groupIndex));
            }
        }
        // Posted to the list so it runs after the current pass, with the saved scroll offset and
        // row index. It runs for every direction, not only for in-place rebuilds.
        this.itemList.post(new RowFocusAction(this, level, scrollY, groupIndex));
        if (direction != 0) {
            this.itemList.animate().cancel();
            this.itemList.setAlpha(0.0f);
            float dX;
            // The slide distance depends on the style: 18dp in hume, 10dp in sidebar and 24dp
            // otherwise, multiplied by direction. Example: going back (-1) in sidebar style at
            // density 2 gives -20 px, so the list moves in from the left to 0.
            if ("hume".equals(AppearancePrefs.getSettingsStyle(this.host))) {
                dX = direction * 18;
            } else {
                dX = "sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)) ? (float) (direction * 10) : direction * 24;
            }
            float dx = dX * this.host.density;
            this.itemList.setTranslationX(dx);
            // withLayer draws the fade and slide through a hardware layer for the 200 ms run.
            this.itemList.animate().alpha(1.0f).translationX(0.0f).setDuration(200L).setInterpolator(AppListAdapter.sPressInterpolator).withLayer().start();
            TextView textView4 = this.titleView;
            if (textView4 != null) {
                textView4.animate().cancel();
                this.titleView.setAlpha(0.0f);
                this.titleView.animate().alpha(1.0f).setDuration(180L).start();
            }
            TextView textView5 = this.illustrationTitle;
            if (textView5 != null) {
                textView5.animate().cancel();
                this.illustrationTitle.setAlpha(0.0f);
                this.illustrationTitle.animate().alpha(1.0f).setDuration(180L).start();
            }
        }
    }

    /**
     * Opens the panel with title and row as its first level. It first tears down the menu overlay,
     * any active panel and the recents view, then builds the view tree for the current style and
     * attaches it to host.rootLayout. In sidebar style a title matching a sidebar entry opens that
     * entry's own page, and row is ignored.
     */
    public final void open2(String title, Callback row) {
        if (this.host.isMenuOpen()) {
            this.host.hideMenuOverlay();
        }
        // previous.close() removes the old panel at once, before this one registers itself as
        // host.activePanel.
        SettingsPanel previous = this.host.activePanel;
        if (previous != null) {
            previous.close();
        }
        View rootFrame = this.host.rootFrame;
        if (rootFrame != null && rootFrame.getVisibility() == View.VISIBLE) {
            this.host.hideRecents();
        }
        this.host.activePanel = this;
        this.openAction = new ActionRunnable(this, 5);
        this.rootLayout = new FrameLayout(this.host);
        // Hume style is a full-screen row of two panes: the illustration pane has weight 1 and the
        // scrolling list has weight 1.25. With no other children, the illustration pane gets
        // 1/2.25, about 44% of the width.
        if ("hume".equals(AppearancePrefs.getSettingsStyle(this.host))) {
            int dimColor = AppearancePrefs.isLiquidGlass(this.host) ? -435483888 : 0;
            this.rootLayout.setBackgroundColor(!ThemeUtils.isDark(this.host) ? -855305 : dimColor);
            // A wallpaper, sized to the host root's current width and height, replaces the plain
            // background color whenever the wallpaper type is nonzero.
            if (SettingsPages.getWallpaperType(this.host) != 0) {
                Drawable wall = SettingsPages.createWallpaperDrawable(this.host, this.host.rootLayout.getWidth(), this.host.rootLayout.getHeight());
                this.rootLayout.setBackground(wall);
            }
            this.rootLayout.setElevation(0.0f);
            FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(-1, -1);
            LinearLayout row2 = new LinearLayout(this.host);
            row2.setOrientation(0);
            this.illustrationFrame = new FrameLayout(this.host);
            LinearLayout left = new LinearLayout(this.host);
            left.setOrientation(1);
            left.setGravity(1);
            ImageView imageView = new ImageView(this.host);
            this.illustrationView = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.illustrationView.setImageDrawable(loadSettingsIcon());
            int illoPx = (int) (130.0f * this.host.density);
            left.addView(this.illustrationView, new LinearLayout.LayoutParams(illoPx, illoPx));
            TextView textView = new TextView(this.host);
            this.illustrationTitle = textView;
            textView.setTextColor(ThemeUtils.textColor(this.host));
            this.illustrationTitle.setTypeface(LauncherUtils.loadUiTypeface(this.host, 2));
            this.illustrationTitle.setLetterSpacing(-0.02f);
            // Every text size in the panel is a base size times textScales at the user's UI text
            // size index. Example: a scale of 1.1 turns this 34 into 37.4.
            this.illustrationTitle.setTextSize(34.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            this.illustrationTitle.setGravity(17);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.topMargin = (int) (22.0f * this.host.density);
            left.addView(this.illustrationTitle, titleParams);
            this.illustrationFrame.addView(left, new FrameLayout.LayoutParams(-2, -2, 17));
            row2.addView(this.illustrationFrame, new LinearLayout.LayoutParams(0, -1, 1.0f));
            ScrollView scrollView = new ScrollView(this.host);
            this.scrollView = scrollView;
            scrollView.setVerticalScrollBarEnabled(false);
            // 2 is View.OVER_SCROLL_NEVER, so no edge glow appears at the ends of the list.
            this.scrollView.setOverScrollMode(2);
            this.scrollView.setClipToPadding(true);
            this.scrollView.setClipChildren(true);
            LinearLayout linearLayout = new LinearLayout(this.host);
            this.itemList = linearLayout;
            linearLayout.setOrientation(1);
            this.itemList.setClipChildren(false);
            this.itemList.setClipToPadding(false);
            this.itemList.setPadding((int) (14.0f * this.host.density), (int) (8.0f * this.host.density), (int) (14.0f * this.host.density), (int) (8.0f * this.host.density));
            this.scrollView.addView(this.itemList, new FrameLayout.LayoutParams(-1, -2));
            row2.setClipChildren(false);
            LinearLayout.LayoutParams scrollLP = new LinearLayout.LayoutParams(0, -1, 1.25f);
            // The list pane keeps 52dp above and below and 44dp on the right, so the rows float
            // inside the screen.
            scrollLP.setMargins(0, (int) (52.0f * this.host.density), (int) (44.0f * this.host.density), (int) (52.0f * this.host.density));
            row2.addView(this.scrollView, scrollLP);
            this.rootLayout.addView(row2, new FrameLayout.LayoutParams(-1, -1));
            this.host.rootLayout.addView(this.rootLayout, fillParams);
        } else {
            // The second argument is 1dp in sidebar style and 30dp otherwise. The Anchor is kept
            // in panelBackground for later blur redraws.
            this.panelBackground = new Anchor(this.host.density, ("sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)) ? 1 : 30) * this.host.density);
            this.panelBackground.setDark(AppearancePrefs.isLiquidGlass(this.host));
            // In liquid glass mode the Anchor gets the panel as its host and the host's blur
            // target as its source, or the host's root layout when there is no blur target.
            if (AppearancePrefs.isLiquidGlass(this.host)) {
                Anchor anchor = this.panelBackground;
                FrameLayout frameLayout = this.rootLayout;
                FrameLayout frameLayout2 = this.host.blurTarget;
                if (frameLayout2 == null) {
                    frameLayout2 = this.host.rootLayout;
                }
                anchor.hostView = frameLayout;
                anchor.sourceView = frameLayout2;
                anchor.invalidateSelf();
            }
            this.panelBackground.renderer.fastPath = true;
            this.panelBackground.renderer.isDirty = false;
            this.panelBackground.invalidateSelf();
            Anchor anchor2 = this.panelBackground;
            // Example: at density 2 and a default ratio r, the sidebar radius is r × 64 × 3.2 =
            // 204.8r px, and the card style's is 64r px.
            float cornerBase = 32.0f * this.host.density;
            // The corner radius MainActivity.applyFrostStyle also gives the panel background.
            anchor2.cornerRadius = AppearancePrefs.getDefaultRatio() * cornerBase * ("sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)) ? 3.2f : 1.0f);
            this.panelBackground.invalidateSelf();
            // A wallpaper replaces the Anchor as the background. The Anchor is still built and
            // kept, and close(ActionRunnable) returns before touching it when a wallpaper is set.
            this.rootLayout.setBackground(SettingsPages.getWallpaperType(this.host) != 0 ? SettingsPages.createWallpaperDrawable(this.host, this.host.rootLayout.getWidth(), this.host.rootLayout.getHeight()) : this.panelBackground);
            this.rootLayout.setElevation(24.0f * this.host.density);
            // Clipping to the outline keeps children, such as the list while it slides, inside the
            // panel's shape.
            this.rootLayout.setOutlineProvider(new PanelOutlineProvider(2, this));
            this.rootLayout.setClipToOutline(true);
            // The layout-change listener is added before the panel is attached, so it sees the
            // first layout.
            LayoutChangeListener lcl = new LayoutChangeListener(2, this);
            this.rootLayout.addOnLayoutChangeListener(lcl);
            boolean isSidebar = "sidebar".equals(AppearancePrefs.getSettingsStyle(this.host));
            // The card style is min(440dp, 46% of the host width) wide, aligned to the END edge
            // (8388613) with 24dp insets. Example: density 2 and a width of 1920 give min(880,
            // 883.2) = 880 px. The sidebar style fills the host and goes 4dp past each edge
            // through its negative margins.
            FrameLayout.LayoutParams fillParams2 = isSidebar ? new FrameLayout.LayoutParams(-1, -1) : new FrameLayout.LayoutParams((int) Math.min(440.0f * this.host.density, 0.46f * this.host.rootLayout.getWidth()), -1, 8388613);
            int inset = (int) (24.0f * this.host.density);
            if (isSidebar) {
                int m2 = -((int) (4.0f * this.host.density));
                fillParams2.setMargins(m2, m2, m2, m2);
            } else {
                fillParams2.setMargins(inset, inset, inset, inset);
            }
            LinearLayout row3 = new LinearLayout(this.host);
            row3.setOrientation(1);
            TextView textView2 = new TextView(this.host);
            this.titleView = textView2;
            textView2.setTextSize(22.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            this.titleView.setTextColor(ThemeUtils.textColor(this.host));
            // 8388611 is Gravity.START and 17 is Gravity.CENTER.
            this.titleView.setGravity(isSidebar ? 8388611 : 17);
            if (isSidebar) {
                this.titleView.setTextSize(28.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            }
            this.titleView.setTypeface(LauncherUtils.loadUiTypeface(this.host, 3));
            this.titleView.setPadding(inset, (int) ((isSidebar ? 34 : 26) * this.host.density), inset, (int) (6.0f * this.host.density));
            row3.addView(this.titleView);
            FrameLayout frameLayout3 = new FrameLayout(this.host);
            this.heroContainer = frameLayout3;
            frameLayout3.setVisibility(View.GONE);
            row3.addView(this.heroContainer, new LinearLayout.LayoutParams(-1, -2));
            if (isSidebar) {
                ScrollView marginScrollView = new MarginScrollView(this.host, 44, 28);
                this.scrollView = marginScrollView;
            } else {
                ScrollView scrollView2 = new ScrollView(this.host);
                this.scrollView = scrollView2;
            }
            this.scrollView.setVerticalScrollBarEnabled(false);
            this.scrollView.setOverScrollMode(2);
            this.scrollView.setClipToPadding(true);
            this.scrollView.setClipChildren(true);
            LinearLayout linearLayout2 = new LinearLayout(this.host);
            this.itemList = linearLayout2;
            linearLayout2.setOrientation(1);
            this.itemList.setClipChildren(false);
            this.itemList.setClipToPadding(false);
            // The 72dp bottom padding leaves space below the last row when the list is scrolled to
            // the end.
            this.itemList.setPadding((int) ((isSidebar ? 24 : 14) * this.host.density), (int) ((isSidebar ? 30 : 8) * this.host.density), (int) ((isSidebar ? 28 : 14) * this.host.density), (int) (72.0f * this.host.density));
            this.scrollView.addView(this.itemList, new FrameLayout.LayoutParams(-1, -2));
            LinearLayout.LayoutParams scrollLP2 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
            if (isSidebar) {
                scrollLP2.bottomMargin = (int) (20.0f * this.host.density);
            }
            // The secondary container sits to the left of the list, sized to its content, and
            // stays hidden until a page fills it.
            LinearLayout scrollRow = new LinearLayout(this.host);
            scrollRow.setOrientation(0);
            FrameLayout frameLayout4 = new FrameLayout(this.host);
            this.secondaryContainer = frameLayout4;
            frameLayout4.setVisibility(View.GONE);
            scrollRow.addView(this.secondaryContainer, new LinearLayout.LayoutParams(-2, -1));
            scrollRow.addView(this.scrollView, new LinearLayout.LayoutParams(0, -1, 1.0f));
            row3.addView(scrollRow, scrollLP2);
            // The sidebar style lays out a 292dp sidebar column, a thin rule and the content
            // column, which takes the remaining width.
            if (isSidebar) {
                LinearLayout outer = new LinearLayout(this.host);
                outer.setOrientation(0);
                int contentColor = AppearancePrefs.isLiquidGlass(this.host) ? 1713250340 : -1726078940;
                row3.setBackgroundColor(!ThemeUtils.isDark(this.host) ? -855305 : contentColor);
                LinearLayout sidebarCol = new LinearLayout(this.host);
                sidebarCol.setOrientation(1);
                int sidebarColor = AppearancePrefs.isLiquidGlass(this.host) ? -2145509340 : -870440924;
                sidebarCol.setBackgroundColor(!ThemeUtils.isDark(this.host) ? -1643789 : sidebarColor);
                MarginScrollView marginScrollView2 = new MarginScrollView(this.host, 32, 32);
                marginScrollView2.setVerticalScrollBarEnabled(false);
                marginScrollView2.setOverScrollMode(2);
                marginScrollView2.setClipToPadding(true);
                LinearLayout linearLayout3 = new LinearLayout(this.host);
                this.sidebarList = linearLayout3;
                linearLayout3.setOrientation(1);
                this.sidebarList.setClipToPadding(false);
                this.sidebarList.setClipChildren(false);
                int sidePad = (int) (14.0f * this.host.density);
                this.sidebarList.setPadding(sidePad, (int) (6.0f * this.host.density), sidePad, (int) (6.0f * this.host.density));
                marginScrollView2.addView(this.sidebarList, new FrameLayout.LayoutParams(-1, -2));
                LinearLayout.LayoutParams sidebarLP = new LinearLayout.LayoutParams(-1, 0, 1.0f);
                sidebarLP.topMargin = (int) (20.0f * this.host.density);
                sidebarLP.bottomMargin = (int) (20.0f * this.host.density);
                sidebarCol.addView(marginScrollView2, sidebarLP);
                // The order here fixes every sidebar index. ADB Tools is added only when
                // AdbHelper.isAdbSupported(), so the indexes of All Settings and About shift by
                // one without it; only entries before it, such as Profile at index 1 (search's
                // fallback), keep fixed indexes.
                ArrayList arrayList = new ArrayList();
                this.sidebarItems = arrayList;
                // Search has no page builder and only an action, so indexOfItem and the search
                // index skip it.
                arrayList.add(new Command(R.drawable.ic_search, "Search", null, new ActionRunnable(this, 6)));
                this.sidebarItems.add(new Command(-1, this.host.getString(R.string.profile), new TvSettingsPage(this.host, 12), null));
                this.sidebarItems.add(new Command(R.drawable.ic_wifi, "Wi-Fi", new SettingsPageBinder(this.host, 8), null));
                this.sidebarItems.add(new Command(R.drawable.ic_bluetooth, "Bluetooth", new TvSettingsPage(this.host, 21), null));
                this.sidebarItems.add(new Command(R.drawable.ic_vpn_globe, "VPN", new TvSettingsPage(this.host, 22), null));
                this.sidebarItems.add(new Command(R.drawable.ic_general, this.host.getString(R.string.settings_general), new SettingsPageBinder(this.host, 1), null));
                this.sidebarItems.add(new Command(R.drawable.ic_appearance, this.host.getString(R.string.appearance), new TvSettingsPage(this.host, 1), null));
                this.sidebarItems.add(new Command(R.drawable.ic_standby, this.host.getString(R.string.cat_standby), new TvSettingsPage(this.host, 29), null));
                this.sidebarItems.add(new Command(R.drawable.ic_statusbar, this.host.getString(R.string.settings_status_weather), new TvSettingsPage(this.host, 13), null));
                this.sidebarItems.add(new Command(R.drawable.ic_homescreen, this.host.getString(R.string.settings_home_screen), new TvSettingsPage(this.host, 11), null));
                this.sidebarItems.add(new Command(R.drawable.ic_multitask, this.host.getString(R.string.recent_apps), new TvSettingsPage(this.host, 17), null));
                this.sidebarItems.add(new Command(R.drawable.ic_access, this.host.getString(R.string.settings_remote), new SettingsPageBinder(this.host, 5), null));
                this.sidebarItems.add(new Command(R.drawable.ic_dock, this.host.getString(R.string.default_launcher), new SettingsPageBinder(this.host, 6), null));
                this.sidebarItems.add(new Command(R.drawable.ic_sound, "Sound", new SettingsPageBinder(this.host, 9), null));
                this.sidebarItems.add(new Command(R.drawable.ic_eye, "Hidden Apps", new HiddenAppsMenuBuilder(this.host, 1), null));
                this.sidebarItems.add(new Command(R.drawable.ic_delete, "TV Debloat", new TvSettingsPage(this.host, 20), null));
                if (AdbHelper.isAdbSupported()) {
                    this.sidebarItems.add(new Command(R.drawable.ic_hammer, "ADB Tools", new SettingsPageBinder(this.host, 4), null));
                }
                this.sidebarItems.add(new Command(R.drawable.ic_tune, this.host.getString(R.string.all_settings), new TvSettingsPage(this.host, 2), null));
                this.sidebarItems.add(new Command(R.drawable.ic_info, "About", new SettingsPageBinder(this.host, 7), null));
                // The gap goes before Wi-Fi, General, Sound, Hidden Apps, ADB Tools and the final
                // entry, About. Gap views are not focusable, so getFocusableChild does not count
                // them.
                for (int i = 0; i < this.sidebarItems.size(); i++) {
                    // A gap separates the groups of sidebar entries.
                    if (i == this.sidebarItems.size() - 1 || ((Command) this.sidebarItems.get(i)).label.equals("Wi-Fi") || ((Command) this.sidebarItems.get(i)).label.equals(this.host.getString(R.string.settings_general)) || ((Command) this.sidebarItems.get(i)).label.equals("Sound") || ((Command) this.sidebarItems.get(i)).label.equals("Hidden Apps") || ((Command) this.sidebarItems.get(i)).label.equals("ADB Tools")) {
                        View gap = new View(this.host);
                        this.sidebarList.addView(gap, new LinearLayout.LayoutParams(-1, (int) (14.0f * this.host.density)));
                    }
                    // The final copies are captured by the listener objects created for this row.
                    final Command nav = (Command) this.sidebarItems.get(i);
                    final int index = i;
                    // Id -1 marks the profile entry, the same avatar convention used for level ids
                    // in rebuildContent and in addItemView.
                    boolean isSearch = nav.row == null && nav.id == R.drawable.ic_search;
                    boolean isProfile = nav.id == -1;
                    LinearLayout row4 = new LinearLayout(this.host);
                    row4.setOrientation(0);
                    row4.setGravity(16);
                    int rowPad = (int) (12.0f * this.host.density);
                    row4.setPadding(rowPad, 0, rowPad, 0);
                    row4.setFocusable(true);
                    // One-element holders passed to the listeners. iconImg and micImg are filled
                    // only for the search row and avatarRing only for the profile row; elsewhere
                    // they stay null.
                    final TextView[] labelView = new TextView[1];
                    labelView[0] = new TextView(this.host);
                    final TextView subView = new TextView(this.host);
                    final GradientDrawable[] avatarRing = new GradientDrawable[1];
                    final ImageView[] iconImg = new ImageView[1];
                    final ImageView[] micImg = new ImageView[1];
                    LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    labelLP.leftMargin = (int) (12.0f * this.host.density);
                    labelView[0].setSingleLine(true);
                    labelView[0].setEllipsize(TextUtils.TruncateAt.END);
                    labelView[0].setTypeface(LauncherUtils.loadUiTypeface(this.host, 2));
                    // The row height is 40dp by default, 42dp for search and 62dp for the profile
                    // row with its two text lines.
                    int rowH = 40;
                    if (isSearch) {
                        final ImageView iv = new ImageView(this.host);
                        iconImg[0] = iv;
                        iv.setImageResource(R.drawable.ic_search);
                        iconImg[0].setImageTintList(ColorStateList.valueOf(ThemeUtils.resolveColor(this.host, -1711276033)));
                        int isz = (int) (18.0f * this.host.density);
                        row4.addView(iconImg[0], new LinearLayout.LayoutParams(isz, isz));
                        labelView[0].setText(nav.label);
                        labelView[0].setTextSize(14.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
                        row4.addView(labelView[0], labelLP);
                        final ImageView mic = new ImageView(this.host);
                        micImg[0] = mic;
                        mic.setImageResource(R.drawable.ic_mic);
                        micImg[0].setImageTintList(ColorStateList.valueOf(ThemeUtils.resolveColor(this.host, -1711276033)));
                        int micPad = (int) (7.0f * this.host.density);
                        micImg[0].setPadding(micPad, micPad, micPad, micPad);
                        micImg[0].setFocusable(true);
                        micImg[0].setClickable(true);
                        final GradientDrawable micCircle = new GradientDrawable();
                        micCircle.setShape(1);
                        micCircle.setColor(0);
                        micImg[0].setBackground(micCircle);
                        // The mic button can take focus inside the search row. DpadNavigator gets
                        // the row and its index so arrow keys can move between the mic and the
                        // row.
                        FocusEffectListener focusEffectListener = new FocusEffectListener(this, micCircle, mic, 2);
                        micImg[0].setOnFocusChangeListener(focusEffectListener);
                        ClickDispatcher clickDispatcher = new ClickDispatcher(4, this);
                        micImg[0].setOnClickListener(clickDispatcher);
                        DpadNavigator dpadNavigator = new DpadNavigator(this, row4, index);
                        micImg[0].setOnKeyListener(dpadNavigator);
                        int msz = (int) (32.0f * this.host.density);
                        row4.addView(micImg[0], new LinearLayout.LayoutParams(msz, msz));
                        rowH = 42;
                    } else if (isProfile) {
                        final ImageView av = new ImageView(this.host);
                        this.avatarView = av;
                        this.avatarLabel = labelView[0];
                        int avSize = (int) (46.0f * this.host.density);
                        // The avatar follows the profile's avatar key; see loadIconBitmap.
                        // refreshLevel later replaces this image when the profile changes.
                        av.setImageBitmap(loadIconBitmap(avSize));
                        final GradientDrawable ring = new GradientDrawable();
                        ring.setShape(1);
                        ring.setStroke((int) (2.5f * this.host.density), -1);
                        av.setForeground(ring);
                        avatarRing[0] = ring;
                        av.setOutlineProvider(new OutlineClip(7));
                        av.setClipToOutline(true);
                        row4.addView(av, new LinearLayout.LayoutParams(avSize, avSize));
                        LinearLayout textCol = new LinearLayout(this.host);
                        textCol.setOrientation(1);
                        labelView[0].setText(ProfileAvatar.getProfileName(this.host));
                        labelView[0].setTextSize(15.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
                        subView.setText("Profile & Backup");
                        subView.setTextSize(12.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
                        subView.setSingleLine(true);
                        textCol.addView(labelView[0]);
                        textCol.addView(subView);
                        row4.addView(textCol, labelLP);
                        rowH = 62;
                    } else {
                        ImageView icon2 = new ImageView(this.host);
                        int isz2 = (int) (28.0f * this.host.density);
                        icon2.setImageDrawable(this.host.getIconDrawable(nav.id));
                        row4.addView(icon2, new LinearLayout.LayoutParams(isz2, isz2));
                        labelView[0].setText(nav.label);
                        labelView[0].setTextSize(14.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
                        row4.addView(labelView[0], labelLP);
                    }
                    LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(-1, (int) (rowH * this.host.density));
                    // Bottom gaps: 14dp below search, 8dp below the profile row and 1dp between
                    // the other entries.
                    rowLP.bottomMargin = (int) ((isSearch ? 14 : isProfile ? 8 : 1) * this.host.density);
                    row4.setLayoutParams(rowLP);
                    final GradientDrawable rowGlow = new GradientDrawable();
                    // A radius far larger than any 40–62dp row gives the row's highlight fully
                    // rounded ends.
                    rowGlow.setCornerRadius(500.0f * this.host.density);
                    row4.setBackground(rowGlow);
                    final boolean finalIsSearch = isSearch;
                    // Stored so runDeferredActions can restyle the row later, and run at once so
                    // the row has its initial look before open2 picks the selection.
                    RowStyleUpdater rowStyleUpdater = new RowStyleUpdater(this, row4, rowGlow, finalIsSearch, index, labelView[0], subView, avatarRing);
                    this.deferredActions.add(rowStyleUpdater);
                    rowStyleUpdater.run();
                    // The focus listener gets the same views, holders and updater, so a focus
                    // change can restyle the row in the same way.
                    FocusedTileHolder focusedTileHolder = new FocusedTileHolder(this, index, nav, finalIsSearch, row4, rowGlow, labelView[0], subView, avatarRing, iconImg, micImg, rowStyleUpdater);
                    row4.setOnFocusChangeListener(focusedTileHolder);
                    // Clicking passes the entry's index; GridKeyListener gets it too, along with
                    // the mic holder for the search row.
                    ClickAction clickAction = new ClickAction(index, 2, this);
                    row4.setOnClickListener(clickAction);
                    GridKeyListener gridKeyListener = new GridKeyListener(this, index, finalIsSearch, micImg);
                    row4.setOnKeyListener(gridKeyListener);
                    this.sidebarList.addView(row4);
                }
                outer.addView(sidebarCol, new LinearLayout.LayoutParams((int) (292.0f * this.host.density), -1));
                View scrRule = new View(this.host);
                scrRule.setBackgroundColor(!ThemeUtils.isDark(this.host) ? -1643789 : 536870911);
                // The rule is max(1, density) px wide, so it stays at least one pixel on
                // low-density screens.
                outer.addView(scrRule, new LinearLayout.LayoutParams(Math.max(1, (int) this.host.density), -1));
                outer.addView(row3, new LinearLayout.LayoutParams(0, -1, 1.0f));
                this.rootLayout.addView(outer);
            } else {
                this.rootLayout.addView(row3);
            }
            this.host.rootLayout.addView(this.rootLayout, fillParams2);
        }
        // The blur background is captured only when the host is not animating out. During that
        // animation, sidebar style hides the blur target instead, and hideHomeOnOpen tells close
        // and dismiss to show it again.
        if (!this.host.animatingOut) {
            this.host.captureBlurBackground(false);
        } else if ("sidebar".equals(AppearancePrefs.getSettingsStyle(this.host))) {
            View hv2 = this.host.blurTarget;
            if (hv2 != null) {
                hv2.setVisibility(View.INVISIBLE);
                this.hideHomeOnOpen = true;
            }
        }
        // Initial state for the entry animation: transparent, and in card style shifted 40dp to
        // the right; hume and sidebar start in place.
        this.rootLayout.setAlpha(0.0f);
        boolean fromRight = "hume".equals(AppearancePrefs.getSettingsStyle(this.host)) || "sidebar".equals(AppearancePrefs.getSettingsStyle(this.host));
        this.rootLayout.setTranslationX(fromRight ? 0.0f : 40.0f * this.host.density);
        if (this.host.bottomBar3 != null) {
            this.host.bottomBar3.animate().cancel();
            // The bottom bar fades out over 180 ms, and ActionRunnable(this, 7) runs when the fade
            // ends.
            this.host.bottomBar3.animate().alpha(0.0f).setDuration(180L).withEndAction(new ActionRunnable(this, 7)).start();
        }
        if (this.sidebarList != null) {
            // The generic settings title maps to the Profile entry. Example: open2("Wi-Fi", x)
            // finds index 2 and pushes Wi-Fi's own Row with autoSelected set, while a title with
            // no entry gives -1 and pushes Row(0, title, row).
            this.selectedIndex = title.equals(this.host.getString(R.string.settings)) ? indexOfItem(this.host.getString(R.string.profile)) : indexOfItem(title);
            if (this.selectedIndex >= 0 && ((Command) this.sidebarItems.get(this.selectedIndex)).row != null) {
                this.backStack.add(new Row(((Command) this.sidebarItems.get(this.selectedIndex)).id, ((Command) this.sidebarItems.get(this.selectedIndex)).label, ((Command) this.sidebarItems.get(this.selectedIndex)).row));
                this.autoSelected = true;
            } else {
                this.backStack.add(new Row(0, title, row));
            }
            // Sidebar rows are restyled for the chosen selectedIndex before the first rebuild.
            runDeferredActions();
            rebuildContent(0);
            if (this.autoSelected) {
                this.host.mainHandler.post(new ActionRunnable(this, 8));
            }
        } else {
            this.backStack.add(new Row(0, title, row));
            rebuildContent(0);
        }
        // Lets views under the host take focus again while the panel is open; close and dismiss
        // block them once more.
        this.host.setDescendantFocusBlocked(false);
        Handler handler = this.host.mainHandler;
        // A second ActionRunnable(this, 5) is posted 300 ms after opening, separate from the
        // instance kept in openAction.
        handler.postDelayed(new ActionRunnable(this, 5), 300L);
    }

    /**
     * Removes the panel at once, without animation and without running the top level's onClick.
     * Calls after the first one do nothing.
     */
    public final void close() {
        if (this.closing) {
            return;
        }
        this.closing = true;
        if (this.hideHomeOnOpen) {
            this.hideHomeOnOpen = false;
            if (this.host.blurTarget != null) {
                this.host.blurTarget.setVisibility(View.VISIBLE);
            }
            if (this.host.backdropImage != null) {
                this.host.backdropImage.setVisibility(View.VISIBLE);
            }
        }
        this.host.collapseShift();
        this.host.rootLayout.removeView(this.rootLayout);
        // The status bar is shown when MainActivity.selectedIndex is below gridColumns; the false
        // argument differs from dismiss, which passes true.
        this.host.setStatusBarVisible(MainActivity.selectedIndex < MainActivity.gridColumns, false);
        // host.activePanel is cleared only while it still points here, so another registered panel
        // is left alone.
        if (this.host.activePanel == this) {
            this.host.activePanel = null;
        }
        this.host.setDescendantFocusBlocked(true);
    }

    /**
     * Closing with a 180 ms fade. With after == null it runs the top level's onClick and then
     * refocuses the home grid. Otherwise it skips onClick and runs after once the fade has
     * started. Later calls do nothing.
     */
    public final void dismiss(Runnable after) {
        if (this.closing) {
            return;
        }
        this.closing = true;
        this.host.mainHandler.postDelayed(new ActivityTask(this.host, 27), 300L);
        this.host.mainHandler.postDelayed(new ActivityTask(this.host, 28), 500L);
        if (this.hideHomeOnOpen) {
            this.hideHomeOnOpen = false;
            if (this.host.blurTarget != null) {
                this.host.blurTarget.setVisibility(View.VISIBLE);
            }
            if (this.host.backdropImage != null) {
                this.host.backdropImage.setVisibility(View.VISIBLE);
            }
        }
        this.host.collapseShift();
        Row level = peekLevel();
        // The leave callback is skipped when after is given.
        if (level != null && level.onClick != null && after == null) {
            level.onClick.run();
        }
        FrameLayout frameLayout = this.rootLayout;
        frameLayout.animate().cancel();
        boolean fromRight = "hume".equals(AppearancePrefs.getSettingsStyle(this.host)) || "sidebar".equals(AppearancePrefs.getSettingsStyle(this.host));
        // Hume and sidebar fade in place, and the card style also slides 40dp to the right. The
        // end action receives this root frame.
        frameLayout.animate().alpha(0.0f).translationX(fromRight ? 0.0f : 40.0f * this.host.density).setDuration(180L).setInterpolator(AppListAdapter.sPressInterpolator).withEndAction(new DispatchTask(this, frameLayout, 2)).start();
        this.host.setStatusBarVisible(MainActivity.selectedIndex < MainActivity.gridColumns, true);
        if (this.host.activePanel == this) {
            this.host.activePanel = null;
        }
        this.host.setDescendantFocusBlocked(true);
        if (after != null) {
            after.run();
        } else {
            // The home row index is clamped to the visible items. Example: selectedIndex 7 with 5
            // visible items gives focusRow(4), and an empty list gives 0.
            this.host.focusRow(Math.min(MainActivity.selectedIndex, Math.max(0, this.host.tileAdapter.visibleItems.size() - 1)));
        }
    }

    /**
     * Despite its name, this leaves the panel in place. It redraws the panel background's blur for
     * the current liquid glass setting and then runs after. after runs on every path, including
     * when a wallpaper is set, when the panel is closing and when it was never built.
     */
    public final void close(ActionRunnable after) {
        if (SettingsPages.getWallpaperType(this.host) != 0) {
            if (after != null) {
                after.run();
                return;
            }
            return;
        }
        if (!this.closing && this.rootLayout != null) {
            if (this.panelBackground != null) {
                boolean isLiquid = AppearancePrefs.isLiquidGlass(this.host);
                this.panelBackground.setDark(isLiquid);
                // Once laid out, the blur is drawn for the panel's bounds in its parent's
                // coordinates. Before the first layout, with zero size, the renderer is only
                // marked not dirty and the Anchor redrawn.
                if (this.rootLayout.getWidth() > 0 && this.rootLayout.getHeight() > 0) {
                    RectF target = new RectF(this.rootLayout.getLeft(), this.rootLayout.getTop(), this.rootLayout.getRight(), this.rootLayout.getBottom());
                    this.host.renderBlur(this.panelBackground, target, "sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)), null);
                } else {
                    this.panelBackground.renderer.isDirty = false;
                    this.panelBackground.invalidateSelf();
                }
            }
            if (after != null) {
                after.run();
                return;
            }
            return;
        }
        if (after != null) {
            after.run();
        }
    }

    /**
     * Saves the focused row index and scroll offset of the current level before pushing, so
     * goBack's rebuild can return to them. Example: focus in the fifth child with the list
     * scrolled 300 px stores groupIndex 4 and state 300. With nothing in the list focused, -1 is
     * stored.
     */
    public final void pushLevel(int i, String str, Callback callback) {
        Row level = peekLevel();
        if (level != null) {
            level.groupIndex = findFocusedIndex();
            level.state = this.scrollView.getScrollY();
        }
        this.backStack.add(new Row(i, str, callback));
        rebuildContent(1);
    }

    /**
     * Back has three outcomes. In sidebar style on a top-level page with focus in the content,
     * focus moves to the selected sidebar entry. Otherwise, at top level the panel is dismissed,
     * and deeper down the top level is popped and redrawn sliding back. The leaving level's
     * onClick runs first in every case, even when the level stays on screen.
     */
    public final void goBack() {
        Row leaving = peekLevel();
        if (leaving != null && leaving.onClick != null) {
            leaving.onClick.run();
        }
        LinearLayout sidebar = this.sidebarList;
        if (sidebar != null && this.backStack.size() <= 1 && this.selectedIndex >= 0 && this.sidebarList.findFocus() == null) {
            focusSelected();
        } else if (this.backStack.size() <= 1) {
            dismiss(null);
        } else {
            this.backStack.remove(this.backStack.size() - 1);
            rebuildContent(-1);
        }
    }

    /**
     * Index -1 falls back to 0, the search entry. The sidebar list must exist, because
     * getFocusableChild reads it without a check.
     */
    public final void focusSelected() {
        int idx = this.selectedIndex < 0 ? 0 : this.selectedIndex;
        View sel = getFocusableChild(idx);
        if (sel != null) {
            sel.requestFocus();
        }
    }

    /**
     * Rebuilds only the top level in a new instance, so deeper levels are lost. An empty stack
     * falls back to the Appearance page. Because the view tree is built in open2 from current
     * preferences, the new panel reflects any style change.
     */
    public final void reopen() {
        Row level = peekLevel();
        String s = level != null ? level.title : this.host.getString(R.string.appearance);
        Callback c = level != null ? level.builder : new TvSettingsPage(this.host, 1);
        close();
        new SettingsPanel(this.host).open2(s, c);
    }

    /**
     * Returns the view itself when it is focusable and visible. For a group it searches the
     * focusables in FOCUS_DOWN order (130) and prefers one tagged R.id.selected with TRUE, such as
     * a chosen createImageChoice frame. Example: a strip of image choices whose third is selected
     * gives the third. A non-focusable plain view, or a group with no focusables, gives null.
     */
    public static View findFocusTarget(View view) {
        if (view.isFocusable() && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ArrayList<View> focusables = new ArrayList<>();
            view.addFocusables(focusables, 130);
            for (View v : focusables) {
                if (Boolean.TRUE.equals(v.getTag(R.id.selected))) {
                    return v;
                }
            }
            if (!focusables.isEmpty()) {
                return focusables.get(0);
            }
            return null;
        }
        return null;
    }

    /**
     * Walks itemList children from start in steps of step (+1 or -1) and returns the first that
     * yields a focus target. Headers, dividers and disabled rows are skipped; a start outside the
     * list returns null at once.
     */
    public final View findNextFocusable(int start, int step) {
        for (int i = start; i >= 0 && i < this.itemList.getChildCount(); i += step) {
            View found = findFocusTarget(this.itemList.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts only focusable direct children of sidebarList, which matches sidebarItems indexes.
     * Example: children [Search, Profile, gap, Wi-Fi, …] with index 2 give the Wi-Fi row. Returns
     * null when the index is past the end.
     */
    public final View getFocusableChild(int index) {
        int count = 0;
        for (int i = 0; i < this.sidebarList.getChildCount(); i++) {
            View v = this.sidebarList.getChildAt(i);
            if (v.isFocusable()) {
                int n = count + 1;
                if (count == index) {
                    return v;
                }
                count = n;
            }
        }
        return null;
    }

    /**
     * Inflates one settings row, styles it for the current style and appends it to itemList. id -1
     * shows the avatar, 0 hides the icon and any other value is an icon id. The GradientDrawable
     * background it always gets is what makes regroupCards and appendItems treat the row as a
     * card.
     */
    public final View addItemView(int id, String label, String status, boolean isNavigation) {
        View v = this.host.getLayoutInflater().inflate(R.layout.item_input, this.itemList, false);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        if (id == -1) {
            icon.setImageTintList(null);
            Bitmap avatarBmp = this.host.createAvatarBitmap(Math.round(28.0f * this.host.density));
            icon.setImageBitmap(avatarBmp);
            icon.getLayoutParams().width = (int) (28.0f * this.host.density);
            icon.getLayoutParams().height = (int) (28.0f * this.host.density);
        } else if (id != 0) {
            icon.setImageTintList(null);
            icon.setImageDrawable(this.host.getIconDrawable(id));
            icon.getLayoutParams().width = (int) (28.0f * this.host.density);
            icon.getLayoutParams().height = (int) (28.0f * this.host.density);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(label);
        tv.setTypeface(LauncherUtils.loadUiTypeface(this.host, 1));
        // Unit 0 is pixels, so the inflated size is scaled by the text-size preference rather than
        // reset.
        tv.setTextSize(0, tv.getTextSize() * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
        TextView st = (TextView) v.findViewById(R.id.status);
        st.setTypeface(LauncherUtils.loadUiTypeface(this.host, 0));
        String text = status == null ? "" : status;
        // Navigation rows end in a chevron. Example: null or "" becomes "›" and "On" becomes "On
        // ›". A non-navigation row with an empty status hides the status view (8 is GONE).
        if (isNavigation) {
            text = text.isEmpty() ? "›" : text + "   ›";
        }
        st.setText(text);
        st.setVisibility(text.isEmpty() ? 8 : 0);
        v.findViewById(R.id.dot).setVisibility(View.GONE);
        GradientDrawable gradientDrawable;
        // Hume rows are 44dp high with 16dp side padding and 15-size text. The other styles are
        // 46dp high with a 13-size status text, and their focus listener also gets the resting
        // background color.
        if ("hume".equals(AppearancePrefs.getSettingsStyle(this.host))) {
            float r = 10.0f * this.host.density;
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(r);
            gradientDrawable.setColor(ThemeUtils.resolveColor(this.host, 352321535));
            v.setBackground(gradientDrawable);
            v.setClipToOutline(false);
            int pad = (int) (16.0f * this.host.density);
            v.setPadding(pad, 0, pad, 0);
            tv.setTextColor(ThemeUtils.textColor(this.host));
            st.setTextColor(ThemeUtils.textColorWithAlpha(this.host, 153));
            tv.setTextSize(15.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            st.setTextSize(15.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            v.setOnFocusChangeListener(new FocusStyler(this, gradientDrawable, tv, st));
            ViewGroup.MarginLayoutParams humeLP = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            humeLP.height = (int) (44.0f * this.host.density);
            humeLP.bottomMargin = (int) (4.0f * this.host.density);
            v.setLayoutParams(humeLP);
        } else {
            float r2 = 13.0f * this.host.density;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(0);
            gd.setCornerRadius(r2);
            gradientDrawable = gd;
            int glow = ThemeUtils.resolveColor(this.host, 352321535);
            gradientDrawable.setColor(glow);
            v.setBackground(gradientDrawable);
            v.setClipToOutline(false);
            st.setTextSize(13.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this.host)]);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(-1, (int) (46.0f * this.host.density));
            } else {
                lp.height = (int) (46.0f * this.host.density);
            }
            lp.bottomMargin = (int) (4.0f * this.host.density);
            v.setLayoutParams(lp);
            v.setOnFocusChangeListener(new FocusColorListener(this, gradientDrawable, glow, tv, st));
        }
        this.itemList.addView(v);
        return v;
    }

    /**
     * Hides the row's dot and status and appends a 52×26dp toggle at the end. The row must be a
     * LinearLayout, since it is cast to one.
     */
    public final AnimatedToggleView addSwitch(View v, boolean on) {
        v.findViewById(R.id.dot).setVisibility(View.GONE);
        v.findViewById(R.id.status).setVisibility(View.GONE);
        AnimatedToggleView sw = new AnimatedToggleView(this.host, on);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.round(52.0f * this.host.density), Math.round(26.0f * this.host.density));
        lp.setMarginEnd((int) (4.0f * this.host.density));
        ((LinearLayout) v).addView(sw, lp);
        return sw;
    }

    /**
     * Returns null only for an empty stack. Callers that add or rebuild rely on open2 having
     * pushed the first level.
     */
    public final Row peekLevel() {
        if (this.backStack.isEmpty()) {
            return null;
        }
        return (Row) this.backStack.get(this.backStack.size() - 1);
    }

    public final void runDeferredActions() {
        for (Runnable r : (ArrayList<Runnable>) this.deferredActions) {
            r.run();
        }
    }

    /**
     * Groups consecutive card children, meaning views with a GradientDrawable background except
     * the "hero" row, into runs. Example: [header, item, item, description, item] gives runs
     * [item, item] and [item]. The loop runs one index past the end, where the null child ends the
     * last run. All runs are found before any styling, because styleCardGroup inserts divider
     * views into the list.
     */
    public final void regroupCards() {
        ArrayList<List<View>> allRuns = new ArrayList<>();
        List<View> run = new ArrayList<>();
        for (int ci = 0; ci <= this.itemList.getChildCount(); ci++) {
            View child = ci < this.itemList.getChildCount() ? this.itemList.getChildAt(ci) : null;
            boolean isCard = (child == null || !(child.getBackground() instanceof GradientDrawable) || "hero".equals(child.getTag())) ? false : true;
            if (isCard) {
                run.add(child);
            } else {
                if (!run.isEmpty()) {
                    allRuns.add(run);
                }
                run = new ArrayList<>();
            }
        }
        for (List<View> r : allRuns) {
            styleCardGroup(r);
        }
    }

    /**
     * Turns a list of cards into one block. The first card gets 22dp top corners and the last gets
     * 22dp bottom corners plus a 16dp bottom margin, and the cards in between are square with no
     * margins, so the block reads as one shape. A single card gets all four corners. The divider
     * height is max(1, round(0.6 × density)): 1 px at density 2 and 2 px at density 3.
     */
    public final void styleCardGroup(List list) {
        List<View> cards = (List<View>) list;
        float r = 22.0f * this.host.density;
        int hairline = Math.max(1, Math.round(0.6f * this.host.density));
        for (int ci = 0; ci < cards.size(); ci++) {
            View card = cards.get(ci);
            boolean last = ci == cards.size() - 1;
            float topRad = ci == 0 ? r : 0.0f;
            float botRad = last ? r : 0.0f;
            // mutate() gives this card its own drawable state, so changing the radii does not
            // reach other drawables from the same source.
            GradientDrawable gdu = (GradientDrawable) card.getBackground().mutate();
            // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left.
            float[] cornerRadius = {topRad, topRad, topRad, topRad, botRad, botRad, botRad, botRad};
            gdu.setCornerRadii(cornerRadius);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            lp.bottomMargin = last ? (int) (16.0f * this.host.density) : 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            card.setLayoutParams(lp);
            // Focusable cards get a focus listener that wraps the existing one and keeps the
            // block's radii and the original padding. If the card already has focus, the listener
            // is called at once so the new look applies without waiting for a focus change.
            if (card.isFocusable()) {
                final TextView title = (TextView) card.findViewById(R.id.title);
                final TextView status = (TextView) card.findViewById(R.id.status);
                final View v = card;
                MuteStateConsumer underlineLayer = new MuteStateConsumer(this, title, status, v);
                underlineLayer.accept(Boolean.valueOf(card.hasFocus()));
                int pl = card.getPaddingLeft();
                int pt = card.getPaddingTop();
                int pr = card.getPaddingRight();
                int pb = card.getPaddingBottom();
                View.OnFocusChangeListener prev = card.getOnFocusChangeListener();
                FocusPaddingListener fp = new FocusPaddingListener(this, prev, gdu, cornerRadius, pl, pt, pr, pb, underlineLayer);
                card.setOnFocusChangeListener(fp);
                if (card.hasFocus()) {
                    card.getOnFocusChangeListener().onFocusChange(card, true);
                }
            }
        }
        // Hairline dividers between neighbouring cards, indented past the icon.
        for (int ci2 = cards.size() - 2; ci2 >= 0; ci2--) {
            View card2 = cards.get(ci2);
            // The divider starts at the card's left padding, plus 40dp when the icon is visible
            // and 22dp more when the first child is a 22dp-wide TextView marker. Example: density
            // 2, 32 px padding and a visible icon give 112 px. Each divider goes right after its
            // card, and every card but the last gets one.
            int start = card2.getPaddingLeft();
            View iconChild = card2.findViewById(R.id.icon);
            if (iconChild != null && iconChild.getVisibility() == View.VISIBLE) {
                start += Math.round(40.0f * this.host.density);
            }
            if ((card2 instanceof LinearLayout) && (((LinearLayout) card2).getChildAt(0) instanceof TextView)) {
                int firstWidth = ((LinearLayout) card2).getChildAt(0).getLayoutParams().width;
                int markerWidth = (int) (22.0f * this.host.density);
                if (firstWidth == markerWidth) {
                    start += markerWidth;
                }
            }
            FrameLayout divCell = new FrameLayout(this.host);
            divCell.setTag("div");
            // The cell takes the card's fill color so the gap around the line blends into the
            // block, and the 19dp right margin keeps the line off the right edge.
            divCell.setBackgroundColor(ThemeUtils.resolveColor(this.host, 352321535));
            View line = new View(this.host);
            line.setBackgroundColor(ThemeUtils.resolveColor(this.host, 1090519039));
            FrameLayout.LayoutParams lineLP = new FrameLayout.LayoutParams(-1, hairline);
            lineLP.leftMargin = start;
            divCell.addView(line, lineLP);
            LinearLayout.LayoutParams divLP = new LinearLayout.LayoutParams(-1, hairline);
            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) card2.getLayoutParams();
            divLP.leftMargin = clp.leftMargin;
            divLP.rightMargin = clp.rightMargin;
            lineLP.rightMargin = (int) (19.0f * this.host.density);
            this.itemList.addView(divCell, this.itemList.indexOfChild(card2) + 1, divLP);
        }
    }

    /**
     * Puts the given views into one horizontal scroller as a single list row, with 14dp between
     * items and none after the last. Each item gets a key listener that knows the scroller, its
     * index and the whole list.
     */
    public final void addHorizontalRow(ArrayList items) {
        HorizontalScrollView scroller = new HorizontalScrollView(this.host);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setOverScrollMode(2);
        scroller.setClipToPadding(false);
        scroller.setClipChildren(false);
        int sidePad = (int) (14.0f * this.host.density);
        scroller.setPadding(sidePad, (int) (10.0f * this.host.density), sidePad, (int) (("sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)) ? 8 : 10) * this.host.density));
        LinearLayout strip = new LinearLayout(this.host);
        strip.setClipChildren(false);
        strip.setOrientation(0);
        for (int i = 0; i < items.size(); i++) {
            View item = (View) items.get(i);
            item.setOnKeyListener(new DpadKeyListener2(this, scroller, i, items));
            strip.addView(item, new LinearLayout.LayoutParams(-2, -2));
            if (i < items.size() - 1) {
                ((LinearLayout.LayoutParams) item.getLayoutParams()).setMarginEnd((int) (14.0f * this.host.density));
            }
        }
        scroller.addView(strip);
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(-1, -2);
        rowLP.bottomMargin = (int) ((!"sidebar".equals(AppearancePrefs.getSettingsStyle(this.host)) ? 6 : 0) * this.host.density);
        this.itemList.addView(scroller, rowLP);
    }

    /**
     * Builds a round 64dp image choice framed by a 4dp ring. Its padding is 2dp plus the ring
     * width, so the ring surrounds the image. Example: at density 2 the image is 128 px and the
     * padding 12 px, giving a 152 px frame. The R.id.selected tag lets findFocusTarget put focus
     * on the chosen item first.
     */
    public final FrameLayout createImageChoice(Bitmap bitmap, boolean selected, Runnable onClick) {
        FrameLayout frame = new FrameLayout(this.host);
        int size = (int) (64.0f * this.host.density);
        int ringWidth = (int) (4.0f * this.host.density);
        ImageView image = new ImageView(this.host);
        image.setId(android.R.id.icon);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOutlineProvider(new OutlineClip(8));
        image.setClipToOutline(true);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(1);
        circle.setColor(ThemeUtils.resolveColor(this.host, 654311423));
        image.setBackground(circle);
        frame.addView(image, new FrameLayout.LayoutParams(size, size, 17));
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setStroke(ringWidth, selected ? !ThemeUtils.isDark(this.host) ? -16087809 : -1 : 16777215);
        frame.setForeground(ring);
        int pad = (int) (2.0f * this.host.density) + ringWidth;
        frame.setPadding(pad, pad, pad, pad);
        frame.setFocusable(true);
        frame.setClickable(true);
        frame.setTag(R.id.selected, Boolean.valueOf(selected));
        frame.setOnFocusChangeListener(new FocusHighlightListener(this, ring, ringWidth, selected));
        frame.setOnClickListener(new ListenerAction(onClick, 3));
        return frame;
    }

    /**
     * A plain row whose click runs the given runnable; a null runnable leaves the row with no
     * click listener.
     */
    public final void addItem(int i, String str, String str2, Runnable runnable) {
        View v = addItemView(i, str, str2, false);
        addFullWidthOrRow(v, v, runnable);
    }

    /**
     * A row with a chevron whose click runs a BackgroundTask holding the row's icon id, label and
     * page builder.
     */
    public final void addNavItem(int i, String str, String str2, Callback rowBuilder) {
        View v = addItemView(i, str, str2, true);
        addFullWidthOrRow(v, v, new BackgroundTask(this, i, str, rowBuilder, 3));
    }

    /**
     * A row ending in a toggle. The click task gets the toggle view, the callback and the starting
     * state.
     */
    public final void addToggleItem(int i, String str, boolean isEnabled, Runnable onToggle) {
        View v = addItemView(i, str, "", false);
        AnimatedToggleView isOn = addSwitch(v, isEnabled);
        addFullWidthOrRow(v, v, new TaskRunnable(3, this, isOn, onToggle, isEnabled));
    }

    /**
     * The toggle's starting state is read from AppearancePrefs for showKey once, when the row is
     * built.
     */
    public final void addChoiceItem(String str, int icon, final String showKey) {
        final boolean before = AppearancePrefs.isShowEnabled(this.host, showKey);
        View v = addItemView(icon, str, "", false);
        AnimatedToggleView isOn = addSwitch(v, before);
        addFullWidthOrRow(v, v, new TaskRunnable(4, this, isOn, showKey, before));
    }

    /**
     * The status shows items[current] clamped into range. Example: current 5 with three items
     * shows items[2], and -1 shows items[0]. items must not be empty. y holds the current choice
     * in an array the popup task can change after the row is built.
     */
    public final void addOptionItem(int i, String str, String[] items, int current, IntCallback intCallback, IntCallback onNavigatedTo) {
        final int[] y = {current};
        View v = addItemView(i, str, items[Math.max(0, Math.min(items.length - 1, current))], true);
        addFullWidthOrRow(v, v, new PopupMenuTask(this, i, str, y, items, intCallback, onNavigatedTo));
    }

    /**
     * Dimmed to 40% and neither focusable nor clickable, and it gets no key or click listener. Its
     * card background still puts it into card grouping.
     */
    public final void addDisabledItem(String str, int id, String status) {
        View v = addItemView(id, str, status, false);
        v.setAlpha(0.4f);
        v.setFocusable(false);
        v.setClickable(false);
    }

    /**
     * Every caller passes the same view as v and f. The key listener is always attached; the click
     * listener only when r is non-null.
     */
    public final void addFullWidthOrRow(final View v, View f, final Runnable r) {
        f.setOnKeyListener(new DpadKeyListener(this, v, f));
        if (r != null) {
            f.setOnClickListener(new CardClickListener(this, f, r, 1));
        }
    }

    /**
     * Example at density 2: the first child of the list gets 4 px of top padding, and any later
     * header gets 12 px.
     */
    public final void addSectionHeader(String text) {
        TextView header = new TextView(this.host);
        header.setText(text);
        header.setTextSize(LauncherUtils.getTextScale(this.host) * 12.0f);
        header.setTextColor(ThemeUtils.textColorWithAlpha(this.host, 140));
        header.setTypeface(LauncherUtils.loadUiTypeface(this.host, 2));
        int sidePad = (int) (19.0f * this.host.density);
        float first;
        float second;
        if (this.itemList.getChildCount() == 0) {
            first = this.host.density;
            second = 2.0f;
        } else {
            AppearancePrefs.isSidebarStyle(this.host);
            first = 6;
            second = this.host.density;
        }
        header.setPadding(sidePad, (int) (first * second), sidePad, (int) (3.0f * this.host.density));
        this.itemList.addView(header);
    }

    /**
     * A single-line caption, cut with an ellipsis, placed under the rows above it.
     */
    public final void addDescription(String text) {
        TextView description = new TextView(this.host);
        description.setText(text);
        description.setTextSize(LauncherUtils.getTextScale(this.host) * 13.0f);
        description.setSingleLine(true);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextColor(ThemeUtils.textColorWithAlpha(this.host, 153));
        description.setTypeface(LauncherUtils.loadUiTypeface(this.host, 0));
        int sidePad = (int) (19.0f * this.host.density);
        description.setPadding(sidePad, 0, sidePad, (int) (14.0f * this.host.density));
        // The 8dp pull-up applies only when the previous child already has a bottom margin of 16dp
        // or more, as the last card of a styled group does. During populate, ordinary rows still
        // have their 4dp margin, because regroupCards runs only after populate returns.
        if (this.itemList.getChildCount() > 0) {
            View lastChild = this.itemList.getChildAt(this.itemList.getChildCount() - 1);
            // Pull the description closer to the card group above it.
            if (lastChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) lastChild.getLayoutParams()).bottomMargin >= (int) (16.0f * this.host.density)) {
                ((ViewGroup.MarginLayoutParams) lastChild.getLayoutParams()).bottomMargin = (int) (8.0f * this.host.density);
                lastChild.requestLayout();
            }
        }
        this.itemList.addView(description);
    }

    /**
     * Up/down handler for list rows. On key-up, Enter (66), DPAD_CENTER (23) and Back (4) are
     * passed on, up (19) and down (20) are consumed and everything else is passed on. On key-down,
     * up and down move focus to the next focusable row in that direction, skipping headers and
     * dividers. Other key-downs are passed on.
     */
    public final boolean onItemKey(View v, int keyCode, KeyEvent e) {
        if (e.getAction() != 0) {
            if (keyCode == 66 || keyCode == 23 || keyCode == 4) {
                return false;
            }
            if (keyCode == 19 || keyCode == 20) {
                return true;
            }
            return false;
        }
        if (keyCode == 19 || keyCode == 20) {
            int dir = keyCode == 20 ? 1 : -1;
            int from = this.itemList.indexOfChild(v) + dir;
            // Example: children [header, A, divider, B] with B focused and up pressed. The search
            // starts at the divider, which gives no focus target, and lands on A.
            View target = findNextFocusable(from, dir);
            if (target != null) {
                target.requestFocus();
                // Reaching the last focusable row going down posts ActionRunnable(this, 4) after
                // 120 ms, the same action used when nothing lies below.
                if (dir > 0 && findNextFocusable(this.itemList.indexOfChild(target) + 1, 1) == null) {
                    this.host.mainHandler.postDelayed(new ActionRunnable(this, 4), 120L);
                }
                return true;
            }
            // At the top, with nothing above, up scrolls the list back to 0 when it is scrolled.
            if (dir < 0 && this.scrollView.getScrollY() > 0) {
                this.scrollView.smoothScrollTo(0, 0);
                return true;
            }
            if (dir > 0) {
                this.host.mainHandler.postDelayed(new ActionRunnable(this, 4), 120L);
                return true;
            }
            // Up and down are always consumed here, so the system's own focus search never moves
            // focus out of the list from these keys.
            return true;
        }
        return false;
    }

    /**
     * Marks the page as having a header, which stops the automatic hero card. Without a hero
     * container (hume), the view goes inline into the list. If the same view is already shown,
     * nothing changes, which leaves a reattached cached view in place. The view's width and height
     * are kept, and it is centred horizontally (gravity 1).
     */
    public final void setHeroView(View v) {
        this.hasHeader = true;
        if (this.heroContainer == null) {
            addFullWidthView(v);
            return;
        }
        ViewGroup.LayoutParams lp0 = v.getLayoutParams();
        FrameLayout.LayoutParams heroLP = new FrameLayout.LayoutParams(lp0 != null ? lp0.width : -2, lp0 != null ? lp0.height : -2, 1);
        if (this.heroContainer.getChildCount() > 0 && this.heroContainer.getChildAt(0) == v) {
            return;
        }
        this.heroContainer.removeAllViews();
        this.heroContainer.setPadding(0, (int) (6.0f * this.host.density), 0, (int) (10.0f * this.host.density));
        this.heroContainer.addView(v, heroLP);
        this.heroContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a view at its own size, or wrap-content when it has no layout params, with 14dp side
     * margins, 2dp above and 10dp below. It has no card background, so it ends a card run.
     */
    public final void addFullWidthView(View fv) {
        ViewGroup.LayoutParams origLP = fv.getLayoutParams();
        LinearLayout.LayoutParams newLP = new LinearLayout.LayoutParams(origLP != null ? origLP.width : -2, origLP != null ? origLP.height : -2);
        newLP.setMargins((int) (14.0f * this.host.density), (int) (2.0f * this.host.density), (int) (14.0f * this.host.density), (int) (10.0f * this.host.density));
        this.itemList.addView(fv, newLP);
    }

    /**
     * Returns an empty frame of w × h dp and posts the media load into it 70 ms later. Only the
     * newest placeholder gets its load: an earlier pending one is cancelled first.
     */
    public final FrameLayout createPlaceholder(int w, int h, Supplier mediaSrc) {
        FrameLayout ph = new FrameLayout(this.host);
        ph.setLayoutParams(new LinearLayout.LayoutParams((int) (w * this.host.density), (int) (h * this.host.density)));
        this.host.mainHandler.removeCallbacks(this.pendingHeroRunnable);
        Runnable r = new DispatchTask(ph, mediaSrc, 4);
        this.pendingHeroRunnable = r;
        this.host.mainHandler.postDelayed(r, 70L);
        return ph;
    }

    /**
     * Builds a section and styles it at once. Every child the builder adds with a GradientDrawable
     * background joins one block, even across headers between them. Example: item, header, item
     * become one block, with the top corners on the first item, the bottom corners on the second
     * and a divider right after the first. It also sets inSectionUpdate, which stops the
     * whole-list regroup after populate.
     */
    public final void appendItems(Runnable builder) {
        this.inSectionUpdate = true;
        int before = this.itemList.getChildCount();
        builder.run();
        ArrayList<View> section = new ArrayList<>();
        for (int i = before; i < this.itemList.getChildCount(); i++) {
            View c = this.itemList.getChildAt(i);
            if (c.getBackground() instanceof GradientDrawable) {
                section.add(c);
            }
        }
        styleCardGroup(section);
    }

    /**
     * Builds a focusable card holding the inflated row, now a non-focusable 30dp header line, and
     * a slider track beneath it. Given getValues, the thumb is an 8×14dp knob on a 10dp track that
     * may draw outside it. Without them it is a bar on a 6dp track, starting at zero width.
     * currentValue is shared by the posted slider update and the key listener, so key changes
     * reach the slider.
     */
    public final void addStepperItem(int iconId, String label, int value, int max, IntCallback onBack, NoOpListener onSelected, IndexedFloats getValues) {
        LinearLayout stack = new LinearLayout(this.host);
        stack.setOrientation(1);
        stack.setFocusable(true);
        stack.setPadding((int) (12.0f * this.host.density), (int) (10.0f * this.host.density), (int) (12.0f * this.host.density), (int) (12.0f * this.host.density));
        View v = addItemView(iconId, label, String.valueOf(value), false);
        // The row is removed from the list again so it can live inside the stack card.
        this.itemList.removeView(v);
        v.setBackground(null);
        v.setClipToOutline(false);
        // The corner radius matches addItemView's backgrounds: 10dp in hume and 13dp otherwise.
        int cornerDp = "hume".equals(AppearancePrefs.getSettingsStyle(this.host)) ? 10 : 13;
        float r = cornerDp * this.host.density;
        GradientDrawable gdu = new GradientDrawable();
        gdu.setShape(0);
        gdu.setCornerRadius(r);
        gdu.setColor(ThemeUtils.resolveColor(this.host, 352321535));
        stack.setBackground(gdu);
        stack.setClipToOutline(false);
        v.setFocusable(false);
        // The row is not focusable itself but takes its pressed and focused state from the stack.
        v.setDuplicateParentStateEnabled(true);
        v.setPadding(0, 0, 0, 0);
        v.getLayoutParams().height = (int) (30.0f * this.host.density);
        stack.addView(v);
        FrameLayout track = new FrameLayout(this.host);
        GradientDrawable trackBg = new GradientDrawable();
        trackBg.setCornerRadius(3.0f * this.host.density);
        trackBg.setColor(ThemeUtils.resolveColor(this.host, 1090519039));
        track.setBackground(trackBg);
        View thumb = new View(this.host);
        GradientDrawable thumbBg = new GradientDrawable();
        thumbBg.setCornerRadius(3.0f * this.host.density);
        int thumbFill = !ThemeUtils.isDark(this.host) ? -14935010 : -1;
        thumbBg.setColor(thumbFill);
        if (getValues != null) {
            thumbBg.setStroke((int) (1.5f * this.host.density), -14935010);
        }
        thumb.setBackground(thumbBg);
        int thumbWidth = (int) (8.0f * this.host.density);
        // With value marks the thumb is a small knob; otherwise it fills the track as a bar.
        track.addView(thumb, new FrameLayout.LayoutParams(getValues != null ? thumbWidth : 0, getValues != null ? (int) (14.0f * this.host.density) : -1, 16));
        if (getValues != null) {
            track.setClipChildren(false);
        }
        LinearLayout.LayoutParams sliderLP = new LinearLayout.LayoutParams(-1, (int) ((getValues != null ? 10 : 6) * this.host.density));
        sliderLP.topMargin = (int) (8.0f * this.host.density);
        stack.addView(track, sliderLP);
        LinearLayout.LayoutParams stackLP = new LinearLayout.LayoutParams(-1, -2);
        stackLP.bottomMargin = (int) (6.0f * this.host.density);
        this.itemList.addView(stack, stackLP);
        final TextView statusView = (TextView) v.findViewById(R.id.status);
        int[] currentValue = {value};
        SliderUpdate cleanup = new SliderUpdate(this, statusView, onSelected, currentValue, getValues, trackBg, thumb, track, thumbWidth, max);
        // Posted, so the first slider layout runs after the current pass instead of during
        // construction.
        track.post(cleanup);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        FocusStyleListener focusStyleListener = new FocusStyleListener(this, stack, gdu, titleView, statusView, getValues, trackBg, thumbBg);
        stack.setOnFocusChangeListener(focusStyleListener);
        RowKeyListener rowKeyListener = new RowKeyListener(this, stack, max, currentValue, onBack, cleanup);
        stack.setOnKeyListener(rowKeyListener);
    }

    /**
     * Searches settings by text and, when anything matches, shows the results as a pushed level.
     * With no match it shows a short toast and leaves the stack unchanged.
     */
    public final void search(String query) {
        this.searchQuery = query;
        if (this.searchIndex == null) {
            // The index is built only once. Each entry with a page builder adds its page name, and
            // every page except ADB Tools is built into a throwaway list; each child with a title
            // adds its text and child index. When a builder throws, only that page's rows are
            // skipped, and its name stays indexed.
            ArrayList<SearchEntry> entries = new ArrayList<>();
            LinearLayout realList = this.itemList;
            // Each page is built into a throwaway list so its row titles can be indexed.
            try {
                for (int i = 0; i < this.sidebarItems.size(); i++) {
                    Callback row = ((Command) this.sidebarItems.get(i)).row;
                    String pageName = ((Command) this.sidebarItems.get(i)).label;
                    if (row != null) {
                        entries.add(new SearchEntry(pageName, i, 0));
                        if (!pageName.equals("ADB Tools")) {
                            this.itemList = new LinearLayout(this.host);
                            try {
                                ((Command) this.sidebarItems.get(i)).row.populate(this);
                            } catch (Exception e) {
                                continue;
                            }
                            for (int j = 0; j < this.itemList.getChildCount(); j++) {
                                View rv = this.itemList.getChildAt(j);
                                View tv = rv.findViewById(R.id.title);
                                if (tv instanceof TextView) {
                                    entries.add(new SearchEntry(((TextView) tv).getText().toString(), i, j));
                                }
                            }
                        }
                    }
                }
            } finally {
                // The real list comes back even when building a page throws.
                this.itemList = realList;
            }
            this.searchIndex = entries;
        }
        this.searchResults = new ArrayList();
        // Locale.ROOT keeps lowercasing the same whatever the device language. An entry matches
        // when its text or its page's name contains the query. Example: "wi" matches every entry
        // of the Wi-Fi page through the page name.
        String queryLower = query.toLowerCase(Locale.ROOT);
        for (SearchEntry entry : (ArrayList<SearchEntry>) this.searchIndex) {
            String lowerText = entry.label.toLowerCase(Locale.ROOT);
            if (lowerText.contains(queryLower) || ((Command) this.sidebarItems.get(entry.index)).label.toLowerCase(Locale.ROOT).contains(queryLower)) {
                this.searchResults.add(entry);
            }
        }
        if (this.searchResults.isEmpty()) {
            Toast.makeText(this.host, "No settings match “" + query + "”", 0).show();
            return;
        }
        // The stack is reset to the current page, or to index 1 (Profile) when none is selected,
        // with the results on top, so back from the results returns to that page.
        this.backStack.clear();
        int pageIdx = this.selectedIndex < 0 ? 1 : this.selectedIndex;
        this.backStack.add(new Row(((Command) this.sidebarItems.get(pageIdx)).id, ((Command) this.sidebarItems.get(pageIdx)).label, ((Command) this.sidebarItems.get(pageIdx)).row));
        pushLevel(R.drawable.ic_search, "Results for “" + query + "”", new SettingsSearchListener(this));
    }

    /**
     * Only entries with a page builder count, so "Search" never matches. Returns the first exact
     * label match or -1.
     */
    public final int indexOfItem(String title) {
        for (int i = 0; i < this.sidebarItems.size(); i++) {
            if (((Command) this.sidebarItems.get(i)).row != null && ((Command) this.sidebarItems.get(i)).label.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tries a PNG asset, then a WebP asset, and finally the bundled drawable. A missing asset or a
     * failed decode moves on to the next choice, and each stream is closed by try-with-resources.
     */
    public final Drawable loadSettingsIcon() {
        MainActivity ctx = this.host;
        try (InputStream is = ctx.getAssets().open("settings_icon.png")) {
            Bitmap bmp = BitmapFactory.decodeStream(is);
            if (bmp != null) {
                Drawable drawable = new BitmapDrawable(ctx.getResources(), bmp);
                return drawable;
            }
        } catch (Exception e) {
        }
        try (InputStream is2 = ctx.getAssets().open("settings_icon.webp")) {
            Bitmap bmp2 = BitmapFactory.decodeStream(is2);
            if (bmp2 != null) {
                Drawable drawable2 = new BitmapDrawable(ctx.getResources(), bmp2);
                return drawable2;
            }
        } catch (Exception e2) {
        }
        return ctx.getDrawable(R.drawable.logo_com_android_tv_settings);
    }

    /**
     * Debounces refreshes: each call cancels the pending refresh and posts again. Example: calls
     * at 0 and 300 ms give a single run at 820 ms.
     */
    public final void scheduleRefresh() {
        this.host.mainHandler.removeCallbacks(this.refreshAction);
        this.host.mainHandler.postDelayed(this.refreshAction, 520L);
    }

    /**
     * Focus and scroll are saved only when a list row has focus, so a refresh while the sidebar is
     * focused keeps the earlier saved position. After the rebuild, the sidebar's avatar and
     * profile name are reloaded.
     */
    public final void refreshLevel() {
        Row level = peekLevel();
        if (level != null) {
            int fi = findFocusedIndex();
            if (fi >= 0) {
                level.groupIndex = fi;
                level.state = this.scrollView.getScrollY();
            }
            rebuildContent(0);
            if (this.sidebarList != null) {
                if (this.avatarView != null) {
                    this.avatarView.setImageBitmap(loadIconBitmap((int) (46.0f * this.host.density)));
                }
                if (this.avatarLabel != null) {
                    this.avatarLabel.setText(ProfileAvatar.getProfileName(this.host));
                }
            }
        }
    }

    /**
     * Climbs from the focused view to its ancestor that is a direct child of itemList, which gives
     * the index that rebuildContent's restore expects. Returns -1 when no view in the list has
     * focus.
     */
    public final int findFocusedIndex() {
        View fv = this.itemList.findFocus();
        while (fv != null && fv.getParent() != this.itemList) {
            fv = fv.getParent() instanceof View ? (View) fv.getParent() : null;
        }
        if (fv == null) {
            return -1;
        }
        return this.itemList.indexOfChild(fv);
    }

    /**
     * Picks the hero view for key. The cached view is used when key equals its saved key, the
     * current hero is kept when it already has this key, and otherwise a new placeholder starts a
     * load. Example: a top-level rebuild stashes the hero for key "k", and the builder's
     * showHeroMedia("k", …) reattaches it without a new 70 ms load.
     */
    public final void showHeroMedia(String key, int w, int h, Supplier mediaSrcSupplier) {
        View fill = (this.heroContainer == null || this.heroContainer.getChildCount() <= 0) ? null : this.heroContainer.getChildAt(0);
        if (key.equals(this.savedFocusView != null ? this.savedFocusKey : null) && this.savedFocusView != null) {
            fill = this.savedFocusView;
        } else if (!key.equals(this.lastHeroKey) || fill == null) {
            fill = createPlaceholder(w, h, mediaSrcSupplier);
        }
        this.lastHeroKey = key;
        setHeroView(fill);
    }

    /**
     * Avatar by key prefix: "custom:" draws the custom emoji on the custom colour, and "emoji:"
     * parses the number after its 6 characters. Example: "emoji:12" gives getEmojiAvatar(12,
     * size). An unparsable number, or any other key, falls back to the host's avatar bitmap.
     */
    public final Bitmap loadIconBitmap(int size) {
        String key = ProfileAvatar.getAvatarKey(this.host);
        if (key.startsWith("custom:")) {
            return ProfileAvatar.getTextAvatar(ProfileAvatar.getCustomEmoji(this.host), ProfileAvatar.getCustomColour(this.host), size);
        }
        if (key.startsWith("emoji:")) {
            try {
                int idx = Integer.parseInt(key.substring(6));
                return ProfileAvatar.getEmojiAvatar(idx, size);
            } catch (Exception e) {
            }
        }
        return this.host.createAvatarBitmap(size);
    }

    /**
     * Depth-first search returning the first StandbyClockView, the root included. A null root
     * fails both instanceof checks and returns null, which covers an empty hero cache.
     */
    public static StandbyClockView findHeaderView(View root) {
        if (root instanceof StandbyClockView) {
            return (StandbyClockView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                StandbyClockView h = findHeaderView(g.getChildAt(i));
                if (h != null) {
                    return h;
                }
            }
            return null;
        }
        return null;
    }
}
