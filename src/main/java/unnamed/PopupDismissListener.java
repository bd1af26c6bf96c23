/*
 * When a popup closes, fades the activity's backdropImage to transparent over 200 ms in every
 * mode. Mode 1 first clears LauncherUtils.ready and drops the shared font cache.
 */
package unnamed;

import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int mode;
    public final MainActivity activity;

    public PopupDismissListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.mode) {
            case 0:
                this.activity.backdropImage.animate().alpha(0.0f).setDuration(200L).start();
                return;
            case 1:
                MainActivity activity = this.activity;
                // Both resets happen before the fade starts and only for mode 1.
                LauncherUtils.ready = false;
                LauncherUtils.sharedFontCache = null;
                activity.backdropImage.animate().alpha(0.0f).setDuration(200L).start();
                return;
            default:
                this.activity.backdropImage.animate().alpha(0.0f).setDuration(200L).start();
                return;
        }
    }
}
