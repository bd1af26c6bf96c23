/*
 * Runs when a SettingsPanel selection settles. It first removes the runnable held in the shared
 * pendingCallbacks slot from the host's mainHandler. It then notifies the listener and schedules a
 * refresh of refreshTarget, but only when the selected index actually changed.
 */
package unnamed;

public final class SelectionChangeTask implements Runnable {
    public final IntCallback listener;
    public final Runnable[] pendingCallbacks;
    public final SettingsPanel host;
    public final int[] previousIndex;
    public final int[] currentIndex;
    public final SettingsPanel refreshTarget;

    public SelectionChangeTask(SettingsPanel settingsPanel, Runnable[] runnableArr, IntCallback intCallback, int[] iArr, int[] iArr2, SettingsPanel settingsPanel2) {
        this.host = settingsPanel;
        this.pendingCallbacks = runnableArr;
        this.listener = intCallback;
        this.previousIndex = iArr;
        this.currentIndex = iArr2;
        this.refreshTarget = settingsPanel2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsPanel settingsPanel = this.host;
        settingsPanel.getClass();
        Runnable runnable = this.pendingCallbacks[0];
        if (runnable != null) {
            settingsPanel.host.mainHandler.removeCallbacks(runnable);
        }
        IntCallback intCallback = this.listener;
        if (intCallback != null) {
            // The one-element arrays are read when the task runs, so the latest written values are
            // compared; for example, previous 2 and current 2 skips both the callback and the
            // refresh.
            int previous = this.previousIndex[0];
            int current = this.currentIndex[0];
            if (previous != current) {
                intCallback.onSelected(current);
                this.refreshTarget.scheduleRefresh();
            }
        }
    }
}
