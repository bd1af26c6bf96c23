package unnamed;

import android.content.Intent;
import android.media.tv.TvContract;

import com.elsano.tvos.MainActivity;

/**
 * Runnable that acts on the activity with one string, picked by kind: a shelf subtitle, a tile or
 * folder key, a TV input id, a settings action, a message or a launcher action.
 */
public final class ActionRunnable3 implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String key;

    public ActionRunnable3(MainActivity activity, String key, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String key = this.key;
        switch (this.kind) {
            case 1:
                // Prefetches a shelf's first artwork; ChannelLogoTask caches it under the subtitle
                // unless the thumbnail cache already has it.
                ImageUtils.preloadImages(activity, WatchNextManager.imageUrlVariants(key), BannerUtils.clampWidth(activity.rootLayout.getWidth()), new ChannelLogoTask(activity, key, 1));
                return;
            case 2: {
                // After a reload, focus returns to the tile with the same key, if it is still there.
                int index = key == null ? -1 : activity.tileAdapter.indexOfPackage(key);
                if (index >= 0) {
                    activity.focusRow(index);
                }
                return;
            }
            case 3: {
                // A row of the Control Center's "Add a Tile" page: the tile joins the end of the
                // layout as a round tile, and the grid comes back with focus on it.
                java.util.ArrayList tiles = ControlCenterTiles.loadTileLayout(activity);
                if (ControlCenterTiles.indexOfTile(key, tiles) < 0) {
                    tiles.add(new CountedKey(key, 0));
                    ControlCenterTiles.saveTileLayout(activity, tiles);
                }
                activity.exitCompact();
                activity.focusControlCenterTile(key);
                return;
            }
            case 4:
            case 5:
            case 6:
            case 7:
                // The Control Center grid is rebound and focus goes to the tile with this key.
                activity.focusControlCenterTile(key);
                return;
            case 8:
                // Switches the TV to the input through its passthrough channel.
                activity.launchIntent(new Intent(Intent.ACTION_VIEW, TvContract.buildChannelUriForPassthroughInput(key)));
                return;
            case 9:
                // The key is a settings action, opened once the panel has gone.
                activity.launchIntent(new Intent(key));
                return;
            case 10:
                // A restore reports null on success: the activity restarts on the restored settings.
                if (key == null) {
                    activity.recreate();
                } else {
                    activity.showToast(key);
                }
                return;
            case 11:
                activity.confirmDeleteFolder(key, new ActionRunnable3(activity, key, 12));
                return;
            case 12:
                // The folder goes; its apps return to the grid.
                LauncherUtils.unpinItem(activity, key);
                activity.refreshTiles();
                return;
            case 13:
                activity.showToast(key);
                return;
            case 14:
                // A system setting (key is the value written) has been stored: the open settings
                // page is rebuilt so its row shows the new value.
                if (activity.activePanel != null) {
                    activity.activePanel.refreshLevel();
                }
                return;
            default:
                // Launcher actions from an intent or from the pending queue.
                activity.handleAction(key);
                return;
        }
    }
}
