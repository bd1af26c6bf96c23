package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.function.Consumer;

/**
 * Focus styling of a card inside a grouped block. The card's earlier listener runs first; then a
 * focused card gets rounded corners of its own (at least 13 dp) and dark text, and an unfocused
 * one goes back to the corners of its place in the group. The padding is put back each time, so
 * the row content stays where the group styling left it.
 */
public final class FocusPaddingListener implements View.OnFocusChangeListener {
    public final SettingsPanel panel;
    public final View.OnFocusChangeListener previous;
    public final GradientDrawable background;
    public final float[] groupRadii;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;
    public final Consumer textStyle;

    public FocusPaddingListener(SettingsPanel panel, View.OnFocusChangeListener previous, GradientDrawable background, float[] groupRadii, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Consumer textStyle) {
        this.panel = panel;
        this.previous = previous;
        this.background = background;
        this.groupRadii = groupRadii;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.textStyle = textStyle;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.previous != null) {
            this.previous.onFocusChange(view, hasFocus);
        }
        if (hasFocus) {
            float min = 13.0f * this.panel.host.density;
            float[] radii = new float[this.groupRadii.length];
            for (int i = 0; i < radii.length; i++) {
                radii[i] = Math.max(this.groupRadii[i], min);
            }
            this.background.setCornerRadii(radii);
        } else {
            this.background.setCornerRadii(this.groupRadii);
        }
        view.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        this.textStyle.accept(Boolean.valueOf(hasFocus));
    }
}
