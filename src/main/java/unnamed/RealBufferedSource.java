/*
 * Buffered reader over a Source: bytes are pulled from the source in chunks of up to 8192 into the
 * owned Buffer2 and served from there. The fixed-size reads call require first, which loops until
 * enough bytes are buffered or ends with EOFException. The byte-array, sink and ByteBuffer reads
 * refill only when the buffer is empty and may return fewer bytes than asked for. Once the reader
 * is closed, require and the Buffer2 read throw IllegalStateException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class RealBufferedSource implements BufferedSource {
    public boolean closed;
    public final Source source;
    public final Buffer2 buffer = new Buffer2();

    public RealBufferedSource(Source source) {
        this.source = source;
    }

    @Override
    public Buffer2 buffer() {
        return this.buffer;
    }

    @Override
    public int readInt() {
        require(4L);
        return this.buffer.readInt();
    }

    @Override
    public byte[] readByteArray(long byteCount) throws EOFException {
        require(byteCount);
        return this.buffer.readByteArray(byteCount);
    }

    @Override
    public void close() throws IOException {
        // A second close returns at once, so the source is closed only once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.source.close();
        this.buffer.clear();
    }

    @Override
    public int read(byte[] bytes, int offset, int byteCount) {
        LauncherUtils.checkOffsetAndCount(bytes.length, offset, byteCount);
        if (this.buffer.size == 0 && this.source.read(this.buffer, 8192L) == -1) {
            return -1;
        }
        // Returns what is buffered without refilling; with 100 bytes buffered, a 500-byte request
        // gives 100.
        return this.buffer.read(bytes, offset, (int) Math.min(byteCount, this.buffer.size));
    }

    @Override
    public InputStream inputStream() {
        return new SourceInputStream(this, 1);
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override
    public String readUtf8(Charset charset) {
        Intrinsics.checkNotNullParameter(charset, "charset");
        Source source = this.source;
        Buffer2 buffer2 = this.buffer;
        // Drains the whole source into the buffer before decoding, so it blocks until the source
        // ends and returns everything left.
        buffer2.writeAll(source);
        return buffer2.readUtf8(charset);
    }

    @Override
    public byte readByte() {
        require(1L);
        return this.buffer.readByte();
    }

    @Override
    public void readFully(Buffer2 sink, long byteCount) throws EOFException {
        Buffer2 buffer2 = this.buffer;
        Intrinsics.checkNotNullParameter(sink, "sink");
        try {
            require(byteCount);
        } catch (Throwable e) {
            // require() throws EOFException undeclared; hand over what was buffered first.
            if (e instanceof EOFException) {
                sink.writeAll(buffer2);
            }
            throw e;
        }
        buffer2.readFully(sink, byteCount);
    }

    @Override
    public long read(Buffer2 sink, long byteCount) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        if (byteCount < 0) {
            throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
        }
        // Equivalent to a plain closed check.
        if (!(!this.closed)) {
            throw new IllegalStateException("closed");
        }
        if (this.buffer.size == 0 && this.source.read(this.buffer, 8192L) == -1) {
            return -1L;
        }
        return this.buffer.read(sink, Math.min(byteCount, this.buffer.size));
    }

    public String toString() {
        return "buffer(" + this.source + ')';
    }

    public void require(long byteCount) {
        if (byteCount < 0) {
            throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
        }
        if (!(!this.closed)) {
            throw new IllegalStateException("closed");
        }
        // Each pass adds at most 8192 bytes, so require(20000) on an empty buffer needs at least
        // three source reads.
        while (this.buffer.size < byteCount) {
            if (this.source.read(this.buffer, 8192L) == -1) {
                // sneakyThrow always throws; the throw keyword here only satisfies the compiler's
                // flow analysis.
                throw sneakyThrow(new EOFException());
            }
        }
    }

    @Override
    public int read(ByteBuffer sink) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        if (this.buffer.size == 0 && this.source.read(this.buffer, 8192L) == -1) {
            return -1;
        }
        return this.buffer.read(sink);
    }

    @Override
    public String readString(long byteCount, Charset charset) {
        Intrinsics.checkNotNullParameter(charset, "charset");
        require(byteCount);
        return this.buffer.readString(byteCount, charset);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unchanged.
        throw (T) thrown;
    }
}
