/*
 * Holds two untyped slots whose contents depend on type. Type 7 pairs a SimpleArrayMap from view
 * holders to pooled nodes carrying flags 4 and 8, which are PRE and POST snapshots, with a sorted
 * long-keyed map of holders. Type 4 starts empty, and ensureCapacity then grows an int array
 * filled with -1. Types 0 and 5 only keep their two constructor arguments, and every other type
 * gets two SparseIntArrays. put, setPostInfo, removeFlags, clearFlagPending and remove2 use the
 * type-7 layout, ensureCapacity and clear2 use the int array, and clearValues uses the
 * SparseIntArray.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The meaning of store and state depends on type. Each method casts them to the objects that one
 * constructor puts there, so calling a method meant for another type throws ClassCastException.
 * Library parts that need non-public library internals are left out: types 1 and 3 (kotlin's
 * delimited-range and regex-match sequences), type 6 (RecyclerView's view bounds check) and the
 * full-span item shifts of StaggeredGridLayoutManager's span lookup.
 */
public final class SparseMapHolder implements ItemSource {
    public final int type;
    public Object store;
    public Object state;

    /**
     * The counter resets on reaching columns, so for a columns value of 1 or more only complete
     * groups are counted and the result equals itemCount / columns. For example, 7 items in 3
     * columns give 2.
     */
    public static int countGroups(int itemCount, int columns) {
        int groups = 0, count = 0;
        for (int i = 0; i < itemCount; i++) {
            count++;
            if (count == columns) { groups++; count = 0; }
            else if (count > columns) { groups++; count = 1; }
        }
        if (count + 1 > columns) groups++;
        return groups;
    }

    public final void put(long key, RecyclerView.ViewHolder holder) {
        SparseLongObjectMap map = (SparseLongObjectMap) state;
        // Binary search runs over the first size keys only. A hit replaces the holder in place,
        // and a miss yields the insertion point as ~index.
        int index = Arrays.binarySearch(map.keys, 0, map.size, key);
        if (index >= 0) {
            map.values[index] = holder;
            return;
        }
        index = ~index;
        // A tombstone left by remove2 at the insertion point is reused, so nothing has to shift.
        if (index < map.size && map.values[index] == SparseLongObjectMap.DELETED) {
            map.keys[index] = key;
            map.values[index] = holder;
            return;
        }
        int currentSize = map.size;
        // When the map is full and holds tombstones, gc compacts it first. The index must then be
        // searched again because compaction moves entries.
        if (map.needsGc && currentSize >= map.keys.length) {
            map.gc();
            index = ~Arrays.binarySearch(map.keys, 0, map.size, key);
            currentSize = map.size;
        }
        if (currentSize >= map.keys.length) {
            // Growth example: the initial 14 slots filling up give (14 + 1) × 8 = 120, which
            // rounds up to 244 (2^8 − 12), so the map grows to 244 / 8 = 30 slots.
            int neededSize = (currentSize + 1) * 8;
            // Round up to the next allocation size of the form 2^n - 12 bytes
            for (int exp = 4; exp < 32; exp++) {
                int candidate = (1 << exp) - 12;
                if (neededSize <= candidate) {
                    neededSize = candidate;
                    break;
                }
            }
            neededSize /= 8;
            long[] newKeys = new long[neededSize];
            Object[] newValues = new Object[neededSize];
            System.arraycopy(map.keys, 0, newKeys, 0, map.keys.length);
            System.arraycopy(map.values, 0, newValues, 0, map.values.length);
            map.keys = newKeys;
            map.values = newValues;
        }
        // The entries from index to size are shifted right by one to open the slot, which keeps
        // the keys sorted for the binary search.
        int tail = map.size - index;
        if (tail != 0) {
            System.arraycopy(map.keys, index, map.keys, index + 1, tail);
            System.arraycopy(map.values, index, map.values, index + 1, map.size - index);
        }
        map.keys[index] = key;
        map.values[index] = holder;
        map.size++;
    }

    public final void setPostInfo(RecyclerView.ViewHolder holder, BoundsSnapshot bounds) {
        SimpleArrayMap nodeMap = (SimpleArrayMap) this.store;
        // An existing node is reused, or a pooled one is obtained and registered for this holder.
        // Its POST snapshot is set and flag 8 marks it as present.
        PooledNode node = (PooledNode) nodeMap.get(holder);
        if (node == null) {
            node = PooledNode.obtain();
            nodeMap.put(holder, node);
        }
        node.second = bounds;
        node.flags |= 8;
    }

    /**
     * Marks every slot unset with -1 and drops state.
     */
    public final void clear2() {
        int[] arr = (int[]) this.store;
        if (arr != null) {
            Arrays.fill(arr, -1);
        }
        this.state = null;
    }

    /**
     * The first call allocates max(required, 10) + 1 slots so that index required is valid. Later
     * calls double the length until it exceeds required, for example 11 becomes 22 and then 44 for
     * a required of 30. Old values are kept and new slots are set to -1.
     */
    public final void ensureCapacity(int required) {
        int[] arr = (int[]) this.store;
        if (arr == null) {
            arr = new int[Math.max(required, 10) + 1];
            this.store = arr;
            Arrays.fill(arr, -1);
            return;
        }
        int oldLen = arr.length;
        if (required >= oldLen) {
            int newLen = oldLen;
            while (newLen <= required) {
                newLen *= 2;
            }
            int[] newArr = new int[newLen];
            System.arraycopy(arr, 0, newArr, 0, arr.length);
            this.store = newArr;
            Arrays.fill(newArr, arr.length, newArr.length, -1);
        }
    }

    /**
     * Only store is cleared, and state is left as it is.
     */
    public final void clearValues() {
        ((SparseIntArray) this.store).clear();
    }

    @Override
    public final Iterator iterator() {
        switch (type) {
            default: return new MappingIterator(this);
        }
    }

    public final BoundsSnapshot removeFlags(RecyclerView.ViewHolder holder, int flagMask) {
        SimpleArrayMap nodeMap = (SimpleArrayMap) this.store;
        int index = nodeMap.indexOfKey(holder);
        if (index < 0) return null;
        PooledNode node = (PooledNode) nodeMap.valueAt(index);
        // An unknown holder or an unset flag returns null without throwing. Mask 4 returns the PRE
        // snapshot and mask 8 the POST one.
        if (node == null || (node.flags & flagMask) == 0) return null;
        node.flags &= ~flagMask;
        BoundsSnapshot result;
        if (flagMask == 4) {
            result = node.first;
        } else {
            if (flagMask != 8) throw new IllegalArgumentException("Must provide flag PRE or POST");
            result = node.second;
        }
        // Once neither flag 4 nor flag 8 remains, the node leaves the map and goes back to the
        // pool with its fields cleared, so a pooled node holds no holder data.
        if ((node.flags & 12) == 0) {
            nodeMap.removeAt(index);
            node.flags = 0;
            node.first = null;
            node.second = null;
            PooledNode.pool.release(node);
        }
        return result;
    }

    public final void clearFlagPending(RecyclerView.ViewHolder holder) {
        SimpleArrayMap nodeMap = (SimpleArrayMap) this.store;
        PooledNode node = (PooledNode) nodeMap.get(holder);
        if (node == null) return;
        // Clears only bit 1, and the node stays in the map.
        node.flags &= ~1;
    }

    public final void remove2(RecyclerView.ViewHolder holder) {
        SparseLongObjectMap map = (SparseLongObjectMap) this.state;
        if (map.needsGc) map.gc();
        // Scans from the end for the first entry holding this exact holder and turns it into a
        // tombstone instead of shifting the arrays. The tombstones are compacted later by gc.
        for (int i = map.size - 1; i >= 0; i--) {
            if (map.needsGc) map.gc();
            if (holder == map.values[i] && map.values[i] != SparseLongObjectMap.DELETED) {
                map.values[i] = SparseLongObjectMap.DELETED;
                map.needsGc = true;
                break;
            }
        }
        SimpleArrayMap nodeMap = (SimpleArrayMap) this.store;
        // The holder's node is also removed and returned to the pool, cleared.
        PooledNode node = (PooledNode) nodeMap.remove(holder);
        if (node != null) {
            node.flags = 0;
            node.first = null;
            node.second = null;
            PooledNode.pool.release(node);
        }
    }

    /**
     * Type 0 simply keeps the file and the source string.
     */
    public SparseMapHolder(File input, String source) {
        this.type = 0;
        this.store = input;
        this.state = source;
    }

    public SparseMapHolder(int type) {
        this.type = type;
        switch (type) {
            case 4:
                return;
            case 7:
                this.store = new SimpleArrayMap();
                SparseLongObjectMap map = new SparseLongObjectMap();
                map.needsGc = false;
                int neededSize = 4;
                // Finds the smallest 2^n − 12 of at least 80, which is 116, so the map starts with
                // 116 / 8 = 14 slots. Type 4 leaves both slots null.
                while (neededSize < 32 && 80 > (1 << neededSize) - 12) {
                    neededSize++;
                }
                neededSize = ((1 << neededSize) - 12) / 8;
                map.keys = new long[neededSize];
                map.values = new Object[neededSize];
                map.size = 0;
                this.state = map;
                return;
            default:
                this.store = new SparseIntArray();
                this.state = new SparseIntArray();
                return;
        }
    }

    /**
     * Type 5 keeps the source and the transform.
     */
    public SparseMapHolder(ItemSource source, Transform function) {
        this.type = 5;
        this.store = source;
        this.state = function;
    }
}
