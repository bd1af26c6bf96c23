package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/*
 * Layout engine for the control center tile grid. See populateGrid() for how the
 * layout works.
 */
public abstract class ControlCenterTiles {

    // IDs of everything that can live on the grid. Saved layouts are checked against this
    // list; unknown IDs are dropped when loading.
    public static final String[] TILE_IDS = {
        "standby", "wifi", "bluetooth", "inputs", "settings", "assistant", "cast", "dark",
        "livetv", "recents", "volume", "brightness", "mute", "weather", "widgets", "screensaver",
        "scene", "sound", "glass", "recs", "statusbar", "clock24", "slideshow",
        // Settings entries.
        "st_appearance", "st_wallpaper", "st_home", "st_standby", "st_remap", "st_debloat", "st_adb",
        "st_wifi", "st_bluetooth", "st_vpn", "st_sound", "st_display", "st_storage", "st_datetime",
        "st_developer", "st_system", "st_general", "st_launcher", "st_recents", "st_statusbar",
        "st_dock", "st_glass", "st_topshelf", "st_location", "st_profile", "st_restore", "st_about",
    };
    // Default layout, picked from several candidates. Each is a comma-separated list of
    // "id:size" pairs: 0 = round icon-only tile, 1 = pill, 2 = large two-row tile.
    public static final String DEFAULT_LAYOUT = new String[] {
        "wifi:0,bluetooth:0,dark:0,standby:0,inputs:0,settings:0",
        "standby:2,wifi:1,bluetooth:1,inputs:1,settings:1,assistant:0,cast:0,dark:0,livetv:0",
        "inputs:2,livetv:1,cast:1,assistant:0,dark:0,settings:0,wifi:0,standby:0",
        "standby:2,wifi:1,bluetooth:1,inputs:1,settings:1,assistant:0,cast:0,dark:0,livetv:0",
    }[1];

    public static final WeakHashMap tileViewCache = new WeakHashMap<>();

    // --- The layout engine ---
    // Takes the list of tile entries and places them into the FrameLayout on a grid whose
    // cell size scales with the given factor.
    //
    // How big a tile is depends on its entry:
    //   - value set    → 4 columns × 1 row pill with icon, bar and value label.
    //   - size == 0    → 1 column × 1 row, drawn as a circle.
    //   - size == 1    → 2 columns × 1 row pill.
    //   - size == 2    → 2 columns × 2 rows large tile.
    //
    // The placement is a simple "find the first open rectangle" search: scan rows top to
    // bottom and, in each row, columns left to right, and place the tile wherever the
    // row/col span fits. The grid is 4 columns wide and 6 rows high.

    public static void populateGrid(ContextThemeWrapper tmp, FrameLayout tileLayout, float s, ArrayList layout, TileHost callback) {
        tileLayout.removeAllViews();
        // The glow drawables draw on the layout's overlay; clear them too.
        tileLayout.getOverlay().clear();

        int gap = (int) (12 * s);
        int cellH = (int) (54 * s);
        // Worked numbers for s = 1: gap 12, cellH 54, cellW (250 - 36) / 4 = 53. The truncations
        // make four columns plus three gaps 248 px, a little under the 250 * s budget.
        int cellW = ((int) (250 * s) - gap * 3) / 4;
        int cols = 4;
        // The grid is 6 rows by 4 columns, and used[row][col] marks occupied cells.
        boolean[][] used = new boolean[6][cols];
        // deferred[i] = {tile, tileParams, value for the ring listener, isCircle, cornerRadius}

        ArrayList deferred = new ArrayList();
        ArrayList viewList = new ArrayList();
        ArrayList spanList = new ArrayList();
        // Glow drawables of the editable tiles, animated together while in edit mode.
        ArrayList glowDrawables = new ArrayList();
        int maxRow = 0;
        View firstView = null;

        for (CountedKey entry : (ArrayList<CountedKey>) layout) {
            QueuedAction item = callback.createItemForKey(entry.key);
            if (item.disabled) continue;
            IntValueHolder owner = item.adjustAction;
            // Value tiles always take a full row, whatever size is saved for them.
            int spanCols = owner != null ? 4 : (entry.count == 0 ? 1 : 2);
            int spanRows = (owner != null || entry.count != 2) ? 1 : 2;

            // Find the first free rectangle for this tile. Scan every row, then every column
            // in that row, and check whether a spanRows×spanCols block fits completely empty.
            int r = 0;
            int c = 0;
            int[] position = null;
            search: while (r + spanRows <= used.length) {
                for (c = 0; c + spanCols <= cols; c++) {
                    boolean free = true;
                    for (int rr = r; rr < r + spanRows && free; rr++) {
                        for (int cc = c; cc < c + spanCols; cc++) {
                            if (used[rr][cc]) {
                                free = false;
                                break;
                            }
                        }
                    }
                    if (free) {
                        position = new int[]{r, c};
                        break search;
                    }
                }
                r++;
            }
            // A tile with no free block is dropped from the grid, not shrunk. The search restarts
            // at row 0 for every tile, so a later small tile can fill a hole left beside an
            // earlier large one. List order decides placement, but the result is not strict
            // reading order.
            if (position == null) continue;
            // Mark the block that this tile will occupy so the next iteration's search
            // knows those cells are taken.
            for (int rr = position[0]; rr < position[0] + spanRows; rr++) {
                for (int cc = position[1]; cc < position[1] + spanCols; cc++) {
                    used[rr][cc] = true;
                }
            }
            // maxRow ends as one past the lowest occupied row. A value of 0 means nothing was
            // placed, and the bottom-button code below depends on that.
            maxRow = Math.max(maxRow, position[0] + spanRows);

            View tile;
            if (item.adjustAction != null) {
                // Value tile: icon, a bar that fills the middle, and the current value on the right.
                LinearLayout pill = new LinearLayout(tmp);
                tile = pill;
                pill.setOrientation(LinearLayout.HORIZONTAL);
                pill.setGravity(Gravity.CENTER_VERTICAL);
                pill.setBackgroundResource(R.drawable.cc_glass_pill);
                int pad = (int) (18 * s);
                pill.setPadding(pad, 0, pad, 0);
                ImageView icon = createIconView(tmp, item.iconRes);
                int isz = (int) (20 * s);
                pill.addView(icon, new LinearLayout.LayoutParams(isz, isz));
                FocusRingView loop = new FocusRingView(tmp);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (8 * s), 1.0f);
                int lm = (int) (10 * s);
                lp.setMargins(lm, 0, lm, 0);
                pill.addView(loop, lp);
                // Current value label.
                TextView number = new TextView(tmp);
                number.setTextSize(12);
                number.setSingleLine(true);
                number.setTextColor(ColorStateListCompat.getColorStateList(tmp.getResources(), R.drawable.pill_text, tmp.getTheme()));
                number.setTypeface(FontLoader.getFont(tmp, R.font.inter_semibold));
                number.setDuplicateParentStateEnabled(true);
                number.setMinWidth((int) (34 * s));
                number.setGravity(Gravity.END);
                pill.addView(number);
                IntValueHolder shelfRow = item.adjustAction;
                ActionTask badge = new ActionTask(shelfRow, loop, number, 3);
                badge.run();
                // In edit mode the KeyHandler set further down replaces this listener for every
                // tile except "add".
                tile.setOnKeyListener(new KeyHandler(shelfRow, badge, 1));
            } else if (entry.count == 0) {
                // Round icon-only tile.
                FrameLayout roundTile = new FrameLayout(tmp);
                tile = roundTile;
                tile.setBackgroundResource(R.drawable.cc_glass_round);
                tile.setOutlineProvider(new OutlineClip(0));
                tile.setClipToOutline(true);
                ImageView icon = createIconView(tmp, item.iconRes);
                int isz = (int) (22 * s);
                roundTile.addView(icon, new FrameLayout.LayoutParams(isz, isz, Gravity.CENTER));
            } else if (entry.count == 1) {
                // Pill tile — a title and an optional line of status text below it.
                // The layout XML defines the structure.
                tile = LayoutInflater.from(tmp).inflate(R.layout.item_cc_pill, null, false);
                ((ImageView) tile.findViewById(R.id.icon)).setImageResource(item.iconRes);
                ((TextView) tile.findViewById(R.id.title)).setText(item.title);
                TextView sub = (TextView) tile.findViewById(R.id.status);
                sub.setText(item.subtitle != null ? item.subtitle : "");
                sub.setVisibility(item.subtitle != null ? View.VISIBLE : View.GONE);
            } else {
                // Large tile — icon on top, title in the middle, status (if any) below.
                // Built programmatically.
                LinearLayout bigTile = new LinearLayout(tmp);
                bigTile.setOrientation(LinearLayout.VERTICAL);
                bigTile.setGravity(Gravity.CENTER);
                bigTile.setBackgroundResource(R.drawable.cc_glass_tile_lg);
                ImageView icon = createIconView(tmp, item.iconRes);
                int isz = (int) (44 * s);
                bigTile.addView(icon, new LinearLayout.LayoutParams(isz, isz));
                bigTile.addView(createTileLabel(tmp, R.id.title, item.title, 12, R.drawable.pill_text, R.font.inter_semibold, s, 10));
                TextView sub = createTileLabel(tmp, R.id.status, item.subtitle != null ? item.subtitle : "", 11, R.drawable.pill_text_dim, R.font.inter_regular, s, 2);
                sub.setVisibility(item.subtitle != null ? View.VISIBLE : View.GONE);
                bigTile.addView(sub);
                tile = bigTile;
            }

            // Store the tile id + a reference to the status TextView in the view's tag so
            // other code can look it up without a layout search.
            RowViews binder = new RowViews();
            binder.title = entry.key;
            // Round and value tiles have no view with id R.id.status, so findViewById returns null
            // and titleView is null for them.
            binder.titleView = (TextView) tile.findViewById(R.id.status);
            tile.setTag(binder);

            // Corner radius: value tiles and size-1 pills use half their height (rounded ends),
            // the other tiles a fifth of their width. Round tiles keep their own circular outline.
            int pxWidth = spanCols * cellW + (spanCols - 1) * gap;
            float w = pxWidth;
            int pxHeight = spanRows * cellH + (spanRows - 1) * gap;
            float h = pxHeight;
            float cornerRadius = (owner == null && entry.count != 1) ? w / 5.0f : (h / 2.0f);
            // Round tiles skip this, so the OutlineClip set when they were built stays. Their
            // cornerRadius (w / 5) still goes to the border and glow drawables.
            if (entry.count != 0 || owner != null) {
                tile.setOutlineProvider(new RoundedOutlineProvider(cornerRadius, 2));
                tile.setClipToOutline(true);
            }

            // Turn off the framework's focus highlight; the foreground drawable below shows focus.
            if (Build.VERSION.SDK_INT >= 26) {
                UiHelpers.disableFocusHighlight(tile);
            }
            tile.setFocusable(true);
            tile.setClickable(true);
            if (Build.VERSION.SDK_INT >= 23) {
                tile.setForeground(new GradientBorderDrawable(s, cornerRadius, entry.count == 0 && item.adjustAction == null));
                // In edit mode every tile except "add" gets a glow drawable on the grid's overlay.
                // The large bounds let it draw past the tile without clipping.
                if (callback.isAddTileEnabled() && !entry.key.equals("add")) {
                    Drawable gd = new GlowBorderDrawable(tile, s, cornerRadius, entry.count == 0 && item.adjustAction == null);
                    glowDrawables.add(gd);
                    // The bounds are far larger than the grid, and the parents' clipChildren is
                    // turned off below, so the glow can be drawn outside the tile.
                    gd.setBounds(-1000, -1000, 4000, 4000);
                    tileLayout.getOverlay().add(gd);
                }
            }
            tile.setContentDescription(item.title);
            // A tap runs the tile's action.
            Runnable primaryAction = item.action;
            // In edit mode this listener is replaced below, so the tile's own action only runs
            // outside edit mode.
            tile.setOnClickListener(new ListenerAction(primaryAction, 0));
            if (callback.isAddTileEnabled()) {
                if (entry.key.equals("add")) {
                    // Edit-mode "add" tile.
                    tile.setOnClickListener(new ClickDispatcher(1, callback));
                } else {
                    boolean editAppPin = callback.getTileMode() == 2; // remove mode: OK marks a tile, holding OK removes it
                    tile.setOnClickListener(new ClickActionListener(editAppPin, callback, entry.key, item));
                    tile.setLongClickable(true);
                    tile.setOnLongClickListener(new LongClickHandler(editAppPin, callback, entry.key));
                    // Dim the marked tile.
                    if (editAppPin && entry.key.equals(callback.getCurrentSetting())) {
                        tile.setAlpha(0.45f);
                    }
                    // Arrow keys steer a tile that is being moved.
                    tile.setOnKeyListener(new KeyHandler(entry.key, callback, 2));
                }
            } else {
                tile.setLongClickable(true);
                tile.setOnLongClickListener(new ViewLongClickListener(callback, entry.key, 1));
            }

            // Round tiles get a larger focus scale, 1.12 against 1.05 for the others.
            callback.setupTileView(tile, entry.count == 0 ? 1.12f : 1.05f);

            // In edit mode, wrap the tile's existing focus listener.
            if (callback.isAddTileEnabled() && !entry.key.equals("add")) {
                // This reads the listener present at this point and chains it. A listener set on
                // the tile after this line would replace the chain instead of joining it.
                View.OnFocusChangeListener prevListener = tile.getOnFocusChangeListener();
                tile.setOnFocusChangeListener(new FocusEffectListener(prevListener, callback, entry.key, 0));
            }

            if (entry.key.equals("dark")) {
                callback.onPanelFocus(tile);
            }

            // Build the LayoutParams that tell FrameLayout where this tile sits on the grid.
            // leftMargin/topMargin are in pixels; we compute them from the cell size + gap.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pxWidth, pxHeight);
            // Column and row map to pixel offsets by cell size plus gap. For s = 1, column 2
            // starts at 2 * (53 + 12) = 130.
            lp.leftMargin = position[1] * (cellW + gap);
            lp.topMargin = position[0] * (cellH + gap);
            if (entry.count == 0 && item.adjustAction == null) {
                // Make it a perfect circle: the side is the smaller of the two dimensions,
                // then we shift left/top by half the leftover space so it sits centered.
                int d = Math.min(lp.width, lp.height);
                lp.leftMargin += (lp.width - d) / 2;
                lp.topMargin += (lp.height - d) / 2;
                lp.width = d;
                lp.height = d;
            }
            // Each tile needs its own id, because all D-pad links below refer to views by id.
            tile.setId(View.generateViewId());
            viewList.add(tile);
            // Span entries are {row, col, spanCols, spanRows}. The navigation code reads sp[2] as
            // width and sp[3] as height, so keep this order.
            spanList.add(new int[]{position[0], position[1], spanCols, spanRows});
            tileLayout.addView(tile, lp);
            if (firstView == null) firstView = tile;
        }

        // Focus rings for the deferred tiles: an outlined view around each tile, shown by its
        // focus listener.
        int ringWidth = Math.max(1, Math.round(AppearancePrefs.STROKE_WIDTHS[AppearancePrefs.getOutlineWidth(tmp)] * s));
        float ringGap = 3.0f * s;
        int ringOffset = Math.round(ringGap) + ringWidth;
        for (Object[] ring : (ArrayList<Object[]>) deferred) {
            View target = (View) ring[0];
            FrameLayout.LayoutParams targetParams = (FrameLayout.LayoutParams) ring[1];
            float focusValue = (Float) ring[2];
            View ringView = new View(tmp);
            GradientDrawable ringBg = new GradientDrawable();
            ringBg.setColor(0);
            ringBg.setStroke(ringWidth, 0xF2FFFFFF);
            float ringRadius;
            if ((Boolean) ring[3]) {
                ringRadius = 1000.0f;
            } else {
                // The stroke is centered on the ring's edge, so the radius is the tile's radius
                // plus the outward offset minus half the stroke. Example: radius 27, ring width 2
                // and gap 3 give offset 5 and a ring radius of 27 + 5 - 1 = 31.
                ringRadius = (Float) ring[4] + ringOffset - ringWidth / 2.0f;
            }
            ringBg.setCornerRadius(ringRadius);
            ringView.setBackground(ringBg);
            ringView.setAlpha(0.0f);
            ringView.setFocusable(false);
            ringView.setClickable(false);
            // The ring grows by the offset on every side. It is two offsets wider and taller than
            // the tile and shifted up and left by one offset.
            int grow = ringOffset * 2;
            FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(targetParams.width + grow, targetParams.height + grow);
            ringParams.leftMargin = targetParams.leftMargin - ringOffset;
            ringParams.topMargin = targetParams.topMargin - ringOffset;
            tileLayout.addView(ringView, ringParams);
            View.OnFocusChangeListener prevListener = target.getOnFocusChangeListener();
            target.setOnFocusChangeListener(new FocusAnimListener(prevListener, ringView, focusValue));
        }

        // Edit-mode tile glow: all glow drawables are animated together by one repeating
        // animator, tied to the first tile's attach state.
        if (callback.isAddTileEnabled() && !glowDrawables.isEmpty()) {
            // Each ancestor up to, but not including, the root stops clipping its children, so
            // glows drawn past the grid's bounds stay visible.
            for (ViewParent p = tileLayout; p instanceof ViewGroup && p != tileLayout.getRootView(); p = p.getParent()) {
                ((ViewGroup) p).setClipChildren(false);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(1250L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimatorUpdater(0, glowDrawables));
            animator.start();
            // viewList cannot be empty here, because a glow drawable is only added in an iteration
            // that also adds its tile to viewList.
            View first = (View) viewList.get(0);
            first.addOnAttachStateChangeListener(new AnimatorDetachListener(animator));
        }

        if (tileLayout.getParent() instanceof View && firstView != null) {
            View strip = ((View) tileLayout.getParent()).findViewById(R.id.ccBadge);
            if (strip != null) strip.setNextFocusDownId(firstView.getId());
            View avatar = ((View) tileLayout.getParent()).findViewById(R.id.ccAvatar);
            if (avatar != null) {
                avatar.setNextFocusLeftId(strip != null ? strip.getId() : avatar.getId());
                avatar.setNextFocusRightId(avatar.getId());
                avatar.setNextFocusUpId(avatar.getId());
                avatar.setNextFocusDownId(firstView.getId());
            }
        }
        // Wire up D-pad focus between tiles. We overwrite Android's default guesses:
        //   - UP from the first row goes to the avatar
        //   - each direction goes to the nearest tile on that side that overlaps this one's
        //     rows (LEFT/RIGHT) or columns (UP/DOWN)
        //   - with no such tile, focus stays on the same tile
        //   - DOWN from the last row goes to the first bottom button (set further below)
        for (int i = 0; i < spanList.size(); i++) {
            int[] sp = (int[]) spanList.get(i);
            View view = (View) viewList.get(i);
            view.setNextFocusLeftId(view.getId());
            view.setNextFocusRightId(view.getId());
            // UP from row 0 points at R.id.ccAvatar even if no avatar view exists.
            view.setNextFocusUpId(sp[0] == 0 ? R.id.ccAvatar : view.getId());
            view.setNextFocusDownId(view.getId());

            // Best candidates so far: the tile that's nearest in each direction. "Nearest" is
            // 100 * (cells between the tiles) + (offset along the other axis), so the gap
            // counts first and the offset breaks ties.
            int bestRight = -1, bestLeft = -1, bestUp = -1, bestDown = -1;
            // Example: from {row 0, col 0, 1 wide}, a tile at col 1 in the same row scores 0 and
            // one at col 3 scores 200. Among tiles at the same distance, the smaller offset wins.
            // Ties keep the earlier tile in list order because the comparisons are strict.
            long rs = Long.MAX_VALUE, ls = Long.MAX_VALUE, us = Long.MAX_VALUE, ds = Long.MAX_VALUE;
            for (int j = 0; j < spanList.size(); j++) {
                if (j == i) continue;
                int[] other = (int[]) spanList.get(j);
                // These are overlap tests on half-open ranges: sameRow when the two row spans
                // share a row, sameCol when the column spans share a column.
                boolean sameRow = other[0] < sp[0] + sp[3] && sp[0] < other[0] + other[3];
                boolean sameCol = other[1] < sp[1] + sp[2] && sp[1] < other[1] + other[2];

                if (sameRow && other[1] >= sp[1] + sp[2]) {
                    long score = Math.abs(other[0] - sp[0]) + 100L * (other[1] - sp[1] - sp[2]);
                    if (score < rs) {
                        rs = score;
                        bestRight = j;
                    }
                }
                if (sameRow && other[1] + other[2] <= sp[1]) {
                    long score = Math.abs(other[0] - sp[0]) + 100L * (sp[1] - other[1] - other[2]);
                    if (score < ls) {
                        ls = score;
                        bestLeft = j;
                    }
                }
                if (sameCol && other[0] >= sp[0] + sp[3]) {
                    long score = Math.abs(other[1] - sp[1]) + 100L * (other[0] - sp[0] - sp[3]);
                    if (score < ds) {
                        ds = score;
                        bestDown = j;
                    }
                }
                if (sameCol && other[0] + other[3] <= sp[0]) {
                    long score = Math.abs(other[1] - sp[1]) + 100L * (sp[0] - other[0] - other[3]);
                    if (score < us) {
                        us = score;
                        bestUp = j;
                    }
                }
            }
            if (bestLeft >= 0) view.setNextFocusLeftId(((View) viewList.get(bestLeft)).getId());
            if (bestRight >= 0) view.setNextFocusRightId(((View) viewList.get(bestRight)).getId());
            if (bestUp >= 0) view.setNextFocusUpId(((View) viewList.get(bestUp)).getId());
            if (bestDown >= 0) view.setNextFocusDownId(((View) viewList.get(bestDown)).getId());
        }
        // Without LayoutParams, neither the height nor the bottom buttons are set. With no placed
        // tile (maxRow 0), the buttons are skipped and the height becomes 0.
        ViewGroup.LayoutParams lp = tileLayout.getLayoutParams();
        if (lp != null) {
            // For s = 1 and maxRow 3: 3 * 54 + 2 * 12 = 186, and the hint or buttons start 6 px
            // lower at 192.
            int tileAreaHeight = maxRow > 0 ? maxRow * cellH + (maxRow - 1) * gap : 0;
            if (maxRow > 0) {
                int y = tileAreaHeight + (int) (6 * s);
                boolean editMode = callback.isAddTileEnabled();
                if (editMode) {
                    TextView hint = new TextView(tmp);
                    // Hint matching what OK and the arrows do right now: moving a tile takes
                    // priority, then remove mode, then plain edit mode.
                    hint.setText(callback.getLastFocusKey() != null ? "Arrows move the tile   OK puts it down"
                            : callback.getTileMode() == 2 ? "OK marks a tile   Hold OK removes it"
                            : "OK changes size   Hold OK to move");
                    hint.setTextSize(10.0f);
                    hint.setTextColor(0xB3FFFFFF);
                    hint.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(-1, (int) (20 * s));
                    hp.topMargin = y;
                    tileLayout.addView(hint, hp);
                    y += (int) (22 * s);
                }
                // Normal mode: only "Edit Tiles". Edit mode: "Size", "Remove", "Reset" and "Done".
                // Each label is paired with the action code at the same index.
                String[] labels = editMode ? new String[]{"Size", "Remove", "Reset", "Done"} : new String[]{"Edit Tiles"};
                // labels and actions must stay the same length and order, because each button
                // takes its action from the same index.
                int[] actions = editMode ? new int[]{12, 13, 15, 6} : new int[]{0};
                LinearLayout bottom = new LinearLayout(tmp);
                bottom.setOrientation(LinearLayout.HORIZONTAL);
                bottom.setGravity(Gravity.CENTER);
                ArrayList editBtns = new ArrayList();
                for (int i2 = 0; i2 < labels.length; i2++) {
                    int action = actions[i2];
                    String label = labels[i2];
                    // The button of the active mode is highlighted — "Size" in selection mode 1,
                    // "Remove" in selection mode 2.
                    boolean armed = editMode && (i2 == 0 && callback.getTileMode() == 1 || i2 == 1 && callback.getTileMode() == 2);
                    TextView btn = new TextView(tmp);
                    btn.setText(label);
                    btn.setTextSize(11.0f);
                    btn.setGravity(Gravity.CENTER);
                    btn.setSingleLine(true);
                    btn.setPadding(gap, 0, gap, 0);
                    btn.setTypeface(FontLoader.getFont(tmp, R.font.inter_semibold));
                    btn.setFocusable(true);
                    btn.setClickable(true);
                    // Keep a handle to the background shape so the focus listener can restyle it.
                    GradientDrawable btnBg = new GradientDrawable();
                    btnBg.setCornerRadius(1000.0f);
                    btnBg.setColor(armed ? 0x88FFFFFF : 0x33FFFFFF);
                    btn.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    btn.setBackground(btnBg);
                    btn.setTextColor(0xFFFFFFFF);
                    btn.setOnFocusChangeListener(new ChipFocusListener(btnBg, armed, btn));
                    btn.setId(View.generateViewId());
                    btn.setOnClickListener(new ClickAction(action, 0, callback));
                    LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-2, (int) (26 * s));
                    // The button margin reuses ringGap, 3 * s truncated to whole pixels.
                    int m = (int) ringGap;
                    p2.setMargins(m, 0, m, 0);
                    bottom.addView(btn, p2);
                    editBtns.add(btn);
                }
                FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(-1, (int) (26 * s));
                bp.topMargin = y;
                tileLayout.addView(bottom, bp);
                // The 26 * s buttons plus 4 * s of space below them give the layout's final
                // height.
                tileAreaHeight = y + (int) (30 * s);
                View prev = null;
                // Walking backwards leaves prev as the earliest tile in list order whose top row
                // is the last row. A two-row tile that only ends there is not picked.
                for (int i2 = spanList.size() - 1; i2 >= 0; i2--) {
                    if (((int[]) spanList.get(i2))[0] == maxRow - 1) prev = (View) viewList.get(i2);
                }
                for (int i2 = 0; i2 < editBtns.size(); i2++) {
                    View b = (View) editBtns.get(i2);
                    // Index clamping makes the first and last buttons point at themselves, so LEFT
                    // and RIGHT stop at the ends.
                    b.setNextFocusLeftId(((View) editBtns.get(Math.max(0, i2 - 1))).getId());
                    b.setNextFocusRightId(((View) editBtns.get(Math.min(editBtns.size() - 1, i2 + 1))).getId());
                    b.setNextFocusDownId(b.getId());
                    if (prev != null) b.setNextFocusUpId(prev.getId());
                }
                for (int i2 = 0; i2 < spanList.size(); i2++) {
                    // Any tile whose bottom edge reaches maxRow sends DOWN to the first button.
                    // Such a tile has no tile below it, so this only replaces its self-link.
                    if (((int[]) spanList.get(i2))[0] + ((int[]) spanList.get(i2))[3] >= maxRow) {
                        ((View) viewList.get(i2)).setNextFocusDownId(((View) editBtns.get(0)).getId());
                    }
                }
            }
            // The height is set even when it is 0, so the grid collapses when nothing was placed.
            lp.height = tileAreaHeight;
            tileLayout.setLayoutParams(lp);
        }
    }

    // Find where a tile id lives in the layout array. Returns -1 if not present.

    public static int indexOfTile(String id, ArrayList layout) {
        for (int i = 0; i < layout.size(); i++) {
            if (((CountedKey) layout.get(i)).key.equals(id)) return i;
        }
        return -1;
    }

    // Build an ImageView tinted with the pill text color. It duplicates the parent's state,
    // so the tint follows the tile's focused/pressed state.

    public static ImageView createIconView(ContextThemeWrapper tmp, int layoutRes) {
        ImageView imageView = new ImageView(tmp);
        imageView.setImageResource(layoutRes);
        imageView.setImageTintList(ColorStateListCompat.getColorStateList(tmp.getResources(), R.drawable.pill_text, tmp.getTheme()));
        imageView.setDuplicateParentStateEnabled(true);
        return imageView;
    }

    // Read the saved layout (or the default) and turn it into an ArrayList of CountedKey. Each token
    // is split on ":" — the first half is the tile id, the second is the size.
    // Tokens with bad sizes, unknown ids or duplicate ids are skipped.

    public static ArrayList loadTileLayout(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. DEFAULT_LAYOUT is used only when no "tiles" value has
        // been saved.
        String str = context.getSharedPreferences("cc_layout", 0).getString("tiles", DEFAULT_LAYOUT);
        ArrayList arrayList = new ArrayList();
        // split drops trailing empty strings. An empty input gives one empty token, which has no
        // ":" and is skipped, so "" loads as an empty list.
        String[] split = str.split(",");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            String str2 = split[i];
            // Only tokens with exactly one ":" are accepted. "wifi:1:2" gives three parts, and
            // "wifi:" gives one because the trailing empty part is dropped; both are skipped.
            // Whitespace is not trimmed, so " wifi:1" fails the id lookup and "wifi: 1" fails
            // parseInt.
            String[] split2 = str2.split(":");
            if (split2.length == 2) {
                try {
                    int parseInt = Integer.parseInt(split2[1]);
                    // Sizes outside 0..2 are skipped, so populateGrid only gets counts 0, 1 and 2
                    // from here.
                    if (parseInt >= 0 && parseInt <= 2) {
                        // 50 is the length of TILE_IDS. An id appended to TILE_IDS without raising
                        // this bound is never found, so its tokens are dropped on load.
                        int i2 = 50;
                        String str3 = split2[0];
                        int i3 = 0;
                        while (true) {
                            if (i3 < i2) {
                                if (TILE_IDS[i3].equals(str3)) {
                                    break;
                                }
                                i3++;
                                i2 = 50;
                            } else {
                                i3 = -1;
                                break;
                            }
                        }
                        if (i3 >= 0) {
                            // For duplicate ids, the first occurrence and its size are kept; later
                            // ones are dropped.
                            if (indexOfTile(split2[0], arrayList) < 0) {
                                arrayList.add(new CountedKey(split2[0], parseInt));
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // Skip tokens with a bad size number.
                }
            }
            // Tokens that aren't "id:size" pairs are skipped.
        }
        return arrayList;
    }

    // Pick the corner radius for a view based on its shape: square or narrow views get half
    // the smaller side (a circle); wider views get half the height when they are more than
    // 1.5 times as wide as tall, otherwise a fifth of the width.

    public static float cornerRadiusFor(View v, float s) {
        int w = v.getWidth(), h = v.getHeight();
        // Examples for s = 1: 53 by 53 gives 26.5; 118 by 54 gives 27 because 81 < 118; 118 by 120
        // gives 23.6. Before layout the width and height are 0, and the result is 0.
        return (w == h || w <= s * 70.0f) ? Math.min(w, h) / 2.0f : (1.5f * h < w ? h / 2.0f : w / 5.0f);
    }

    // Write the layout back to SharedPreferences. We join the entries with "," between them and
    // ":" between id and size, e.g. "wifi:1,bluetooth:1,...".

    public static void saveTileLayout(Context _context, ArrayList _layout) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = _layout.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CountedKey row = (CountedKey) it.next();
            String str = "";
            // The separator goes only between entries. An empty layout is saved as "", and on the
            // next load getString returns that stored "" rather than DEFAULT_LAYOUT, so the grid
            // stays empty.
            stringBuilder.append(stringBuilder.length() > 0 ? "," : str);
            stringBuilder.append(row.key);
            stringBuilder.append(':');
            stringBuilder.append(row.count);
        }
        String str2 = stringBuilder.toString();
        // apply writes to disk asynchronously, but the new value is returned by the next getString
        // at once.
        _context.getSharedPreferences("cc_layout", 0).edit().putString("tiles", str2).apply();
    }

    // Helper for building programmatic tiles. Creates a centered, single-line, ellipsized
    // TextView with the given id, text, size, color, font and top padding. Used for the
    // title and status lines of the large tiles.

    public static TextView createTileLabel(ContextThemeWrapper tmp, int id, String text, int textSize, int colorRes, int fontRes, float s, int topPadDp) {
        TextView textView = new TextView(tmp);
        textView.setId(id);
        textView.setText(text);
        textView.setTextSize((float) textSize);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ColorStateListCompat.getColorStateList(tmp.getResources(), colorRes, tmp.getTheme()));
        textView.setTypeface(FontLoader.getFont(tmp, fontRes));
        textView.setDuplicateParentStateEnabled(true);
        int pad = (int) (8 * s);
        // topPadDp and the 8-unit side padding are scaled by s and truncated to whole pixels.
        textView.setPadding(pad, (int) (topPadDp * s), pad, 0);
        return textView;
    }
}
