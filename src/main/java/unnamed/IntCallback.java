/*
 * Callback interface that hands one selected int value to its implementer.
 */
package unnamed;

public interface IntCallback {
    void onSelected(int value);
}
