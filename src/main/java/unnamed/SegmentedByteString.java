/*
 * Byte string spread over several byte arrays without joining them. For n segments, directory
 * holds n cumulative end offsets followed by n start positions inside each segment array. size,
 * getByte, equals, rangeEquals and hashCode walk that table directly. utf8, toString and
 * internalArray first copy everything into one new array through assembleBytes.
 */
package unnamed;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The superclass gets the empty string's array; the overrides here read segments instead.
        super(ByteString.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public byte getByte(int pos) {
        byte[][] segments = this.segments;
        int[] directory = this.directory;
        // Bounds check against the total size, directory[n - 1].
        LauncherUtils.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
        int segment = LauncherUtils.segment(this, pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        // With directory {4, 7, 10, 0}, byte 5 lies in segment 1 (offsets 4 to 7) and is read at
        // segments[1][5 - 4 + 0].
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    @Override
    public byte[] internalArray() {
        // Returns a fresh copy on every call, so writes to it never reach the segments.
        return assembleBytes();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ByteString) {
            ByteString byteString = (ByteString) other;
            if (byteString.size() == size()) {
                int byteCount = size();
                int segment = LauncherUtils.segment(this, 0);
                int pos = 0;
                int otherPos = 0;
                while (pos < byteCount) {
                    int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
                    int segmentSize = this.directory[segment] - segmentOffset;
                    int segmentPos = this.directory[this.segments.length + segment];
                    // Because the walk starts at 0, each step covers a whole segment; for
                    // directory {4, 7, 10, 0} that is 4 bytes, then 3.
                    int count = Math.min(byteCount, segmentSize + segmentOffset) - pos;
                    if (!byteString.rangeEquals(otherPos, this.segments[segment], (pos - segmentOffset) + segmentPos, count)) {
                        return false;
                    }
                    otherPos += count;
                    pos += count;
                    segment++;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public String utf8() {
        return new ByteString(assembleBytes()).utf8();
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Out-of-range arguments give false rather than an exception.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int endOffset = byteCount + offset;
        int segment = LauncherUtils.segment(this, offset);
        int pos = offset;
        int otherPos = otherOffset;
        while (pos < endOffset) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int segmentSize = this.directory[segment] - segmentOffset;
            int segmentPos = this.directory[this.segments.length + segment];
            // Takes the rest of the current segment or the rest of the range, whichever ends
            // first. For example, offset 2 and byteCount 4 over {4, 7, 10, 0} compare 2 bytes from
            // segment 0, then 2 from segment 1.
            int count = Math.min(endOffset, segmentSize + segmentOffset) - pos;
            if (!LauncherUtils.arrayRangeEquals((pos - segmentOffset) + segmentPos, otherPos, count, this.segments[segment], other)) {
                return false;
            }
            otherPos += count;
            pos += count;
            segment++;
        }
        return true;
    }

    @Override
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    public final byte[] assembleBytes() {
        byte[] result = new byte[size()];
        int length = this.segments.length;
        int previousEnd = 0;
        int outPos = 0;
        for (int index = 0; index < length; index++) {
            int[] directory = this.directory;
            int start = directory[length + index];
            int end = directory[index];
            byte[] segment = this.segments[index];
            // A segment's byte count is its end offset minus the previous segment's end offset.
            int count = end - previousEnd;
            ArrayOpsKt.writeInto(outPos, start, start + count, segment, result);
            outPos += count;
            previousEnd = end;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A cached 0 means not yet computed, so a string whose hash really is 0 is recomputed on
        // every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        byte[][] segments = this.segments;
        int length = segments.length;
        int previousEnd = 0;
        int result = 1;
        for (int index = 0; index < length; index++) {
            int[] directory = this.directory;
            int pos = directory[length + index];
            int end = directory[index];
            byte[] segment = segments[index];
            int limit = (end - previousEnd) + pos;
            while (pos < limit) {
                // Uses the same 31-based polynomial starting from 1 as Arrays.hashCode(byte[])
                // over the concatenated bytes.
                result = (result * 31) + segment[pos];
                pos++;
            }
            previousEnd = end;
        }
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        return new ByteString(assembleBytes()).toString();
    }
}
