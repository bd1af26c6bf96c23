package unnamed;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;

/**
 * A destination for bytes that can be flushed and closed.
 */
public interface ByteSink extends Closeable, Flushable {
    /**
     * Writes {@code byteCount} bytes from {@code source} to this sink.
     */
    void write(Buffer source, long byteCount);

    /**
     * Declared without checked exceptions, so callers need no IOException handling.
     */
    @Override void flush();

    @Override void close();
}
