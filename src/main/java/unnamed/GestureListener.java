package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elsano.tvos.MainActivity;

/**
 * Touch flings on the home screen, read like the scroll wheel in onGenericMotionEvent: a sideways
 * fling pages the hero, an upward fling moves focus into the grid and a downward one back out.
 * Only flings are consumed; onDown returns false so taps still reach the views.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;

    public GestureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        MainActivity activity = this.activity;
        if (!activity.uiReady) {
            return false;
        }
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            // A fling to the left shows the next page.
            activity.scrollByPages(velocityX < 0.0f ? 1 : -1, true);
            return true;
        }
        if (velocityY < 0.0f && !activity.hasInnerFocus() && activity.animateHeroIn) {
            activity.focusFirstItem();
            return true;
        }
        if (velocityY > 0.0f && activity.hasInnerFocus()) {
            activity.resetSelection();
            return true;
        }
        return false;
    }
}
