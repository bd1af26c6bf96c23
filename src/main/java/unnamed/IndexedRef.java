package unnamed;

/**
 * Immutable pairing of a RecentAppsStrip with an index.
 */
public final class IndexedRef {
    public final int index;
    public final RecentAppsStrip view;

    public IndexedRef(RecentAppsStrip recentAppsView, int i) {
        this.index = i;
        this.view = recentAppsView;
    }
}
