package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * How large the display is against a 1080p screen: the longer side in pixels over 1920, so 1.0 at
 * 1080p and 2.0 at 4K. Blur sample counts grow with it (MainActivity.scaledCount).
 */
public abstract class DisplayScale {
    public static float factor() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) / 1920.0f;
    }
}
