/*
 * Recolors a settings row to reflect a mute state delivered as a Boolean. The title, the subtitle
 * and each direct ImageView child tagged "mute" switch between fixed colors when muted and theme
 * colors from the panel's activity otherwise.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;

import java.util.function.Consumer;

public final class MuteStateConsumer implements Consumer {

    @Override
    public final void accept(Object isMuted) {
        SettingsPanel settingsPanel = this.host;
        TextView title = this.titleView;
        TextView subtitle = this.subtitleView;
        View container = this.container;
        // A null value throws NullPointerException when unboxed in the conditions below; title or
        // subtitle views that are null are left alone.
        Boolean muted = (Boolean) isMuted;
        MainActivity activity = settingsPanel.host;

        if (title != null) {
            title.setTextColor(muted ? -15658732 : ThemeUtils.textColor(activity));
        }

        if (subtitle != null) {
            subtitle.setTextColor(muted ? -1726934764 : ThemeUtils.textColorWithAlpha(activity, 153));
        }

        // Only direct children of a LinearLayout container are scanned, so a tagged icon nested
        // deeper, or inside another layout type, keeps its tint.
        if (container instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) container).getChildCount(); i++) {
                View child = ((LinearLayout) container).getChildAt(i);
                if ((child instanceof ImageView) && "mute".equals(child.getTag())) {
                    ((ImageView) child).setImageTintList(ColorStateList.valueOf(muted ? -15658732 : ThemeUtils.resolveColor(activity, -855638017)));
                }
            }
        }
    }

    public final SettingsPanel host;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View container;

    public MuteStateConsumer(SettingsPanel settingsPanel, TextView titleView, TextView subtitleView, View view) {
        this.host = settingsPanel;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = view;
    }
}
