/*
 * Acts on the given code when run: 1 kills the app's own process, 0 and 2 do nothing, and any
 * other value stops HttpServer.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class ProcessKillRunnable implements Runnable {
    public final int action;

    public ProcessKillRunnable(int action) {
        this.action = action;
    }

    private final void noOp() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                return;
            case 1:
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case 2:
                break;
            default:
                HttpServer.stop();
                break;
        }
    }
}
