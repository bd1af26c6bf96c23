/*
 * Plain mutable holder for an item's launch and display data, with no logic of its own.
 */
package unnamed;

import android.content.Intent;

public final class LauncherItem {
    public boolean hidden;
    public String iconKey;
    public Media media;
    public String title;
    public String subtitle;
    public String className;
    public Intent intent;
    public String packageName;
    public String label;
    public String iconPath;
    public float scale;
}
