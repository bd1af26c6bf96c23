/*
 * Pre-draw listeners for MainActivity that remove themselves on their first call and then start an
 * animation once layout positions are final.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.elsano.tvos.MainActivity;

public final class PreDrawHandler implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final MainActivity activity;
    public final Object views;
    public final Cloneable extra;

    public PreDrawHandler(MainActivity activity, Object views, Cloneable extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.views = views;
        this.extra = extra;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                activity.bottomPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                // Records how far each view moved: its old screen y from extra minus its new y, so
                // 800 − 500 gives a start offset of 300. Null slots keep their previous start.
                for (int i = 0; i < ((View[]) this.views).length; i++) {
                    View v = ((View[]) this.views)[i];
                    if (v != null) {
                        v.getLocationOnScreen(location);
                        activity.animationStarts[i] = ((int[]) this.extra)[i] - location[1];
                    }
                }
                activity.applyRevealProgress();
                activity.animateReveal(true);
                // Returning true lets the current frame draw.
                return true;
            default:
                ((FrameLayout) this.views).getViewTreeObserver().removeOnPreDrawListener(this);
                // The bundle-driven animation is posted to the handler instead of run here, so it
                // starts after this draw pass.
                activity.mainHandler.post(new AnimTask(this, (Bundle) this.extra));
                return true;
        }
    }
}
