/*
 * Supplies an untyped Iterator; implementers decide what items it yields.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSource {
    Iterator iterator();
}
