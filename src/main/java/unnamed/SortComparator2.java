/*
 * Comparator with four orderings chosen by kind, each casting the context object to what it needs.
 * Kind 0 uses an AppListAdapter for home items, kinds 1 and 2 use a ControlCenterOverlay or
 * MainActivity for TV inputs, and other kinds use a HashSet of lowercase titles for media.
 */
package unnamed;

import android.media.tv.TvInputInfo;

import com.elsano.tvos.MainActivity;

import java.util.Comparator;
import java.util.HashSet;

public final class SortComparator2 implements Comparator {
    public final int kind;
    public final Object context;

    public SortComparator2(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final int compare(Object o, Object o2) {
        int compare;
        Object obj = this.context;
        switch (this.kind) {
            case 0:
                HomeItem item1 = (HomeItem) o;
                HomeItem item2 = (HomeItem) o2;
                AppListAdapter adapter = (AppListAdapter) obj;
                adapter.getClass();
                // Folders never take a position; other items are looked up by package name in the
                // adapter's userFolders list.
                int indexOf = item1.isFolder() ? -1 : adapter.userFolders.indexOf(item1.packageName);
                int indexOf2 = item2.isFolder() ? -1 : adapter.userFolders.indexOf(item2.packageName);
                // Items found in userFolders sort first by their index there, and the rest follow
                // by key, ignoring case; for example, indices 2 and 0 put the second item first.
                if (indexOf < 0 && indexOf2 < 0) {
                    compare = item1.key.compareToIgnoreCase(item2.key);
                } else if (indexOf < 0) {
                    compare = 1;
                } else if (indexOf2 < 0) {
                    compare = -1;
                } else {
                    compare = Integer.compare(indexOf, indexOf2);
                }
                return compare;
            case 1:
                TvInputInfo tvInputInfo = (TvInputInfo) o;
                TvInputInfo tvInputInfo2 = (TvInputInfo) o2;
                ControlCenterOverlay overlay = (ControlCenterOverlay) obj;
                overlay.getClass();
                // Type 1007 is TvInputInfo.TYPE_HDMI. HDMI inputs sort before all others, and
                // inputs on the same side are ordered by a label loaded with the overlay's themed
                // context.
                boolean z2 = tvInputInfo.getType() == 1007;
                if ((tvInputInfo2.getType() == 1007) == z2) {
                    return String.valueOf(tvInputInfo.loadLabel(overlay.themedContext)).compareToIgnoreCase(String.valueOf(tvInputInfo2.loadLabel(overlay.themedContext)));
                }
                if (!z2) {
                    return 1;
                }
                return -1;
            case 2:
                TvInputInfo tvInputInfo3 = (TvInputInfo) o;
                TvInputInfo tvInputInfo4 = (TvInputInfo) o2;
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.getClass();
                // Same rule as kind 1, but labels are loaded with the activity as context.
                boolean z3 = tvInputInfo3.getType() == 1007;
                if ((tvInputInfo4.getType() == 1007) == z3) {
                    return String.valueOf(tvInputInfo3.loadLabel(mainActivity)).compareToIgnoreCase(String.valueOf(tvInputInfo4.loadLabel(mainActivity)));
                }
                if (!z3) {
                    return 1;
                }
                return -1;
            default:
                Media applicationMedia = (Media) o;
                Media applicationMedia2 = (Media) o2;
                // Titles are lowercased before lookup, so the set must hold lowercase strings.
                // Media not in the set sort ahead of media that are, since false orders before
                // true.
                return Boolean.compare(((HashSet) obj).contains(String.valueOf(applicationMedia.title).toLowerCase()), ((HashSet) obj).contains(String.valueOf(applicationMedia2.title).toLowerCase()));
        }
    }
}
