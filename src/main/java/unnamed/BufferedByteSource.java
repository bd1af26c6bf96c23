/*
 * Declares a buffered byte source that is also a readable NIO channel. It reads fixed byte counts,
 * strings in a given charset, single bytes and ints, all through an okio Buffer.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;

public interface BufferedByteSource extends Source, ReadableByteChannel {
    Buffer buffer2();
    int readInt();
    String readString(long byteCount, Charset charset);
    void readFully(Buffer sink, long byteCount) throws EOFException;
    byte[] readByteArray(long byteCount) throws EOFException;
    String readUtf8(Charset charset);
    InputStream inputStream();
    byte readByte();
    int read(byte[] sink, int offset, int byteCount);
}
