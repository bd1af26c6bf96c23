/*
 * Runs one deferred step of a settings panel, chosen by the action number, against the panel and
 * its host activity. The steps are: refresh, regroup cards, hide the home backdrop, close, scroll
 * to the end, fade back in after a close, open search, hide the bottom bar, focus the selection,
 * clear the dim flag, or open the selected sidebar entry. The runnable can run after the panel's
 * state has changed. So most steps first check closing, restoring or activePanel. Case 5 chains
 * into case 2 through its animation end action.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class ActionRunnable implements Runnable {

    public final int action; public final SettingsPanel page;

    public ActionRunnable(SettingsPanel page, int action) { this.action = action; this.page = page; }

    @Override public final void run() {
        final SettingsPanel p = page;
        switch (action) {
            case 0: {
                p.refreshLevel();
                break;
            }
            case 1: {
                // The animating flag keeps a second regroup from starting while one is running.
                // The finally block clears the flag even if regroupCards throws.
                if (!p.groupsNeeded || p.animating) break;
                p.animating = true;
                try {
                    // Children are walked from the end, so removing one does not shift the indices
                    // still to be visited.
                    for (int i = p.itemList.getChildCount() - 1; i >= 0; i--) {
                        if ("div".equals(p.itemList.getChildAt(i).getTag())) p.itemList.removeViewAt(i);
                    }
                    p.regroupCards();
                } finally {
                    p.animating = false;
                }
                break;
            }
            case 2: {
                if (p.closing) break;
                final MainActivity a = p.host;
                // This runs only in sidebar style and only when the activity has a blurTarget.
                // hideHomeOnOpen records that the backdrop views were hidden.
                if (AppearancePrefs.isSidebarStyle(a) && a.blurTarget != null) {
                    // ▸ Sidebar mode: hide the home wallpaper behind the panel.
                    p.hideHomeOnOpen = true;
                    a.blurTarget.setVisibility(View.INVISIBLE);
                    if (a.backdropImage != null) a.backdropImage.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 3: {
                p.close(p.openAction);
                break;
            }
            case 4: {
                View child = p.scrollView.getChildAt(0);
                if (child == null) break;
                // bottom is the largest useful scroll offset. Content 1200 px tall in an 800 px
                // view gives 400. Shorter content gives 0. If the view is already at or past that
                // offset, nothing scrolls.
                int bottom = Math.max(0, child.getHeight() - p.scrollView.getHeight());
                if (bottom <= p.scrollView.getScrollY()) break;
                p.scrollView.smoothScrollTo(0, bottom);
                break;
            }
            case 5: {
                // restoring is set and is not cleared here. This makes a second call a no-op.
                if (p.restoring || p.closing || p.rootLayout == null) break;
                p.restoring = true;
                p.openAction = null;
                p.rootLayout.animate().cancel();
                p.rootLayout.animate().alpha(1f).translationX(0)
                        .setDuration(AppearancePrefs.isSidebarStyle(p.host) ? 150 : 240)
                        .setInterpolator(AppListAdapter.sPressInterpolator)
                        .withEndAction(new ActionRunnable(p, 2)).start();
                break;
            }
            case 6: {
                // The dialog opens prefilled with the current query, and the listener passes the
                // submitted text to the panel's search.
                String initial = p.searchQuery; SettingsSearchListener l = new SettingsSearchListener(p);
                p.host.showTextInputDialog("Search settings", initial, "Type a setting", l);
                break;
            }
            case 7: {
                // Only hide the bar if we're still the active panel
                if (p.host.activePanel != p) break;
                p.host.bottomBar3.setVisibility(android.view.View.GONE);
                if (p.host.dimView != null) p.host.dimView.setAlpha(1f);
                break;
            }
            case 8: {
                p.focusSelected();
                break;
            }
            case 9: {
                p.host.isDimmed = false;
                break;
            }
            case 10: {
                // The cast selects the close overload that takes an ActionRunnable, and passes
                // null to it.
                p.close((ActionRunnable) null);
                break;
            }
            default: {
                if (p.closing) break;
                int i2 = p.selectedIndex;
                // An index out of range, or an entry whose row is null, ends the action without
                // any change.
                if (i2 < 0 || i2 >= p.sidebarItems.size() || ((Command) p.sidebarItems.get(i2)).row == null) break;
                Command item = (Command) p.sidebarItems.get(i2);
                // The back stack restarts with a single Row for the chosen entry. Content is then
                // rebuilt from 0, and autoSelected marks that the choice was made here.
                p.backStack.clear();
                p.backStack.add(new Row(item.id, item.label, item.row));
                p.autoSelected = true;
                p.rebuildContent(0);
                break;
            }
        }
    }
}
