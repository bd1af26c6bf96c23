/*
 * Connects the search dialog to the panel. Submitted text runs the panel's search, and populate
 * adds one row per stored result.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class SettingsSearchListener implements Callback, OnSelectionListener {

    public final SettingsPanel page;

    public SettingsSearchListener(SettingsPanel page) { this.page = page; }

    @Override public void onSelected(String paragraph) { page.search(paragraph); }

    // ▸ Adds a row for each matching setting.
    @Override public void populate(final SettingsPanel panel) {
        for (SearchEntry r : (ArrayList<SearchEntry>) page.searchResults) {
            // Each row pairs the result's label with the label of the sidebar entry at the
            // result's index.
            String label = ((Command) page.sidebarItems.get(r.index)).label;
            View item = page.addItemView(0, r.label, label, false);
            // Choosing a row runs a DispatchTask with mode 3 for that result.
            page.addFullWidthOrRow(item, item, new DispatchTask(page, r, 3));
        }
    }
}
