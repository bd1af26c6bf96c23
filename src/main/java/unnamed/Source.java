package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;

/**
 * A closable source that reads into an okio Buffer.
 */
public interface Source extends Closeable {
    long read(Buffer sink, long byteCount) throws IOException;
}
