/*
 * Comparator whose kind selects one of two orderings. Kind 0 ranks home items by their position in
 * an order list. Any other kind partitions launcher items by whether the activity finds their
 * title in that list.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;

public final class RankComparator implements Comparator {
    public final int kind;
    public final ArrayList order;

    public RankComparator(ArrayList arrayList, int i) {
        this.kind = i;
        this.order = arrayList;
    }

    @Override
    public final int compare(Object o, Object o2) {
        int compare;
        switch (this.kind) {
            case 0:
                HomeItem item1 = (HomeItem) o;
                HomeItem item2 = (HomeItem) o2;
                int iIndexOf = this.order.indexOf(item1.getKey());
                int iIndexOf2 = this.order.indexOf(item2.getKey());
                // Listed keys sort first by list position, and unlisted ones follow,
                // case-insensitively by key; for example, order [b, a] gives b, a, then an
                // unlisted c.
                if (iIndexOf >= 0 && iIndexOf2 >= 0) {
                    compare = Integer.compare(iIndexOf, iIndexOf2);
                } else if (iIndexOf >= 0) {
                    compare = -1;
                } else if (iIndexOf2 >= 0) {
                    compare = 1;
                } else {
                    compare = item1.key.compareToIgnoreCase(item2.key);
                }
                return compare;
            default:
                LauncherItem launcherItem1 = (LauncherItem) o;
                LauncherItem launcherItem2 = (LauncherItem) o2;
                // Boolean.compare orders false before true, so items not found in the list sort
                // ahead of found ones.
                return Boolean.compare(MainActivity.containsTitle(this.order, launcherItem1), MainActivity.containsTitle(this.order, launcherItem2));
        }
    }
}
