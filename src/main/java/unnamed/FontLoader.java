package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the bundled fonts (res/font).
 */
public abstract class FontLoader {

    /** The font with this resource id, or null when it cannot be loaded. */
    public static Typeface getFont(Context context, int id) {
        try {
            return context.getResources().getFont(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
