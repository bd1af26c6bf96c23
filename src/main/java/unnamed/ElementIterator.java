/*
 * Iterator over one view of a MapCollections owner, where kind tells elementAt which part of each
 * entry to return. The size is copied at creation. remove deletes the entry last returned through
 * removeAt, then steps index and size back by one to match.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public int index;
    public final MapCollections owner;
    public boolean canRemove;
    public final int kind;
    public int size;

    public ElementIterator(MapCollections collections, int i) {
        this.owner = collections;
        this.canRemove = false;
        this.kind = i;
        this.size = collections.owner.size;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            Object localObject = this.owner.elementAt(this.index, this.kind);
            this.index++;
            this.canRemove = true;
            return localObject;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        // Only one remove is allowed per next; a second call throws IllegalStateException.
        if (this.canRemove) {
            this.index--;
            this.size--;
            this.canRemove = false;
            this.owner.removeAt(this.index);
            return;
        }
        throw new IllegalStateException();
    }
}
