/*
 * Single-method callback that receives a raw HashMap.
 */
package unnamed;

import java.util.HashMap;

public interface HashMapCallback {
    void accept(HashMap hashMap);
}
