/*
 * Callback that receives a single String result through onResult.
 */
package unnamed;

public interface StringCallback {
    void onResult(String result);
}
