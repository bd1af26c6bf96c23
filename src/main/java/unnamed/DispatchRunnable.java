package unnamed;

import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Runs shortly after a popup is registered (MainActivity.registerPopup, kind 20): the list of
 * registered popups drops the entries whose popup was collected or has closed, keeping the new one,
 * so the list does not grow with every popup opened.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final PopupWindow window;

    public DispatchRunnable(MainActivity activity, PopupWindow window, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void run() {
        PopupWindow current = this.window;
        this.activity.pendingTasks.removeIf(ref -> {
            PopupWindow popup = (PopupWindow) ((WeakReference) ref).get();
            return popup == null || (popup != current && !popup.isShowing());
        });
    }
}
