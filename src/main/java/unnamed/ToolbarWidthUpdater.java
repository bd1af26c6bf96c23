/*
 * Sizes the activity's background view to a fraction of the shelf view's width, with a minimum of
 * 4 dp. It does nothing unless the state has a positive scale, the shelf is visible and already
 * laid out, and the background view exists.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class ToolbarWidthUpdater implements Runnable {


    public final MainActivity activity;
    public final LauncherItem state;
    public final float ratio;

    public ToolbarWidthUpdater(MainActivity activity, LauncherItem state, float ratio) {
        this.activity = activity;
        this.state = state;
        this.ratio = ratio;
    }

    @Override
    public void run() {


        MainActivity activity = this.activity;
        LauncherItem state = this.state;
        if (state == null) return;
        // The negated comparison also rejects NaN, not just zero and negative scales.
        if (!(state.scale > 0.0F)) return;
        if (activity.shelfView.getVisibility() != View.VISIBLE) return;
        int w = activity.shelfView.getWidth();
        if (w <= 0) return;
        View view = activity.backgroundView;
        if (view == null) return;

        // Example: a shelf 800 px wide with ratio 0.25 gives 200 px. At density 2.0, ratio 0.005
        // gives 4 px, which is raised to the 8 px minimum.
        int width = Math.round(w * this.ratio);
        int min = (int) (4 * activity.density);
        view.getLayoutParams().width = Math.max(min, width);
        activity.backgroundView.requestLayout();

    }


}
