/*
 * Watches a SettingsPanel's view group and, each time a child is added while the panel needs
 * groups and is not animating, posts the panel's reopenAction on its item list. Removing the
 * pending callback first collapses several additions made before it runs into a single run.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final SettingsPanel owner;

    public ChildChangeListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        SettingsPanel sp = owner;
        if (sp.groupsNeeded && !sp.animating) {
            View list = sp.itemList;
            ActionRunnable reopen = sp.reopenAction;
            list.removeCallbacks(reopen);
            list.post(reopen);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}
