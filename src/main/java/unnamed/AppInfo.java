/*
 * Mutable holder pairing a label, a package name and an icon bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public final class AppInfo {
    public String label;
    public String packageName;
    public Bitmap icon;
}
