package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Focus style of a Control Center edit button: focused it turns white with dark text; otherwise
 * it goes back to its resting fill, brighter while its mode is armed, with white text.
 */
public final class ChipFocusListener implements View.OnFocusChangeListener {
    public final GradientDrawable background;
    public final boolean armed;
    public final TextView label;

    public ChipFocusListener(GradientDrawable background, boolean armed, TextView label) {
        this.background = background;
        this.armed = armed;
        this.label = label;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        background.setColor(hasFocus ? 0xFFFFFFFF : (armed ? 0x88FFFFFF : 0x33FFFFFF));
        label.setTextColor(hasFocus ? 0xFF1C1C1E : 0xFFFFFFFF);
    }
}
