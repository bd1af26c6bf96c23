package unnamed;

import java.io.Closeable;

/**
 * A closable source that reads into a Buffer2.
 */
public interface Source extends Closeable {
    long read(Buffer2 sink, long byteCount);
}
