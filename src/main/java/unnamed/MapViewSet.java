/*
 * A java.util.Set view over the ObjectArrayMap held by a MapCollections, in one of two modes. Mode
 * 0 is an entry view, where elements are Map.Entry objects, and any other mode is a key view. Both
 * read and write straight through to the owner map, so changes show both ways. The entry view
 * takes additions through addAll but throws on add, every kind of removal and toArray. The key
 * view throws on any addition but supports removal through the owner.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapViewSet implements Set {
    /**
     * 0 selects entry-set behaviour, any other value key-set behaviour.
     */
    public final int mode;
    public final MapCollections map;
    public MapViewSet(MapCollections map, int i) {
        this.mode = i;
        this.map = map;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean add(Object obj) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean addAll(Collection collection) {
        switch (this.mode) {
            case 0:
                MapCollections mapCollections = this.map;
                // Size is taken before the puts, so the result reports whether any new key was
                // added.
                int i = mapCollections.owner.size;
                for (Map.Entry entry : (Collection<Map.Entry>) collection) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    mapCollections.owner.put(key, value);
                }
                // Replacing the value of a key that is already present leaves the size unchanged,
                // so a call that only overwrites values returns false.
                return i != mapCollections.owner.size;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final void clear() {
        switch (this.mode) {
            case 0:
                this.map.owner.clear();
                return;
            default:
                this.map.owner.clear();
                return;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean contains(Object obj) {
        switch (this.mode) {
            case 0:
                boolean z = obj instanceof Map.Entry;
                boolean z2 = false;
                if (z) {
                    Map.Entry entry = (Map.Entry) obj;
                    MapCollections mapCollections = this.map;
                    // An entry is contained only if its key is present and the stored value
                    // (elementAt column 1) matches, with two nulls counting as equal.
                    int indexOf = mapCollections.owner.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object elementAt = mapCollections.elementAt(indexOf, 1);
                        Object value = entry.getValue();
                        if (elementAt == value || (elementAt != null && elementAt.equals(value))) {
                            z2 = true;
                        }
                    }
                }
                return z2;
            default:
                // Key view: membership is just a key lookup in the owner.
                return this.map.owner.indexOf(obj) >= 0;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean containsAll(Collection collection) {
        boolean z;
        switch (this.mode) {
            case 0:
                // Stops at the first element not contained; an empty collection yields true.
                for (Object obj : collection) {
                    if (!contains(obj)) {
                        z = false;
                        return z;
                    }
                }
                z = true;
                return z;
            default:
                ObjectArrayMap objectArrayMap = this.map.owner;
                for (Object obj2 : collection) {
                    if (!objectArrayMap.containsKey(obj2)) {
                        z = false;
                        return z;
                    }
                }
                z = true;
                return z;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean equals(Object obj) {
        switch (this.mode) {
            case 0:
                // Both views use the same set-equality helper, so equality follows Set semantics
                // rather than identity.
                return MapCollections.equalsSet(this, obj);
            default:
                return MapCollections.equalsSet(this, obj);
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final int hashCode() {
        switch (this.mode) {
            case 0:
                MapCollections mapCollections = this.map;
                // Entry hash is the sum over all entries of key hash XOR value hash, with null as
                // 0, matching Map.Entry's rule, so this set hashes the same as any equal entry
                // set.
                int i = mapCollections.owner.size - 1;
                int i2 = 0;
                while (i >= 0) {
                    Object elementAt = mapCollections.elementAt(i, 0);
                    Object elementAt2 = mapCollections.elementAt(i, 1);
                    i2 += (elementAt == null ? 0 : elementAt.hashCode()) ^ (elementAt2 == null ? 0 : elementAt2.hashCode());
                    i--;
                }
                return i2;
            default:
                MapCollections mapCollections2 = this.map;
                int i3 = mapCollections2.owner.size - 1;
                int i4 = 0;
                while (i3 >= 0) {
                    Object elementAt3 = mapCollections2.elementAt(i3, 0);
                    // Key view hash is the sum of key hashes, with null as 0, as a Set's hashCode
                    // requires.
                    i4 += elementAt3 == null ? 0 : elementAt3.hashCode();
                    i3--;
                }
                return i4;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean isEmpty() {
        switch (this.mode) {
            case 0:
                return this.map.owner.size == 0;
            default:
                return this.map.owner.size == 0;
        }
    }

    @Override // java.util.Set, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                // Entry view iterates entries; the key view uses an element iterator over column 0
                // (keys).
                return new EntryIterator(this.map);
            default:
                return new ElementIterator(this.map, 0);
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean remove(Object obj) {
        int indexOf;
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                MapCollections mapCollections = this.map;
                // Removes by index through MapCollections so the owner's arrays are updated
                // directly; returns false if the key is absent.
                indexOf = mapCollections.owner.indexOf(obj);
                if (indexOf >= 0) {
                    mapCollections.removeAt(indexOf);
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean removeAll(Collection collection) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                ObjectArrayMap objectArrayMap = this.map.owner;
                // Compares the size before and after, so the result is true if at least one listed
                // key was actually removed.
                int size = objectArrayMap.size();
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    objectArrayMap.remove(it.next());
                }
                if (size != objectArrayMap.size()) {
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean retainAll(Collection collection) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                ArrayMap arrayMap = this.map.owner;
                int size = arrayMap.size();
                // Walks the owner's key set with its own iterator and removes through it, dropping
                // every key the collection doesn't contain.
                Iterator it = arrayMap.keySet().iterator();
                while (it.hasNext()) {
                    if (!collection.contains(it.next())) {
                        it.remove();
                    }
                }
                if (size != arrayMap.size()) {
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final int size() {
        switch (this.mode) {
            case 0:
                return this.map.owner.size;
            default:
                return this.map.owner.size;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                MapCollections mapCollections = this.map;
                int i = mapCollections.owner.size;
                // Copies keys in storage order into a fresh array sized to the current map.
                Object[] objArr = new Object[i];
                for (int i2 = 0; i2 < i; i2++) {
                    objArr[i2] = mapCollections.elementAt(i2, 0);
                }
                return objArr;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                // Delegates to MapCollections with column 0, so the typed array is filled with
                // keys.
                return this.map.toArray(objArr, 0);
        }
    }
}
