/*
 * Holds one shared LruMap built with arguments 16, 0.75f and true.
 */
package unnamed;

public abstract class CacheDefaults {

    public static final LruMap DEFAULT_CACHE = new LruMap(16, 0.75f, true);
}
