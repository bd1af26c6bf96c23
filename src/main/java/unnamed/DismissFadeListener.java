package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

/**
 * When a popup opened over the settings panel goes, the panel dimmed behind it (35%) fades back to
 * full and the blurred backdrop fades out, as for the other popups.
 */
public final class DismissFadeListener implements PopupWindow.OnDismissListener {
    public final MainActivity activity;
    public final View dimmedView;

    public DismissFadeListener(MainActivity activity, View dimmedView) {
        this.activity = activity;
        this.dimmedView = dimmedView;
    }

    @Override
    public final void onDismiss() {
        View dimmed = this.dimmedView;
        if (dimmed != null) {
            dimmed.animate().alpha(1.0f).setDuration(200L).start();
        }
        if (this.activity.backdropImage != null) {
            this.activity.backdropImage.animate().alpha(0.0f).setDuration(200L).start();
        }
    }
}
