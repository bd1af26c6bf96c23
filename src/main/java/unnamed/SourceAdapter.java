/*
 * Source that either wraps another SourceAdapter so that close and read run under a Timeout, or
 * fills an okio Buffer from an InputStream one segment at a time. With tag 0, target is the
 * Timeout and delegate is the wrapped source. For other tags, target is the InputStream and
 * delegate is an InterruptChecker. A read returns the number of bytes added to the buffer, or -1
 * at the end of the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;

// Tag 0 wraps another source with a timeout; any other tag reads from an InputStream.
public final class SourceAdapter implements Source {
    public final int tag;

    public final Object target;

    public final Object delegate;

    public SourceAdapter(Object target, Object delegate, int tag) {
        this.tag = tag;

        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        switch (tag) {
            case 0: {
                // When exit() returns true, an IOException from the wrapped close is rethrown as
                // the timeout's exception, and a close that succeeded still throws one.
                Timeout timeout = (Timeout) target;
                try {
                    try {
                        ((SourceAdapter) delegate).close();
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
                InputStream in = (InputStream) target;

                in.close();

                return;
            }
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        switch (tag) {
            case 0: {
                Intrinsics.checkNotNullParameter(sink, "sink");
                Timeout timeout = (Timeout) target;
                long read;
                // The wrapped read runs between enter() and exit(); its count is returned only if
                // exit() then returns false.
                timeout.enter();
                try {
                    try {
                        read = ((SourceAdapter) delegate).read(sink, byteCount);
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
                return read;
            }

            default: {
                Intrinsics.checkNotNullParameter(sink, "sink");
                // A zero request returns 0 without touching the stream or the buffer, and a
                // negative one is rejected.
                if (byteCount == 0L) {
                    return 0L;
                }
                if (byteCount < 0L) {
                    throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
                } else {

                    try {
                        ((InterruptChecker) delegate).throwIfInterrupted();
                        // Asks the buffer for a tail segment with at least one free byte, which
                        // may be a newly added segment.
                        Segment tail = sink.writableSegment(1);
                        // Example: with tail.limit 8000 and byteCount 1000, only 192 bytes are
                        // allowed, so a read never fills the tail past 8192 bytes; the stream may
                        // also return fewer.
                        int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
                        int bytesRead = ((InputStream) target).read(tail.data, tail.limit, maxToCopy);
                        if (bytesRead == -1) {
                            if (tail.pos == tail.limit) {
                                // We allocated a tail segment, but didn't end up needing it. Recycle!
                                sink.head = tail.unlink();
                                SegmentPool.recycle(tail);
                            }

                            return -1L;
                        } else {
                            // The bytes went straight into tail.data, so only the limit and the
                            // buffer size need to move forward.
                            tail.limit += bytesRead;
                            sink.size += bytesRead;
                            return bytesRead;
                        }
                    } catch (AssertionError e) {
                        // A socket failure on Android can surface as an AssertionError; report it as I/O.
                        if (e.getCause() != null && e.getMessage() != null && StringSearch.contains(e.getMessage(), "getsockname failed")) {
                            throw new IOException(e);
                        } else {
                            // Any other AssertionError is rethrown unchanged.
                            throw e;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        switch (tag) {
            case 0: {
                return "AsyncTimeout.source(" + (SourceAdapter) delegate + ")";
            }

            default: {
                return "source(" + (InputStream) target + ")";
            }
        }
    }
}
