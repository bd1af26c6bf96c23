/*
 * store and misses change meaning with kind. For kind 0, store is an access-ordered LinkedHashMap
 * from String keys to Typeface values, with hits, misses and size for statistics and trimming. For
 * kind 1, store is an int array of (position, distance) pairs, and misses counts the pairs stored.
 * The LRU methods lock on the instance; recordPosition does not.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/* Kind 0 is an LRU typeface cache (max 16 entries); kind 1 collects prefetch positions for a RecyclerView
 * (the pass that fills it from the layout needs RecyclerView internals and is left out). */
public final class TypefaceCache {
    public int hits;
    public final int kind;
    public int misses;
    public Object store;
    public int size;

    public TypefaceCache(int i) {
        this.kind = i;
        switch (i) {
            case 1:
                return;
            default:
                // accessOrder true makes each get move its entry to the end, so the first entry in
                // iteration order is the least recently used.
                this.store = new LinkedHashMap(0, 0.75f, true);
                return;
        }
    }

    private final synchronized String formatStats() {
        int hitRate;
        int hitCount = this.hits;
        int missCount = this.misses;
        int total = hitCount + missCount;
        // Integer percentage rounded down: 3 hits and 1 miss gives 75. With no lookups it gives 0,
        // which avoids dividing by zero.
        hitRate = total != 0 ? (hitCount * 100) / total : 0;
        Locale locale = Locale.US;
        return "LruCache[maxSize=16,hits=" + hitCount + ",misses=" + missCount + ",hitRate=" + hitRate + "%]";
    }

    public final void recordPosition(int position, int distance) {
        if (position < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        }
        if (distance < 0) {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }
        // Pair n occupies slots 2n and 2n+1.
        int index = this.misses * 2;
        int[] positions = (int[]) this.store;
        if (positions == null) {
            // The first array holds two pairs, and its unused slots are -1.
            int[] fresh = new int[4];
            this.store = fresh;
            Arrays.fill(fresh, -1);
        } else if (index >= positions.length) {
            // A full array doubles: with 2 pairs stored in length 4, the next pair gets length 8.
            // Slots added by growth are 0, not -1.
            int[] grown = new int[this.misses * 4];
            this.store = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
        }
        int[] current = (int[]) this.store;
        current[index] = position;
        current[index + 1] = distance;
        this.misses++;
    }

    public final Object get2(String str) {
        Map map;
        if (str == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            map = (LinkedHashMap) this.store;
            Object obj = map.get(str);
            if (obj == null) {
                this.misses++;
                return null;
            }
            this.hits++;
            return obj;
        }
    }

    public final void put2(String key, Typeface newValue) {
        Object previous;
        if (key == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            // size is raised before put and lowered again when the key already existed, so
            // replacing a value keeps the count. Every entry counts as 1.
            this.size++;
            previous = ((LinkedHashMap) this.store).put(key, newValue);
            if (previous != null) {
                this.size--;
            }
        }
        // Trimming runs outside this lock; trimToSize takes the lock for each eviction step.
        trimToSize();
    }

    public final void trimToSize() {
        while (true) {
            synchronized (this) {
                // size must be non-negative and must be 0 whenever the map is empty; otherwise an
                // IllegalStateException is thrown.
                if (this.size >= 0 && (!((LinkedHashMap) this.store).isEmpty() || this.size == 0)) {
                    if (this.size > 16 && !((LinkedHashMap) this.store).isEmpty()) {
                        // Evicts the least recently used entry one at a time until size is at most
                        // 16.
                        Map.Entry mapEntry = (Map.Entry) ((LinkedHashMap) this.store).entrySet().iterator().next();
                        Object key = mapEntry.getKey();
                        mapEntry.getValue();
                        ((LinkedHashMap) this.store).remove(key);
                        this.size--;
                        continue;
                    }
                    break;
                }
                throw new IllegalStateException(TypefaceCache.class.getName() + ".sizeOf() is reporting inconsistent results!");
            }
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0: return formatStats();
            default: return super.toString();
        }
    }
}
