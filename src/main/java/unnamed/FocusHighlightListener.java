/*
 * Animates a view's focus change and recolours its stroke drawable. Gaining focus scales the view
 * to 1.15 with the overshoot interpolator and sets a theme-dependent stroke colour. Losing focus
 * scales it back to 1.0 with the press interpolator.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.elsano.tvos.MainActivity;

public final class FocusHighlightListener implements View.OnFocusChangeListener {

    public final SettingsPanel owner;
    public final GradientDrawable stroke;
    public final int strokeWidth;
    /**
     * Chooses the unfocused stroke colour: a light- or dark-theme variant when true, one fixed
     * colour otherwise.
     */
    public final boolean dimmed;

    public FocusHighlightListener(SettingsPanel owner, GradientDrawable stroke, int strokeWidth, boolean dimmed) {
        this.owner = owner;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
        this.dimmed = dimmed;
    }

    @Override
    public void onFocusChange(View v, boolean has) {
        SettingsPanel owner = this.owner;
        float f = has ? 1.15f : 1.0f;
        v.animate().scaleX(f).scaleY(f)
                .setDuration(200L)
                .setInterpolator(has ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator)
                .start();
        MainActivity activity = owner.host;
        int strokeColor;
        if (has) {
            strokeColor = !ThemeUtils.isDark(activity) ? -16087809 : -1;
        } else {
            strokeColor = dimmed ? (!ThemeUtils.isDark(activity) ? -1291156225 : -1275068417) : 16777215;
        }
        stroke.setStroke(this.strokeWidth, strokeColor);
    }
}
