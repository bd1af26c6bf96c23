/*
 * Restyles a list item when its focus changes, in one of two variants chosen by which constructor
 * built it. Variant 0 serves a settings panel: it resolves background and text colours against the
 * panel's activity through ThemeUtils, raises the view's Z, and scales its children through
 * MainActivity. Variant 1 uses fixed colours, also recolours an extra accent TextView, and
 * animates the view's own scale over 160 ms. Both variants share the same focused colours for
 * background, title and subtitle.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class FocusStyler implements View.OnFocusChangeListener {
    /**
     * Set to 0 by the SettingsPanel constructor and 1 by the accent constructor. Any value other
     * than 0 runs the default branch.
     */
    public final int type;
    public final GradientDrawable background;
    public final TextView title;
    public final TextView subtitle;
    /**
     * Holds a SettingsPanel when type is 0 and a TextView when type is 1. onFocusChange casts it
     * to match, so the two must stay paired.
     */
    public final Object host;

    public FocusStyler(SettingsPanel settingsPanel, GradientDrawable background, TextView title, TextView subtitle) {
        type = 0;
        host = settingsPanel;
        this.background = background;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float focusedScale = 1.03f;
        Object host = this.host;
        // The colour constants here are ARGB ints written in decimal. The focused values are
        // shared by both branches.
        int focusedSubtitleColor = -1726934764;
        TextView subtitle = this.subtitle;
        TextView title = this.title;
        int focusedTitleColor = -15658732;
        GradientDrawable background = this.background;
        int focusedBackgroundColor = -218103809;
        switch (this.type) {
            case 0:
                // Colours are resolved against the panel's host activity, so this variant follows
                // the activity's theme.
                MainActivity mainActivity = ((SettingsPanel) host).host;
                background.setColor(ThemeUtils.resolveColor(mainActivity, !hasFocus ? 352321535 : focusedBackgroundColor));
                // Unfocused text colours come from ThemeUtils. The subtitle gets the theme text
                // colour with alpha 153.
                title.setTextColor(!hasFocus ? ThemeUtils.textColor(mainActivity) : focusedTitleColor);
                // This branch has no null check, so the settings-panel variant needs a non-null
                // subtitle.
                subtitle.setTextColor(!hasFocus ? ThemeUtils.textColorWithAlpha(mainActivity, 153) : focusedSubtitleColor);
                // A higher Z draws the focused item above its siblings while it is scaled up. Z
                // drops back to 0 on blur.
                view.setZ(hasFocus ? 10.0f : 0.0f);
                // Scaling is applied through the children rather than a view animation, so it
                // takes effect at once.
                MainActivity.applyScaleToChildren(view, !hasFocus ? 1.0f : focusedScale);
                return;
            default:
                int flags = SetupActivity.NO_FLAGS;
                background.setColor(!hasFocus ? 654311423 : focusedBackgroundColor);
                title.setTextColor(!hasFocus ? -1 : focusedTitleColor);
                // Only this variant allows a missing subtitle.
                if (subtitle != null) {
                    subtitle.setTextColor(!hasFocus ? -1711276033 : focusedSubtitleColor);
                }
                int accentColor = hasFocus ? -14770616 : -13577896;
                ((TextView) host).setTextColor(accentColor);
                // X and Y both end at 1.03 when focused and 1.0 otherwise. The two expressions are
                // written with opposite conditions.
                view.animate().scaleX(hasFocus ? 1.03f : 1.0f).scaleY(!hasFocus ? 1.0f : focusedScale).setDuration(160L).start();
                return;
        }
    }

    public FocusStyler(GradientDrawable background, TextView title, TextView subtitle, TextView accent) {
        this.type = 1;
        this.background = background;
        this.title = title;
        this.subtitle = subtitle;
        this.host = accent;
    }
}
