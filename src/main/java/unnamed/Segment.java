/*
 * Holds one 8192-byte block in a doubly linked circular chain of buffers, with readable bytes
 * running from pos up to limit. Segments can share one array. sharedCopy hands out a non-owning
 * view and marks the original shared. writeTo lets only an owner receive bytes and compacts it
 * when the tail is full.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class Segment {
    public Segment next;
    public Segment prev;
    public final byte[] data;
    public final boolean owner;
    public boolean shared;
    public int pos;
    public int limit;

    public Segment() {
        data = new byte[8192];
        owner = true;
        shared = false;
    }

    /** Unlinks this segment and returns the following one, or null if it was alone. */
    public final Segment pop() {
        Segment next = this.next;
        // In a ring of one, next points back to this segment, so null signals that the chain is
        // now empty.
        Segment result = next == this ? null : next;
        Segment prev = this.prev;
        Intrinsics.checkNotNull(prev);
        prev.next = this.next;
        Segment next2 = this.next;
        Intrinsics.checkNotNull(next2);
        next2.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    /**
     * Inserts the given segment directly after this one; this segment must already be linked,
     * since its next is dereferenced.
     */
    public final void push(Segment segment) {
        Intrinsics.checkNotNullParameter(segment, "segment");
        segment.prev = this;
        segment.next = this.next;
        Segment next = this.next;
        Intrinsics.checkNotNull(next);
        next.prev = segment;
        this.next = segment;
    }

    public final Segment sharedCopy() {
        // Once marked shared, the original may no longer shift its bytes in writeTo.
        shared = true;
        int pos = this.pos;
        int limit = this.limit;
        return new Segment(data, pos, limit, true);
    }

    /**
     * Moves byteCount bytes from this segment's pos to the sink's limit; byteCount must not exceed
     * this segment's readable bytes. Example: sink pos 3000, limit 8000, 2000 bytes: 10000 exceeds
     * 8192 but 7000 fits, so 5000 bytes shift to the front and the sink ends at limit 7000.
     */
    public final void writeTo(Segment sink, int byteCount) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        if (!sink.owner) {
            throw new IllegalStateException("only owner can write");
        }
        int limit = sink.limit;
        int newLimit = limit + byteCount;
        byte[] sinkData = sink.data;
        if (newLimit > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            int sinkPos = sink.pos;
            if (newLimit - sinkPos > 8192) {
                throw new IllegalArgumentException();
            }
            // Shift the sink's unread bytes to the front to make room.
            ArraysKt.copyInto(sinkData, sinkData, 0, sinkPos, limit);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }
        int sinkLimit = sink.limit;
        int pos = this.pos;
        ArraysKt.copyInto(this.data, sinkData, sinkLimit, pos, pos + byteCount);
        sink.limit += byteCount;
        this.pos += byteCount;
    }

    public Segment(byte[] data, int pos, int limit, boolean shared) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        owner = false;
    }
}
