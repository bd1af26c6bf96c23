/*
 * Joins a collection into text with optional brackets, and turns a list into a set that keeps
 * first-seen order, using a shared empty set for zero elements and a singleton for one. Any
 * throwable raised while joining is rethrown unchecked through a generic cast.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionHelpers extends CollectionsBase {
    public static String joinToString(Collection collection, String str, ElementTransform transform, int i) {
        try {
            // Bit 2 of i drops the opening bracket and bit 4 drops the closing one; with i = 6 and
            // separator ", ", the elements a and b give "a, b".
            String prefix = (i & 2) != 0 ? "" : "[";
            String postfix = (i & 4) != 0 ? "" : "]";
            // Bit 32 discards the transform, so each element is appended as given.
            if ((i & 32) != 0) {
                transform = null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append((CharSequence) prefix);
            Iterator it = collection.iterator();
            int i2 = 0;
            while (it.hasNext()) {
                Object next = it.next();
                i2++;
                // The separator goes only before the second and later elements; an empty
                // collection yields just prefix and postfix, such as "[]".
                if (i2 > 1) {
                    sb.append((CharSequence) str);
                }
                KtSupport.appendElement(sb, next, transform);
            }
            sb.append((CharSequence) postfix);
            String sb2 = sb.toString();
            KtSupport.checkNotNullValue(sb2, "toString(...)");
            return sb2;
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    public static Set toSet(List list) {
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                // The capacity comes from scaleEstimate of the size; adding in list order keeps
                // the first occurrence of each duplicate.
                LinkedHashSet linkedHashSet = new LinkedHashSet(LauncherUtils.scaleEstimate(list.size()));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    linkedHashSet.add(it.next());
                }
                return linkedHashSet;
            }
            Set singleton = Collections.singleton(list.get(0));
            KtSupport.checkNotNullValue(singleton, "singleton(...)");
            return singleton;
        }
        return EmptyElementSet.INSTANCE;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw.
        throw (T) e;
    }
}
