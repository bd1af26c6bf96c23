/*
 * Performs one small action on a view, chosen by kind: hiding it, growing it to 1.14 scale over
 * 150 ms, requesting focus, or, by default, resetting its layer type.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class ViewTask implements Runnable {
    public final int kind;
    public final View target;

    public ViewTask(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        View target = this.target;
        switch (kind) {
            case 0: {
                target.setVisibility(View.GONE);
                return;
            }
            case 1: {
                target.setVisibility(View.GONE);
                return;
            }
            case 2: {
                target.animate().scaleX(1.14f).scaleY(1.14f).setDuration(150).start();
                return;
            }
            case 3: {
                target.requestFocus();
                return;
            }

            default: {
                // Layer type 0 is LAYER_TYPE_NONE, so any hardware or software layer on the view
                // is removed.
                target.setLayerType(0, null);
            }
        }
    }
}
