/*
 * Runs one of two jobs, chosen by which constructor built it. Mode 0 clears the tile and banner
 * caches and rebuilds bitmaps: first the target banner, then all grid tiles, then folder tiles and
 * all banners. It posts UI steps to the activity's mainHandler along the way. Mode 1 restores
 * focus on the home grid and may schedule a folder to open. The shared fields hold different
 * values in each mode, so the casts in run depend on the constructor used.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class MainLoadTask implements Runnable {
    /**
     * 0 selects the cache-rebuild branch and 1 selects the focus-restore branch.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Holds the dark-mode state at start in mode 0 and the launch-on-resume flag in mode 1.
     */
    public final boolean focusFirst;
    public final int position;
    /**
     * Holds an ArrayList of grid items in mode 0 and a package name String in mode 1.
     */
    public final Serializable items;
    /**
     * Holds the folder item list in mode 0 and the key of the folder to open, possibly null, in
     * mode 1.
     */
    public final Serializable folderItems;

    public MainLoadTask(MainActivity activity, int position, ArrayList<HomeItem> gridItems, boolean isDarkAtStart, ArrayList<HomeItem> folderItems) {
        this.mode = 0;
        this.activity = activity;
        this.position = position;
        this.items = gridItems;
        this.focusFirst = isDarkAtStart;
        this.folderItems = folderItems;
    }

    public MainLoadTask(MainActivity activity, String currentPkg, boolean launchOnResume, int initialTargetPosition, String folderKeyToOpen) {
        this.mode = 1;
        this.activity = activity;
        this.items = currentPkg;
        this.focusFirst = launchOnResume;
        this.position = initialTargetPosition;
        this.folderItems = folderKeyToOpen;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ArrayList<HomeItem> gridItems = (ArrayList<HomeItem>) items;
                boolean isDarkAtStart = focusFirst;
                int initialTargetPosition = position;
                ArrayList<HomeItem> folderItems = (ArrayList<HomeItem>) this.folderItems;

                // キャッシュを破棄 (Evict existing caches to force redraw)
                IconPackUtils.tileCache.evictAll();
                File cacheDir = IconPackUtils.tileCacheDir;
                if (cacheDir != null) {
                    // When a tile cache directory exists, its disk work is handed to diskExecutor
                    // so file I/O does not run on this thread.
                    IconPackUtils.diskExecutor.execute(new AnimTask(1, cacheDir));
                }
                BannerUtils.bitmapCache.evictAll();

                // 1. 最初のターゲットのバナーを先に生成 (Banner for the initial target first)
                if (initialTargetPosition >= 0 && initialTargetPosition < gridItems.size()) {
                    HomeItem targetItem = gridItems.get(initialTargetPosition);
                    // Empty cells and folders never get banners.
                    if (!targetItem.isEmptyCell() && !targetItem.isFolder()) {
                        int bgColor = AppListAdapter.dominantColor(targetItem);
                        BannerUtils.createBanner(activity, targetItem, bgColor);
                    }
                }

                // 2. アイコンタイルを先に完了させる (Prioritize loading all icon tiles on start)
                for (HomeItem item : gridItems) {
                    if (!item.isEmptyCell()) {
                        IconPackUtils.getTileBitmap(activity, item);
                    }
                }
                // This is posted only after every non-empty grid tile has been requested, so the
                // posted task runs after the tile work is finished.
                activity.mainHandler.post(new RunnableTask(activity, isDarkAtStart, gridItems, 1));

                // 3. フォルダ内アイテムのタイルをプリキャッシュ (Prefetch folder item tiles while the theme is unchanged)
                for (HomeItem folderItem : folderItems) {
                    // The loop stops as soon as the dark-mode setting no longer matches the value
                    // captured at start, e.g. after a theme toggle mid-load.
                    if (AppearancePrefs.isDarkMode(activity) != isDarkAtStart) break;
                    if (!folderItem.isEmptyCell()) {
                        IconPackUtils.getTileBitmap(activity, folderItem);
                    }
                }

                // 4. 全グリッドアイテムのバナーを生成 (Banners for all grid items while the theme is unchanged)
                for (int i = 0; i < gridItems.size(); i++) {
                    if (AppearancePrefs.isDarkMode(activity) != isDarkAtStart) break;
                    HomeItem item = gridItems.get(i);
                    if (!item.isEmptyCell() && !item.isFolder()) {
                        int bgColor = AppListAdapter.dominantColor(item);
                        BannerUtils.createBanner(activity, item, bgColor);
                    }
                }

                // This is posted even when a theme change ended the loops early, and it carries
                // the dark-mode value captured at start.
                activity.mainHandler.post(new MainActivityActionRunnable(2, activity, isDarkAtStart));
                break;
            }
            case 1: {
                String currentPkg = (String) items;
                boolean launchOnResume = focusFirst;
                int initialTargetPosition = position;
                String folderKeyToOpen = (String) folderItems;
                int targetPos = activity.tileAdapter.indexOfPackage(currentPkg);
                // The saved focused view is reused only if it is still attached. Otherwise focus
                // falls back to the current package's row, or to initialTargetPosition when
                // indexOfPackage returns a negative index.
                if (launchOnResume && activity.focusedView != null && activity.focusedView.isAttachedToWindow()) {
                    activity.focusedView.requestFocus();
                } else {
                    activity.focusRow(targetPos >= 0 ? targetPos : initialTargetPosition);
                    if (folderKeyToOpen != null) {
                        // Folder entries are looked up with the "folder:" prefix added to the key.
                        int folderIndex = activity.tileAdapter.indexOfPackage("folder:".concat(folderKeyToOpen));
                        HomeItem folderItem = activity.tileAdapter.getItem(folderIndex);
                        if (folderItem != null && folderItem.isFolder()) {
                            // The folder opens 120 ms later through the recycler view's message
                            // queue, after focusRow above has run.
                            activity.recyclerView.postDelayed(new AppActionTask(activity, folderItem, 0), 120L);
                        } else {
                            // When no matching folder is found, the static pending action is
                            // cleared.
                            MainActivity.pendingAction = null;
                        }
                    }
                }
                break;
            }
        }
    }
}
