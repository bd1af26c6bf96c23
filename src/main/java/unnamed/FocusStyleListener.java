/*
 * Focus listener for one settings row. Each call recomputes every style from hasFocus and the
 * current theme and stores nothing, so the same instance handles both gaining and losing focus.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;

// Restyles a settings row when it gains or loses focus: elevation, background,
// title and subtitle colours, scale, and (without an overlay) highlight and border colours.
public final class FocusStyleListener implements View.OnFocusChangeListener {
	public final SettingsPanel menu;
	public final LinearLayout row;
	public final GradientDrawable focusBackground;
	public final TextView titleView;
	public final TextView subtitleView;
	/**
	 * Only checked for null: when it is non-null, the highlight and border drawables are left
	 * unchanged.
	 */
	public final IndexedFloats overlay;
	public final GradientDrawable highlight;
	public final GradientDrawable border;

	public FocusStyleListener(SettingsPanel menu, LinearLayout row, GradientDrawable focusBackground, TextView titleView, TextView subtitleView, IndexedFloats overlay, GradientDrawable highlight, GradientDrawable border) {
		this.menu = menu;
		this.row = row;
		this.focusBackground = focusBackground;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.overlay = overlay;
		this.highlight = highlight;
		this.border = border;
	}

	@Override
    public final void onFocusChange(View v, boolean hasFocus) {
		// A Z of 10 draws the focused row over its siblings, so its 1.03 scale overlaps them
		// instead of being hidden under them.
		row.setZ(hasFocus ? 10f : 0f);
        MainActivity menuActivity = menu.host;
        int focusColor = hasFocus ? -218103809 : 352321535;
        // Both the focused and unfocused constants go through resolveColor, so the background
        // follows the theme in both states.
        focusBackground.setColor(ThemeUtils.resolveColor(menuActivity, focusColor));
        if (titleView != null) {
            // A focused title uses one fixed color whatever the theme; an unfocused one follows
            // ThemeUtils.textColor.
            titleView.setTextColor(hasFocus ? -15658732 : ThemeUtils.textColor(menuActivity));
        }
        if (subtitleView != null) {
            // An unfocused subtitle uses the theme text color at alpha 153 of 255, about 60
            // percent.
            subtitleView.setTextColor(hasFocus ? -1726934764 : ThemeUtils.textColorWithAlpha(menuActivity, 153));
        }
        MainActivity.applyScaleToChildren(v, hasFocus ? 1.03f : 1.0f);
        if (overlay == null) {
            int highlightColor = hasFocus ? 855638016 : ThemeUtils.resolveColor(menuActivity, 1090519039);
            highlight.setColor(highlightColor);
            // The first constant is used when the row is focused or the theme is dark; only an
            // unfocused row in light theme gets the other value.
            int borderColor = (hasFocus || ThemeUtils.isDark(menuActivity)) ? -14935010 : -1;
            border.setColor(borderColor);
        }
    }
}
