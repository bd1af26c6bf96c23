package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class EntryCache {
    public Set keys;
    public SparseArray entries;
    public int size;

    // returns the entry for key i, creating and storing it on first use
    public final ScrollState2 entryAt(int i) {
        SparseArray sparseArray = this.entries;
        ScrollState2 scrollState2 = (ScrollState2) sparseArray.get(i);
        if (scrollState2 == null) {
            scrollState2 = new ScrollState2();
            // Stored so that later calls with the same key return this same instance.
            sparseArray.put(i, scrollState2);
        }
        return scrollState2;
    }
}
