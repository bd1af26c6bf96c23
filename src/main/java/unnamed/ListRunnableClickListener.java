/*
 * Click handler for a menu entry that runs the Runnable at a fixed index in a shared list, after
 * hiding the activity's menu overlay.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class ListRunnableClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final ArrayList items;
    public final int index;

    public ListRunnableClickListener(final MainActivity activity, final ArrayList items, final int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        final int visibleCardLimit = MainActivity.gridColumns;
        final MainActivity activity = this.activity;
        // The lookup comes first, so a bad index or a non-Runnable element throws while the
        // overlay is still showing. The action runs only after the overlay is hidden.
        final Runnable runnable = (Runnable)items.get(this.index);
        activity.hideMenuOverlay();
        runnable.run();
    }
}
