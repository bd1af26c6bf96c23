/*
 * Pairs a float array, stored without copying, with an int index.
 */
package unnamed;

public final class IndexedFloats {
    public final int index;
    public final float[] values;

    public IndexedFloats(float[] values, int index) {
        this.index = index;
        this.values = values;
    }
}
