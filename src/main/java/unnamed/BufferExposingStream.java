package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Buffer length is the capacity; only the first size() bytes hold written data.
 */
public final class BufferExposingStream extends ByteArrayOutputStream {
    // Returns the internal buffer without copying it.
    public final byte[] getBuffer() {
        byte[] byteArray = this.buf;
        return byteArray;
    }

    public BufferExposingStream(int size) {
        super(size);
    }
}
