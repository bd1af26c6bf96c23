/*
 * LinkedHashMap capped at 10 entries: once an insert makes 11, the eldest entry is dropped, by
 * access order when the boolean flag is true.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
    public LruMap(int i, float f, boolean z) {
        super(i, f, z);
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        return size() > 10;
    }
}
