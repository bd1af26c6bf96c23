/*
 * Plain mutable holder for per-item state; index starts at -1.
 */
package unnamed;

public final class ItemState {
    public int count;
    public long timestamp;
    public int index = -1;
    public boolean enabled;
    public String key;
    public int version;
}
