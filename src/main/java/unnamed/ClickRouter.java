/*
 * Routes a click to one of two deferred actions chosen by mType, handing each to
 * AppListAdapter.animatePress to run.
 */
package unnamed;

import android.view.View;

// Click listener that plays the press animation before running the item's action.
public final class ClickRouter implements View.OnClickListener {
    /**
     * 0 runs Callback2 with code 3; any other value runs ActionTask with code 2 and the clicked
     * view.
     */
    public final int mType;

    public final AppListAdapter adapter;

    public final HomeItem item;

    public ClickRouter(AppListAdapter appListAdapter, HomeItem homeItem, int type) {
        this.mType = type;
        this.adapter = appListAdapter;
        this.item = homeItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mType) {
            case 0: {
                AppListAdapter appListAdapter = this.adapter;
                // getClass() throws NullPointerException when adapter is null, because the static
                // animatePress call would not touch it.
                appListAdapter.getClass();
                AppListAdapter.animatePress(view, new Callback2(appListAdapter, this.item, 3));
                return;
            }
            default: {
                AppListAdapter appListAdapter = this.adapter;
                appListAdapter.getClass();
                AppListAdapter.animatePress(view, new ActionTask(appListAdapter, this.item, view, 2));
                return;
            }
        }
    }
}
