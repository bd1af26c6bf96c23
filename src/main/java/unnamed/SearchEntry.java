package unnamed;

/**
 * One hit of the settings search: a row title (or a page name), the sidebar index of the page
 * that holds it, and the row's position in that page, which is focused when the hit is opened.
 */
public final class SearchEntry {
    public final String label;
    public final int index;
    public final int groupIndex;

    public SearchEntry(String label, int index, int groupIndex) {
        this.label = label;
        this.index = index;
        this.groupIndex = groupIndex;
    }
}
