/*
 * Handles focus changes on one sidebar tile of a settings panel. On gaining focus it updates the
 * panel's shared selection state: selectedIndex, autoSelected and transitioning all live on the
 * controller and are shared by every tile. On any focus change it restyles the tile's container,
 * text, border, icon and badge, then schedules a follow-up task.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;

public final class FocusedTileHolder implements View.OnFocusChangeListener {
    public final SettingsPanel controller;
    public final int index;
    public final Command item;
    /**
     * When true, the tile always gets the highlight border and title color instead of the
     * selection-based ones.
     */
    public final boolean highlighted;
    public final LinearLayout container;
    public final GradientDrawable background;
    public final TextView title;
    public final TextView subtitle;
    /**
     * Only element 0 of each array is read, and a null element skips that styling step.
     */
    public final GradientDrawable[] borders;
    public final ImageView[] icons;
    public final ImageView[] badges;
    public final RowStyleUpdater focusTask;

    public FocusedTileHolder(
            SettingsPanel controller,
            int index,
            Command item,
            boolean highlighted,
            LinearLayout container,
            GradientDrawable background,
            TextView title,
            TextView subtitle,
            GradientDrawable[] borders,
            ImageView[] icons,
            ImageView[] badges,
            RowStyleUpdater focusTask
    ) {
        this.controller = controller;
        this.index = index;
        this.item = item;
        this.highlighted = highlighted;
        this.container = container;
        this.background = background;
        this.title = title;
        this.subtitle = subtitle;
        this.borders = borders;
        this.icons = icons;
        this.badges = badges;
        this.focusTask = focusTask;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MainActivity activity = controller.host;

        // Selection state is updated before the border is chosen below, so the new selectedIndex
        // and transitioning values decide it.
        if (hasFocus) {
            // Reads the item from controller.sidebarItems at index, not the item field; a rowless item,
            // the current selection or a closing panel leaves selection unchanged.
            if (((Command) controller.sidebarItems.get(index)).row != null && index != controller.selectedIndex && !controller.closing) {
                controller.selectedIndex = index;
                controller.runDeferredActions();
                controller.autoSelected = true;
                // Removing then re-posting restarts the 110 ms delay, so quick focus moves across
                // several tiles run backAction once, after the last move.
                activity.mainHandler.removeCallbacks(controller.backAction);
                activity.mainHandler.postDelayed(controller.backAction, 110L);
            }

            // Focusing a rowless item sets transitioning, which hides the selection border.
            // Deferred actions run again here even when the selection did not change.
            controller.transitioning = item.row == null;
            controller.runDeferredActions();
        }

        // With index 2 selected and not transitioning, tile 2 gets the selection color and tile 3
        // gets 0. A highlighted tile ignores selection.
        int border = highlighted
                ? ThemeUtils.resolveColor(activity, 620756991)
                : (index == controller.selectedIndex && !controller.transitioning
                ? ThemeUtils.resolveColor(activity, 788529151)
                : 0);

        int background = ThemeUtils.resolveColor(activity, -218103809);

        TextView[] children = {title, subtitle};

        // The first pair holds the resting title color, which is the highlight color if
        // highlighted and the theme text color otherwise, followed by the active color.
        int titleColor = highlighted ? ThemeUtils.resolveColor(activity, -1711276033) : ThemeUtils.textColor(activity);
        int activeColor = ThemeUtils.resolveColor(activity, -1711276033);
        int[] colorStates1 = {titleColor, activeColor};

        int[] colorStates2 = {-15658732, -1726934764};

        // The static flag is true only while applyFocusState runs, and finally clears it even if
        // that call throws.
        MainActivity.hasNetwork = true;
        try {
            activity.applyFocusState(
                    1.02f,
                    border,
                    background,
                    this.background,
                    container,
                    hasFocus,
                    colorStates1,
                    colorStates2,
                    children
            );
        } finally {
            MainActivity.hasNetwork = false;
        }

        {
            GradientDrawable drawable = borders[0];
            if (drawable != null) {
                // A 2.5 dp stroke is scaled by density, so a density of 2.0 gives 5 px, and the
                // cast truncates fractions.
                int strokeWidth = (int) (activity.density * 2.5f);
                int strokeColor = hasFocus ? -15658732 : -1;
                drawable.setStroke(strokeWidth, strokeColor);
            }
        }

        {
            ImageView iconView = icons[0];
            if (iconView != null) {
                iconView.setImageTintList(
                        ColorStateList.valueOf(hasFocus ? -15658732 : ThemeUtils.resolveColor(activity, -1711276033))
                );
            }
        }

        // The badge keeps its current tint while it holds focus itself.
        if (badges[0] != null && !badges[0].isFocused()) {
            badges[0].setImageTintList(
                    ColorStateList.valueOf(hasFocus ? -15658732 : ThemeUtils.resolveColor(activity, -1711276033))
            );
        }

        // Posted on both gain and loss without removing earlier posts, so rapid changes can queue
        // several runs.
        container.postDelayed(focusTask, 140L);
    }
}
