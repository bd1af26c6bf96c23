/*
 * Makes a SparseMapHolder usable in for-each loops; each iterator() call creates a new
 * ReverseIterator over it.
 */
package unnamed;

import java.util.Iterator;

public final class ItemIterable implements Iterable {
    public final SparseMapHolder source;
    public ItemIterable(SparseMapHolder source) { this.source = source; }

    @Override public final Iterator iterator() {
        return new ReverseIterator(source);
    }
}
