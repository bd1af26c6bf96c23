/*
 * Declares the callbacks home-grid items use to report launches, taps, long presses, clicks and
 * selection moves, and to query paging and search state.
 */
package unnamed;

import android.view.View;

/** Interface for item click/focus callbacks. */
public interface ItemListener {
    void moveSelection(int rowDelta, int columnDelta);

    void onAppLaunch(HomeItem item, View view);

    void onTileLongPress(HomeItem item, View view);

    void onTileTap(HomeItem item);

    void onItemClick(View itemView, int position);

    boolean isInLastPage(int colIndex);

    boolean handleDpadMove(int rowDelta, int columnDelta);

    int getPageOffset();

    boolean isSearchClear();
}
