/*
 * Recolours one settings row to match its focus and selection state. Background, title and
 * subtitle colours change only when no ValueAnimator tagged glide_anim is running on the row,
 * while the stroke in strokes[0] is updated on every run. Focus wins over selection, then comes
 * the owner's selected index while the owner is not transitioning; otherwise the background colour
 * is 0.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class RowStyleUpdater implements Runnable {

    public final SettingsPanel owner;
    public final LinearLayout row;
    public final GradientDrawable background;
    public final boolean selected;
    public final int index;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Only element 0 is read, and it may be null, in which case no stroke is set.
     */
    public final GradientDrawable[] strokes;

    public RowStyleUpdater(SettingsPanel owner, LinearLayout row, GradientDrawable background, boolean selected, int index, TextView titleView, TextView subtitleView, GradientDrawable[] strokes) {
        this.owner = owner;
        this.row = row;
        this.background = background;
        this.selected = selected;
        this.index = index;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.strokes = strokes;
    }

    @Override
    public void run() {
        SettingsPanel owner = this.owner;
        LinearLayout row = this.row;
        boolean focused = row.isFocused();
        Object animator = row.getTag(R.id.glide_anim);
        MainActivity activity = owner.host;
        // Leave the colours alone while a glide animation is running on the row.
        if (!(animator instanceof ValueAnimator) || !((ValueAnimator) animator).isRunning()) {
            boolean selected = this.selected;
            int color;
            if (focused) {
                color = ThemeUtils.resolveColor(activity, -218103809);
            } else if (selected) {
                color = ThemeUtils.resolveColor(activity, 620756991);
            } else if (index == owner.selectedIndex && !owner.transitioning) {
                color = ThemeUtils.resolveColor(activity, 788529151);
            } else {
                color = 0;
            }
            background.setColor(color);
            // Focused rows use fixed text colours. Unfocused rows take theme text colours, with
            // alpha 153 for a selected row's title and for every unfocused subtitle.
            titleView.setTextColor(focused ? -15658732 : selected ? ThemeUtils.textColorWithAlpha(activity, 153) : ThemeUtils.textColor(activity));
            subtitleView.setTextColor(focused ? -1726934764 : ThemeUtils.textColorWithAlpha(activity, 153));
        }
        GradientDrawable stroke = strokes[0];
        if (stroke != null) {
            // Stroke width scales with density: at density 3.0, 2.5 × 3.0 gives 7.5, which the int
            // cast truncates to 7 px.
            int width = (int) (activity.density * 2.5f);
            int strokeColor = !focused ? -1 : -15658732;
            stroke.setStroke(width, strokeColor);
        }
    }
}
