/*
 * Delays the reaction to focus changes in a SettingsPanel. Any previous listener is called first.
 * When the view gains focus, the task held in pendingRunnable is cancelled. If state[0] differs
 * from this item's index, a BackgroundTask variant 4 is posted to run 140 ms later.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class FocusDelayListener implements View.OnFocusChangeListener {
    public final View.OnFocusChangeListener existingFocus;
    /**
     * Because these are one-element arrays, this listener can replace the pending task and read
     * the current state through references it cannot reassign.
     */
    public final Runnable[] pendingRunnable;
    public final IntCallback setter;
    public final int[] state;
    public final SettingsPanel panel;
    public final int index;
    public final SettingsPanel view;

    public FocusDelayListener(SettingsPanel panel, View.OnFocusChangeListener existingFocus, int[] state, int index, Runnable[] pendingRunnable, IntCallback setter, SettingsPanel view) {
        this.panel = panel;
        this.existingFocus = existingFocus;
        this.state = state;
        this.index = index;
        this.pendingRunnable = pendingRunnable;
        this.setter = setter;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.panel.getClass();
        if (existingFocus != null) {
            existingFocus.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            MainActivity activity = this.panel.host;
            if (pendingRunnable[0] != null) {
                activity.mainHandler.removeCallbacks(pendingRunnable[0]);
            }
            // Focusing the item already recorded in state[0] posts nothing, but the earlier
            // pending task has still been cancelled.
            if (state[0] != index) {
                pendingRunnable[0] = new BackgroundTask(state, index, setter, view, 4);
                activity.mainHandler.postDelayed(pendingRunnable[0], 140L);
            }
        }
    }
}
