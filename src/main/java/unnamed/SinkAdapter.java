/*
 * Sink that either wraps another SinkAdapter so that each close, flush and write runs inside a
 * Timeout, or writes a Buffer2's segments into an OutputStream. The tag sets how both fields are
 * read. With tag 0, target is the Timeout and delegate is the wrapped sink. Otherwise target is
 * the OutputStream and delegate is an InterruptChecker. Each timed call runs between enter() and
 * exit(). When exit() returns true, an IOException is rethrown as the timeout's exception, and
 * even a call that succeeded throws a timeout exception with no cause.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

// Tag 0 wraps another sink with a timeout; any other tag writes to an OutputStream.
public final class SinkAdapter implements Sink {
    /**
     * Fixed at construction; the casts in every method rely on it matching the objects that were
     * passed in.
     */
    public final int tag;

    public final Object target;

    public final Object delegate;

    public SinkAdapter(Object target, Object delegate, int tag) {
        this.tag = tag;

        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        switch (tag) {
            case 0: {
                // These casts throw ClassCastException if the constructor was given objects that
                // do not fit tag 0.
                Timeout timeout = (Timeout) target;
                timeout.enter();
                try {
                    try {
                        ((SinkAdapter) delegate).close();
                    } catch (IOException e) {
                        if (timeout.exit()) {
                            throw timeout.newTimeoutException(e);
                        }

                        throw e;
                    }
                } catch (Throwable e) {
                    timeout.exit();
                    throw e;
                }
                if (timeout.exit()) {
                    throw timeout.newTimeoutException(null);
                }
                return;
            }

            default: {
                OutputStream out = (OutputStream) target;

                out.close();

                return;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        switch (tag) {
            case 0: {
                Timeout timeout = (Timeout) target;
                timeout.enter();
                try {
                    try {
                        ((SinkAdapter) delegate).flush();
                    } catch (IOException e) {
                        if (timeout.exit()) {
                            throw timeout.newTimeoutException(e);
                        }

                        throw e;
                    }
                } catch (Throwable e) {
                    timeout.exit();
                    throw e;
                }
                if (timeout.exit()) {
                    throw timeout.newTimeoutException(null);
                }
                return;
            }

            default: {
                OutputStream out = (OutputStream) target;

                out.flush();
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (tag) {
            case 0: {
                // The wrapper is labelled with the wrapped sink's own string form.
                return "AsyncTimeout.sink(" + (SinkAdapter) delegate + ")";
            }

            default: {
                return "sink(" + (OutputStream) target + ")";
            }
        }
    }

    @Override
    public void write(Buffer2 source, long byteCount) throws IOException {
        switch (tag) {
            case 0: {
                Intrinsics.checkNotNullParameter(source, "source");
                LauncherUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                while (byteCount > 0L) {
                    // Write at most 64 KiB (rounded to whole segments) per timed call.
                    long toWrite = 0L;
                    Segment head = source.head;
                    Intrinsics.checkNotNull(head);
                    while (true) {
                        // Whole segments are added up until the total reaches 65536 or covers
                        // byteCount, so a chunk can pass 65536 by part of one segment. Example
                        // with full 8192-byte segments and byteCount 100000: the first chunk is
                        // 65536 and the second is 34464.
                        if (toWrite < ((long) 65536)) {
                            toWrite += head.limit - head.pos;
                            if (toWrite >= byteCount) {
                                toWrite = byteCount;
                                break;
                            }
                            head = head.next;
                            Intrinsics.checkNotNull(head);
                        } else {
                            break;
                        }
                    }
                    Timeout timeout = (Timeout) target;
                    timeout.enter();
                    try {
                        try {
                            ((SinkAdapter) delegate).write(source, toWrite);
                        } catch (IOException e) {
                            if (timeout.exit()) {
                                throw timeout.newTimeoutException(e);
                            }

                            throw e;
                        }
                    } catch (Throwable e) {
                        timeout.exit();
                        throw e;
                    }
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }

                    // Only the remaining count changes here; the next pass starts again from
                    // source.head.
                    byteCount -= toWrite;
                }

                return;
            }

            default: {
                Intrinsics.checkNotNullParameter(source, "source");
                LauncherUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                while (byteCount > 0L) {
                    ((InterruptChecker) delegate).throwIfInterrupted();
                    Segment head = source.head;
                    Intrinsics.checkNotNull(head);
                    // At most the head segment's readable bytes are copied per pass. Example: with
                    // 3000 readable and byteCount 5000, 3000 bytes are copied, that segment is
                    // freed, and 2000 bytes come from the next one.
                    int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                    ((OutputStream) target).write(head.data, head.pos, toCopy);
                    head.pos += toCopy;
                    byteCount -= toCopy;
                    // Position, remaining count and buffer size all move by the same amount, so
                    // the buffer matches what has been written.
                    source.size -= (long) toCopy;
                    if (head.pos == head.limit) {
                        // A drained head is unlinked and returned to SegmentPool, and the next
                        // segment becomes the head.
                        source.head = head.unlink();
                        SegmentPool.recycle(head);
                    }
                }

                return;
            }
        }
    }
}
