/*
 * Turns a set thread interrupt flag into an InterruptedIOException for blocking I/O code.
 */
package unnamed;

import java.io.InterruptedIOException;

import kotlin.jvm.internal.Intrinsics;
import okio.Timeout;

public class InterruptChecker {
    public static final Timeout NO_TIMEOUT = Timeout.NONE;

    public void throwIfInterrupted() throws InterruptedIOException {
        Thread thread = Thread.currentThread();
        Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
        // isInterrupted reads the flag without clearing it, so later checks still see it.
        if (thread.isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
    }
}
