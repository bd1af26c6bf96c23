/*
 * Thread named fonts-androidx that sets its Linux thread priority to 10, the background level,
 * before running its task.
 */
package unnamed;

import android.os.Process;

public final class PriorityThread
extends Thread {
    public final int priority;

    public PriorityThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        super.run();
    }
}
