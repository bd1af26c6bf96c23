/*
 * Runs one action on a home-screen item, chosen by mode, as a Runnable that menus or dialogs can
 * hold and run later. Several modes change stored launcher state through LauncherUtils,
 * CustomBanners or shared preferences and then call refreshTiles, adding refreshDrawer when the
 * content frame is visible. Other modes hand off to the activity: launching the app, opening the
 * details or uninstall screens, or showing rename and confirm dialogs whose follow-up is an
 * ActivityHolder or another AppActionTask.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class AppActionTask implements Runnable {

    /**
     * 0 launch, 1 delete custom banner, 2 app details, 3 hide, 4 uninstall, 5 rename, 6 confirm
     * folder delete, 7 unfavourite, 8 favourite, 9 remove from folders, 10 rename dialog with
     * empty starting text; any other value unpins by key.
     */
    public final int mode;
    public final MainActivity activity;
    public final HomeItem info;

    public AppActionTask(MainActivity activity, HomeItem info, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        HomeItem info = this.info;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.launchApp(info, false);
                return;
            }
            case 1: {
                // After the banner file is deleted, the in-memory tile cache is evicted. When a
                // tile cache directory exists, an AnimTask in mode 1 for it is queued on the disk
                // executor, and refreshTiles then redraws.
                CustomBanners.getBannerFile(activity, info.packageName).delete();
                IconPackUtils.tileCache.evictAll();
                File cacheDir = IconPackUtils.tileCacheDir;
                if (cacheDir != null) {
                    IconPackUtils.diskExecutor.execute(new AnimTask(1, cacheDir));
                }
                activity.refreshTiles();
                return;
            }
            case 2: {
                activity.launchIntent(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + info.packageName)));
                return;
            }
            case 3: {
                // The package joins the hidden set stored under pkgs in the hidden_apps prefs, and
                // is also removed from favourites.
                HashSet hidden = LauncherUtils.getHiddenApps(activity);
                String packageName = info.packageName;
                hidden.add(packageName);
                activity.getSharedPreferences("hidden_apps", 0).edit().putStringSet("pkgs", hidden).apply();
                LauncherUtils.removeFavourite(activity, packageName);
                if (activity.contentFrame.getVisibility() == View.VISIBLE) {
                    activity.refreshDrawer();
                }
                // The toast names the item by its key, not its package.
                Toast.makeText(activity, activity.getString(R.string.app_hidden, info.key), 1).show();
                activity.refreshTiles();
                return;
            }
            case 4: {
                activity.launchIntent(new Intent("android.intent.action.DELETE", Uri.parse("package:" + info.packageName)));
                return;
            }
            case 5: {
                activity.showRenameDialog(info.key, new ActivityHolder(activity, info, 0));
                return;
            }
            case 6: {
                // Deletion runs only through the confirmation's callback, which is this task in
                // mode 11 and so falls through to the default unpin branch.
                activity.confirmDeleteFolder(info.key, new AppActionTask(activity, info, 11));
                return;
            }
            case 7: {
                LauncherUtils.removeFavourite(activity, info.packageName);
                activity.refreshTiles();
                return;
            }
            case 8: {
                // A false return is reported as the favourites list being full, with 30 in the
                // message; nothing is refreshed in that case.
                if (!LauncherUtils.addFavourite(activity, info.packageName)) {
                    Toast.makeText(activity, activity.getString(R.string.favourites_full, 30), 1).show();
                } else {
                    if (activity.contentFrame.getVisibility() == View.VISIBLE) {
                        activity.refreshDrawer();
                    }
                    activity.refreshTiles();
                }
                return;
            }
            case 9: {
                LinkedHashMap folders = LauncherUtils.loadFolders(activity);
                // The package is removed from every folder's list; a list without it is left
                // unchanged.
                for (List apps : (Collection<List>) folders.values()) {
                    apps.remove(info.packageName);
                }
                // Drop folders that became empty.
                Iterator iterator = folders.values().iterator();
                // Removal goes through the iterator so the map can shrink during the loop without
                // a ConcurrentModificationException. For example, a folder holding only this
                // package is dropped entirely before saveFolders.
                while (iterator.hasNext()) {
                    if (((List) iterator.next()).isEmpty()) {
                        iterator.remove();
                    }
                }
                LauncherUtils.saveFolders(activity, folders);
                if (activity.contentFrame.getVisibility() == View.VISIBLE) {
                    activity.refreshDrawer();
                }
                activity.refreshTiles();
                return;
            }
            case 10: {
                activity.showRenameDialog("", new ActivityHolder(activity, info, 1));
                return;
            }
            default: {
                // Handles mode 11 from the folder-delete confirmation and any other unlisted mode;
                // the item is unpinned by its key.
                LauncherUtils.unpinItem(activity, info.key);
                activity.refreshTiles();
                return;
            }
        }
    }
}
