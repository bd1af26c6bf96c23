/*
 * Focus listener for a settings row that hands all of its visual work to the panel host's
 * applyFocusState, passing the row's background, accent color, title and subtitle.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public final class FocusColorListener implements View.OnFocusChangeListener
{
    public final SettingsPanel holder;
    public final GradientDrawable background;
    public final int color;
    public final TextView titleView;
    public final TextView subtitleView;

    public FocusColorListener(final SettingsPanel holder, final GradientDrawable background, final int color, final TextView titleView, final TextView subtitleView) {
        this.holder = holder;
        this.background = background;
        this.color = color;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final void onFocusChange(final View view, final boolean focused) {
        // The first color array is resolved from the host on every focus change, so it reflects
        // the host's state at that moment. The second array is fixed and does not depend on the
        // host.
        this.holder.host.applyFocusState(1.025f, this.color, ThemeUtils.resolveColor(this.holder.host, -218103809), this.background, view, focused, new int[] { ThemeUtils.textColor(this.holder.host), ThemeUtils.resolveColor(this.holder.host, -1711276033) }, new int[] { -15658732, -1726934764 }, new TextView[] { this.titleView, this.subtitleView });
    }
}
