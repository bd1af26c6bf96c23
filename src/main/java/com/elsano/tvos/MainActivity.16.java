package com.elsano.tvos;

import android.animation.Animator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActionRunnable3;
import unnamed.ActivityUiTask;
import unnamed.AppListAdapter;
import unnamed.AppearancePrefs;
import unnamed.ArgumentList;
import unnamed.Callback2;
import unnamed.ControlCenterTiles;
import unnamed.CountedKey;
import unnamed.HomeItem;
import unnamed.ItemListener;
import unnamed.MainActivityTask;
import unnamed.ProcessKillRunnable;
import unnamed.RevealListener;
import unnamed.ScheduledTickTask;
import unnamed.SmoothScrollFrameCallback;
import unnamed.WallpaperHelper;

public class MainActivity extends Activity implements ItemListener {

    public static int selectedIndex;
    public static String currentBssid;
    public static int gridColumns = 6;
    public static final PathInterpolator easeOutInterpolator = new PathInterpolator(0.2f, 0.6f, 0.2f, 1.0f);
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);
    public static final float[] ROW_SCALES;
    public boolean widgetsActive;
    public boolean waitAnimDone;
    public String pendingTitle;
    public Callback2 cardController;
    public View selectedView;
    public LinearLayout bottomBar2;
    public float dimAmount;
    public int currentPage;
    public float blurProgress;
    public float frameProgress;
    public boolean isBlurred;
    public boolean addTileEnabled;
    public long frameStartNanos;
    public String currentTitle;
    public boolean resetArmed; // two-press Reset confirmation
    public String lastFocusKey;
    public String currentSetting;
    public boolean isWallpaperSet;
    public DecelerateInterpolator decelerator;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public AppListAdapter cachedShelves;
    public float focusedPosition;
    public GestureDetector gestureDetector;
    public long lastRefreshTime;
    public GlassView glassView;
    public ArgumentList settingsStore;
    public View backgroundView3;
    public float density;
    public Bitmap cachedBitmap;
    public boolean animateHeroIn;
    public FrameLayout blurContainer;
    public long animStartTime;
    public int dividerCount;
    public List items;
    public Bitmap blurredBitmap;
    public LinearLayout bottomPanel;
    /**
     * -1 means no index has been chosen yet.
     */
    public int currentIndex = -1;
    public int focusIndex = -1;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SmoothScrollFrameCallback frameCallback = new SmoothScrollFrameCallback(this);
    public long animDuration = 240L;
    public PathInterpolator interpolator = MainActivity.STANDARD_INTERPOLATOR;
    public final ProcessKillRunnable pageController = new ProcessKillRunnable(0);
    public final MainActivityTask dismissHandler = new MainActivityTask(this, 17);
    /**
     * A single worker thread runs background jobs one at a time, in submission order.
     */
    public final ExecutorService backgroundExecutor3 = Executors.newSingleThreadExecutor();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean isPaused = false;
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    /**
     * Listeners are held weakly and drop out once nothing else references them.
     */
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public int tileMode = 1;

    public final void handleAction(int action, String key) {
        // Loaded for every action, including those that return early. Index is -1 when the key is
        // not in the layout.
        ArrayList tiles = ControlCenterTiles.loadTileLayout(this);
        int index = ControlCenterTiles.indexOfTile(key, tiles);

        // Remember the tile that the next edit command applies to.
        if (action == 9) {
            currentTitle = key;
            return;
        }
        // Return focus to the remembered tile, or leave add mode.
        if (action == 6) {
            String returnKey = lastFocusKey;
            if (returnKey != null) {
                // Clear the key before restoring focus, so a second action 6 leaves add mode.
                lastFocusKey = null;
                restoreFocus(returnKey);
            } else {
                addTileEnabled = false;
                restoreFocus(null);
            }
            return;
        }
        // Switch between the two tile modes.
        if (action == 12 || action == 13) {
            tileMode = action == 13 ? 2 : 1;
            lastFocusKey = null;
            currentSetting = null;
            String focusKey = currentTitle;
            mainHandler.post(new ActionRunnable3(this, focusKey, 4));
            return;
        }

        if (action == 15) {
            // The first press only arms the reset; a second press restores the default layout.
            if (resetArmed) {
                resetArmed = false;
                String defaultLayout = ControlCenterTiles.DEFAULT_LAYOUT;
                SharedPreferences prefs = getSharedPreferences("cc_layout", 0);
                // apply() writes to disk asynchronously, but the in-memory preferences change at
                // once.
                prefs.edit().putString("tiles", defaultLayout).apply();
                lastFocusKey = null;
                currentSetting = null;
                tileMode = 1;
                Toast.makeText(this, "Control Center is back to the default tiles", Toast.LENGTH_SHORT).show();
                RevealListener revealListener = new RevealListener(this, 5);
                mainHandler.post(revealListener);
                return;
            }
            resetArmed = true;
            Toast.makeText(this, "Press Reset again to restore the default tiles", Toast.LENGTH_SHORT).show();
            RevealListener disarmTask = new RevealListener(this, 6);
            mainHandler.postDelayed(disarmTask, 4000L);
            return;
        }
        if (action == 14) {
            // Tapping the open setting closes it, any other opens it.
            String openKey = key.equals(currentSetting) ? null : key;
            currentSetting = openKey;
            ActionRunnable3 actionRunnable = new ActionRunnable3(this, key, 5);
            mainHandler.post(actionRunnable);
            return;
        }

        if (action == 10 || action == 11) {
            // Action 10 remembers the key for a later return with action 6; action 11 forgets it.
            lastFocusKey = action == 10 ? key : null;
            ActionRunnable3 actionRunnable = new ActionRunnable3(this, key, 6);
            mainHandler.post(actionRunnable);
            return;
        }
        // Resize or remove the remembered tile.
        if (action == 7 || action == 8) {
            String selectedKey = currentTitle;
            if (selectedKey == null) {
                Toast.makeText(this, "Select a tile first", Toast.LENGTH_SHORT).show();
                return;
            }
            // Action 7 maps to resize (3) and 8 to remove (4), applied to the remembered tile
            // rather than the passed key. The recursive call reloads the layout itself.
            handleAction(action == 7 ? 3 : 4, selectedKey);
            return;
        }
        switch (action) {
            case 0 -> {
                addTileEnabled = true;
                tileMode = 1;
                currentSetting = null;
            }
            case 1 -> {
                // The first tile cannot move up, and an unknown key (-1) is ignored.
                if (index > 0) {
                    Collections.swap(tiles, index, index - 1);
                    ControlCenterTiles.saveTileLayout(this, tiles);
                }
            }
            case 2 -> {
                // The last tile cannot move down.
                if (index >= 0 && index < tiles.size() - 1) {
                    Collections.swap(tiles, index, index + 1);
                    ControlCenterTiles.saveTileLayout(this, tiles);
                }
            }
            case 3 -> {
                if (index >= 0) {
                    ((CountedKey) tiles.get(index)).count = (((CountedKey) tiles.get(index)).count + 1) % 3;
                    ControlCenterTiles.saveTileLayout(this, tiles);
                }
            }
            case 4 -> {
                // The last tile can never be removed.
                if (index < 0 || tiles.size() <= 1) {
                    Toast.makeText(this, "Control Center needs at least one tile", Toast.LENGTH_SHORT).show();
                } else {
                    tiles.remove(index);
                    ControlCenterTiles.saveTileLayout(this, tiles);
                    currentSetting = null;
                    // Clamp so that removing the last tile moves focus to the new last tile. With
                    // 4 tiles and index 3, the size drops to 3 and index becomes min(3, 2) = 2.
                    // The key is replaced so the post at the end focuses that neighbour.
                    index = Math.min(index, tiles.size() - 1);
                    key = ((CountedKey) tiles.get(index)).key;
                }
            }
            case 5 -> {
                requestRefresh("add");
                return;
            }
        }

        // Actions 0 to 4, and any unlisted action, end here. Case 5 returns before reaching it.
        mainHandler.post(new ActionRunnable3(this, key, 7));
    }

    public final void scrollByPages(int pages, boolean resetTimer) {
        // With fewer than two items there is nothing to page to, and this also guards the modulo
        // below against zero.
        if (items == null || items.size() < 2) {
            return;
        }
        // Remove the pending tick before reposting, so only one auto-scroll is queued and it fires
        // 5 s after this scroll.
        if (resetTimer && isPaused) {
            uiHandler.removeCallbacks(autoScrollRunnable);
            uiHandler.postDelayed(autoScrollRunnable, 5000L);
        }

        dismissSidePanel();

        // Adding items.size() keeps the sum non-negative when pages is negative, because Java's %
        // keeps the sign of the dividend. With 5 items, page 0 and pages -1 this gives (0 - 1 + 5)
        // % 5 = 4. This only holds while pages is not below -items.size().
        int targetPage = (currentPage + pages + items.size()) % items.size();
        selectIndex(targetPage, pages);
    }

    public final void refreshTiles() {
        // The key is read before the reload so focus can be restored to the same item afterwards.
        final String focusKey = currentBssid;
        tileAdapter.reloadApps();
        // Restore focus once the adapter has reloaded.
        recyclerView.post(new ActionRunnable3(this, focusKey, 2));
    }

    public final void clearSelection() {
        if (selectedView == null) {
            return;
        }
        // The wobble animator is kept in the view's tag. It is cancelled and the rotation reset so
        // the view does not stay tilted.
        Object tag = selectedView.getTag(R.id.selected);
        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
        }
        selectedView.setRotation(0);
        selectedView.setTag(R.id.selected, null);
        selectedView = null;
    }

    @Override
    public final void onItemClick(View view, int position) {
        selectedIndex = position;
        refreshHomeWidgets();
        String item;
        // An out-of-range position leaves the key null.
        if (position >= 0 && position < tileAdapter.entries.size()) {
            item = ((HomeItem) tileAdapter.entries.get(position)).getKey();
        } else {
            item = null;
        }
        currentBssid = item;
        if (pendingTitle != null) {
            if (pendingTitle.equals(item)) {
                startFocusWobble(view);
            } else {
                clearSelection();
            }
        }

        // Only scroll when the list is not already offset vertically.
        if (recyclerView.getTranslationY() == 0) {

            if (glassView != null && glassView.getVisibility() != View.GONE) {
                glassView.setVisibility(View.GONE);
            }
            View child = (View) view.getParent();

            if (position < gridColumns) {
                // Top row: scroll the row up to just below the list's top padding.
                final int rawDeltaY = child.getTop() - (int) (density * 6.0f) - recyclerView.getPaddingTop();
                // A move of more than 1.3 row heights counts as heavy. With a 200 px row, anything
                // over 260 px gets 340 ms and the ease-out curve.
                final boolean isHeavyDelta = Math.abs(rawDeltaY) > child.getHeight() * 1.3f;
                animDuration = isHeavyDelta ? 340 : 240;
                interpolator = (animDuration > 240) ? easeOutInterpolator : STANDARD_INTERPOLATOR;

                // Moves of one pixel or less are skipped.
                if (Math.abs(rawDeltaY) > 1) {
                    recyclerView.l0();
                    // Stop the frame-driven blur pass before the new scroll and reset its state,
                    // so the lower-row branch can start it again.
                    isBlurred = false;
                    blurProgress = 0;
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                    recyclerView.h0(0, rawDeltaY, interpolator, (int) animDuration, false);
                }
                applyRowSelection(position);

                setStatusBarVisible(true, true);
            } else {
                // Lower rows: move the row's top to 30% of the screen height.
                int lineY = Math.round(getResources().getDisplayMetrics().heightPixels * 0.30f);
                int rawDeltaY = child.getTop() - lineY;
                final boolean isHeavyDelta = Math.abs(rawDeltaY) > child.getHeight() * 1.3f;
                animDuration = isHeavyDelta ? 340 : 240;
                interpolator = (animDuration > 240) ? easeOutInterpolator : STANDARD_INTERPOLATOR;

                updateFullHint(true);

                if (!animateHeroIn) {
                    // Fade the background in if it is still hidden.
                    if (blurContainer.getAlpha() == 0 && tileAdapter.entries.size() > 0) {
                        if (cachedBitmap == null) {
                            Bitmap bitmap = null;
                            Bitmap wallpaper = loadWallpaperBitmap();
                            if (wallpaper != null) {
                                bitmap = wallpaper;
                            } else {
                                Bitmap current = WallpaperHelper.currentBitmap;
                                // In "wallpaper" mode with no wallpaper loaded, the bitmap stays
                                // null.
                                if (!"wallpaper".equals(AppearancePrefs.getBackgroundMode(this))) {
                                    bitmap = tileAdapter.getBackgroundBitmap();
                                }
                            }
                            crossfadeBackground(bitmap, 0);
                        }
                        currentIndex = 0;
                        // Running fades are cancelled first so they cannot keep overriding the new
                        // alpha.
                        backgroundView3.animate().cancel();
                        blurContainer.animate().cancel();
                        backgroundView3.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
                        // Reset any earlier slide offset before fading in.
                        blurContainer.setTranslationY(0);
                        blurContainer.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
                        animatePanelZoom(true);
                    }
                } else {
                    animateHeroIn = false;
                    boolean isBlockRowOpen = bottomPanel.getVisibility() == View.VISIBLE ||
                            bottomBar2.getVisibility() == View.VISIBLE;
                    // With no overlay showing, open panels fade and slide up 24 dp; otherwise they
                    // are hidden directly.
                    if (!isOverlayVisible() && isBlockRowOpen) {

                        float moveUp = -24 * density;
                        focusIndex = -1;
                        bottomPanel.animate().cancel();
                        bottomPanel.animate().alpha(0).translationY(moveUp)
                                .setDuration(animDuration).setInterpolator(interpolator)
                                .withEndAction(new ActivityUiTask(this, 18)).start();

                        bottomBar2.animate().cancel();
                        bottomBar2.animate().alpha(0).translationY(moveUp)
                                .setDuration(animDuration).setInterpolator(interpolator)
                                .withEndAction(new ActivityUiTask(this, 19)).start();

                    } else {
                        hidePanels();
                    }
                    // Drop pending dismiss and page tasks so they do not fire after the panels
                    // have closed.
                    mainHandler.removeCallbacks(dismissHandler);
                    mainHandler.removeCallbacks(pageController);


                    backgroundView3.animate().cancel(); blurContainer.animate().cancel();
                    backgroundView3.animate().alpha(1).setDuration(animDuration).setInterpolator(interpolator).start();
                    animatePanelZoom(true);

                    setStatusBarVisible(false, true);
                }
                setStatusBarVisible(false, true);

                if (Math.abs(rawDeltaY) > 1) {
                    recyclerView.l0();
                    // Holds the raw scroll delta in pixels.
                    dimAmount = rawDeltaY;
                    // The frame callback is posted only once while isBlurred stays true. Its
                    // timing and progress restart from zero each time it is posted.
                    if (!isBlurred) {
                        isBlurred = true;

                            frameStartNanos = 0;
                            frameProgress = 0;
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                    }
                }
            }
        }
    }



}
