/*
 * FrameLayout with two special modes. In mode 0 its owner is a ControlCenterOverlay and it
 * consumes the closing keys. In mode 1 its owner is the MainActivity and it sizes itself to its
 * first child within a height cap. Any other mode behaves as a plain FrameLayout.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elsano.tvos.MainActivity;

public final class CustomFrameLayout extends FrameLayout {
    public final int mode;
    public final Object owner;

    public CustomFrameLayout(Object owner, ContextThemeWrapper context, int mode) {
        super(context);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.mode != 0) {
            return super.dispatchKeyEvent(event);
        }
        int key = event.getKeyCode();
        // Back, Escape and Menu close the overlay
        if (key == 4 || key == 111 || key == 82) {
            // Action 0 is ACTION_DOWN, so dismiss runs once per press, while the key up is still
            // consumed.
            if (event.getAction() == 0) {
                ((ControlCenterOverlay) this.owner).dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (this.mode) {
            case 1:
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                View child = getChildAt(0);
                // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so the child gets the
                // full width and reports its natural height.
                child.measure(MeasureSpec.makeMeasureSpec(parentWidth, 1073741824), MeasureSpec.makeMeasureSpec(0, 0));
                MainActivity activity = (MainActivity) this.owner;
                // height follows the content, capped at the larger of 200dp and two thirds of the screen
                int max = Math.max((int) (activity.density * 200.0f), (int) (((float) activity.rootLayout.getHeight()) * 0.66f));
                // For example, density 2 and a 900 px root give a cap of max(400, 594) = 594 px; a
                // shorter child keeps its own height.
                setMeasuredDimension(parentWidth, Math.min(child.getMeasuredHeight(), max));
                return;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
        }
    }
}
