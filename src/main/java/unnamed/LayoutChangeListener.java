/*
 * Layout-change listener whose kind picks one of three reactions on an untyped target. Kind 0
 * notifies a MainActivity. Kind 1 recomputes the app list's top padding and the activity's
 * currentPage2 offset from the new height. Any other kind treats the target as a SettingsPanel and
 * posts an action when the view's size changed.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((MainActivity) target).onLayoutChanged();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                int height = bottom - top;
                // A zero or negative height leaves both padding and offset unchanged.
                if (height <= 0) {
                    return;
                }
                float iconScale = AppListAdapter.computeIconScale(mainActivity);
                int gapIndex = AppearancePrefs.getRowIconsSpan(mainActivity, "row_gap");
                int round = Math.round(AppearancePrefs.TEXT_SIZES[gapIndex] * mainActivity.density);
                // Padding is 76.4% of the height minus the row gap in pixels, floored at 0; e.g.
                // height 1000 with a 40 px gap gives 764 - 40 = 724.
                int topPadding = Math.max(0, Math.round(height * 0.764f) - round);
                // Adds (iconScale * 10 + 2) dp to that padding; iconScale 1.0 at density 2 gives
                // 24 px, so 724 becomes 748.
                mainActivity.currentPage2 = ((int) ((((iconScale * 10.0f) + 2.0f) * mainActivity.density))) + topPadding;
                mainActivity.recyclerView.post(new MainActivityAction(mainActivity, 27));
                // The top padding is set only when it differs, and the other three sides keep
                // their current values.
                if (mainActivity.recyclerView.getPaddingTop() != topPadding) {
                    View paddedView = mainActivity.recyclerView;
                    paddedView.setPadding(paddedView.getPaddingLeft(), topPadding, mainActivity.recyclerView.getPaddingRight(), mainActivity.recyclerView.getPaddingBottom());
                    return;
                }
                return;
            default:
                SettingsPanel settingsPanel = (SettingsPanel) target;
                settingsPanel.getClass();
                // Width and height are compared with the old bounds, so a move that keeps the same
                // size posts nothing.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    view.post(new ActionRunnable(settingsPanel, 3));
                    return;
                }
                return;
        }
    }
}
