package unnamed;

import java.io.InterruptedIOException;

public class InterruptChecker {
    public static final NoOpTask NO_TIMEOUT = new NoOpTask();

    public void throwIfInterrupted() throws InterruptedIOException {
        Thread thread = Thread.currentThread();
        U2.n(thread, "Thread.currentThread()");
        // isInterrupted leaves the interrupt flag set, so later checks throw as well.
        if (thread.isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
    }
}
