/*
 * A fixed string key paired with a count that can be changed.
 */
package unnamed;

public final class CountedKey {
    public final String key;
    public int count;

    public CountedKey(String str, int i) {
        this.key = str;
        this.count = i;
    }
}
