/*
 * Window insets that carry a display cutout: the cutout can be consumed or exposed as a
 * CutoutCompat, and equality compares both the insets and the cutout.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutInsets
extends ConsumedWindowInsets {
    public DisplayCutoutInsets(ya compat, WindowInsets windowInsets) {
        super(compat, windowInsets);
    }

    @Override
    public ya consumeDisplayCutout() {
        return ya.a(this.insets.consumeDisplayCutout(), null);
    }

    @Override
    public CutoutCompat getDisplayCutoutCompat() {
        DisplayCutout displayCutout = this.insets.getDisplayCutout();
        // The platform gives null when the window has no cutout, and this method then returns null
        // as well.
        if (displayCutout == null) {
            return null;
        }
        return new CutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof DisplayCutoutInsets)) {
            return false;
        }
        DisplayCutoutInsets other = (DisplayCutoutInsets)object;
        return Objects.equals(this.insets, other.insets) && Objects.equals(this.cutout, other.cutout);
    }

    @Override
    public int hashCode() {
        // Hashing only the insets still keeps the equals contract, because equal objects already
        // have equal insets.
        return insets.hashCode();
    }
}
