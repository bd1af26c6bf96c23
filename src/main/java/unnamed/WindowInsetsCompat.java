/*
 * Base insets wrapper holding one WindowInsetsCompat2 delegate. Most accessors return fixed
 * defaults (not round, not consumed, no cutout, EdgeInsets.DEFAULT), and the setters do nothing,
 * so subclasses override only what they support. When the class loads, the static block picks one
 * of three implementations by SDK level (30 and up, 29, older) and runs a chain of accessor calls
 * on it. Equality and hashing read the same five accessors, so they stay consistent in subclasses
 * that override them.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class WindowInsetsCompat {
    public static final int NONE;

    public final WindowInsetsCompat2 impl;

    static {
        NONE = 0;
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 30 ? new ShelfSuggestionsExtra() : sdk >= 29 ? new WindowInsetsBuilderImpl() : new LegacyWindowInsetsImpl())
                .getSystemInsets().impl.getImpl().impl.getSystemInsets().impl.getStableInsets();
    }

    /**
     * The delegate is stored as given; getImpl, getStableInsets and getSystemInsets all return
     * this same object.
     */
    public WindowInsetsCompat(WindowInsetsCompat2 impl2None) {
        this.impl = impl2None ;
    }

    public WindowInsetsCompat2 getImpl() {
        return this.impl;
    }

    public boolean isRound() {
        return false;
    }

    public EdgeInsets getInsetsIgnoringVisibility() {
        return EdgeInsets.DEFAULT;
    }

    public EdgeInsets getMandatoryInsets() {
        return EdgeInsets.DEFAULT;
    }

    public WindowInsetsCompat2 getStableInsets() {
        return this.impl;
    }

    public WindowInsetsCompat2 getSystemInsets() {
        return this.impl;
    }

    public CutoutCompat getDisplayCutout() {
        return null;
    }

    public boolean isConsumed() {
        return false;
    }

    public void setInsets(EdgeInsets v8) {
    }

    public void setTypes(EdgeInsets[] paddings) {
    }

    public void setImpl(WindowInsetsCompat2 blankInstance) {
    }

    public void setupView(View view) {
    }

    /**
     * Two base instances always compare equal, since each compared accessor returns the same
     * constant or null; impl itself is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WindowInsetsCompat)) return false;
        WindowInsetsCompat that = (WindowInsetsCompat) obj;
        return this.isConsumed() == that.isConsumed()
                && this.isRound() == that.isRound()
                && Objects.equals(this.getInsetsIgnoringVisibility(), that.getInsetsIgnoringVisibility())
                && Objects.equals(this.getMandatoryInsets(), that.getMandatoryInsets())
                && Objects.equals(this.getDisplayCutout(), that.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                this.isConsumed(),
                this.isRound(),
                this.getInsetsIgnoringVisibility(),
                this.getMandatoryInsets(),
                this.getDisplayCutout());
    }
}
