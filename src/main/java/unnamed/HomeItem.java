/*
 * One cell of the home grid, in one of three kinds: an app (built with a ComponentName), a folder
 * (built with a list of items) or an empty cell (emptyIndex set to 0 or more). getKey gives each
 * cell an identity string that depends on its kind. An empty cell gives "empty:3" for index 3, a
 * folder gives "folder:" plus its key, and an app gives its component's short flattened name.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class HomeItem {
    public final String key;
    public final ComponentName componentName;
    public final String packageName;
    public final Drawable icon;
    public final Drawable badge;
    public final ArrayList folderItems;
    /**
     * Stays -1 for apps and folders; only a value of 0 or more marks an empty cell.
     */
    public int emptyIndex = -1;
    public int rank;

    public HomeItem(String str, ComponentName componentName, Drawable drawable, Drawable drawable2) {
        this.key = str;
        this.componentName = componentName;
        // Read from the component, so this constructor needs a non-null ComponentName or it throws
        // a NullPointerException.
        this.packageName = componentName.getPackageName();
        this.icon = drawable;
        this.badge = drawable2;
        this.folderItems = null;
    }

    public final boolean isFolder() {
        return this.folderItems != null;
    }

    public final boolean isEmptyCell() {
        return this.emptyIndex >= 0;
    }

    public final String getKey() {
        // The empty-cell check comes first, so a cell with emptyIndex set gets the "empty:" key
        // even if it was built as an app or folder.
        if (isEmptyCell()) {
            return "empty:" + this.emptyIndex;
        }
        if (isFolder()) {
            return "folder:" + this.key;
        }
        // Only app cells get here; folders have a null componentName, which is why isFolder is
        // checked before this line.
        return this.componentName.flattenToShortString();
    }

    /**
     * Folder cell: no component, package, icon or badge, and folderItems is non-null, which is
     * what isFolder tests.
     */
    public HomeItem(String str, ArrayList arrayList) {
        this.key = str;
        this.componentName = null;
        this.packageName = null;
        this.icon = null;
        this.badge = null;
        this.folderItems = arrayList;
    }
}
