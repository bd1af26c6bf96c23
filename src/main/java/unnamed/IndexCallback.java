/*
 * A callback that receives a single int index.
 */
package unnamed;

public interface IndexCallback {
    void onIndex(int index);
}
