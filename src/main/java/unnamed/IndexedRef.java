package unnamed;

/**
 * Immutable pairing of a RecentAppsView2 with an index.
 */
public final class IndexedRef {
    public final int index;
    public final RecentAppsView2 view;

    public IndexedRef(RecentAppsView2 recentAppsView, int i) {
        this.index = i;
        this.view = recentAppsView;
    }
}
