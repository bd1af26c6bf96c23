/*
 * Forwards every scroll change of the watched view to the activity so it recomputes card
 * transforms; the scroll offsets themselves are ignored.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class ScrollListener implements View.OnScrollChangeListener {
    public final MainActivity activity;

    public ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.updateCardTransforms();
    }
}
