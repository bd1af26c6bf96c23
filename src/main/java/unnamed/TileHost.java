package unnamed;

import android.view.View;

/**
 * What the Control Center grid (ControlCenterTiles.populateGrid) asks of the screen that shows it:
 * the tile for a key, the edit state, and the focus styling of a tile.
 */
public interface TileHost extends ActionController {
    QueuedAction createItemForKey(String key);

    /** True in edit mode, when the "add" tile is shown. */
    boolean isAddTileEnabled();

    /** 1 = size mode, 2 = remove mode. */
    int getTileMode();

    /** The tile marked in remove mode, or null. */
    String getCurrentSetting();

    void setupTileView(View view, float focusScale);

    void onPanelFocus(View view);
}
