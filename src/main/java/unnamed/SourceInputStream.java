/*
 * Adapts a BufferedSource to java.io.InputStream in one of two modes chosen by kind. Kind 0 treats
 * the source as an in-memory Buffer2 and reads straight from it, and close does nothing. Any other
 * kind treats it as a RealBufferedSource: each call first throws IOException if the source is
 * closed. When that source's buffer is empty, a read pulls up to 8192 bytes from the underlying
 * source before reading, and returns -1 at end of stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SourceInputStream extends InputStream {
	public final int kind;
	
	public final BufferedSource source;
	
	public SourceInputStream(BufferedSource source, int i) {
		super();
		this.kind = i;
		this.source = source;
	}
	
	public final int available() throws IOException {
		switch (this.kind) {
			case 0:
				// Clamping to Integer.MAX_VALUE keeps the int cast from wrapping when more bytes
				// are buffered than an int can hold.
				return (int) Math.min(((Buffer2) this.source).size, Integer.MAX_VALUE);
			default:
				RealBufferedSource realBufferedSource = (RealBufferedSource) this.source;
				if (realBufferedSource.closed) {
					throw new IOException("closed");
				}
				return (int) Math.min(realBufferedSource.buffer.size, Integer.MAX_VALUE);
		}
	}
	
	public final void close() throws IOException {
		switch (this.kind) {
			case 0:
				return;
			default:
				((RealBufferedSource) this.source).close();
				return;
		}
	}
	
	public final int read() throws IOException {
		switch (this.kind) {
			case 0:
				Buffer2 buffer0 = (Buffer2) this.source;
				// Masking with 255 maps the signed byte into 0..255, so byte -1 becomes 255 and -1
				// stays free to mean end of stream.
				return buffer0.size > 0 ? buffer0.readByte() & 255 : -1;
			default:
				RealBufferedSource realBufferedSource = (RealBufferedSource) this.source;
				if (realBufferedSource.closed) {
					throw new IOException("closed");
				}
				Buffer2 buffer1 = realBufferedSource.buffer;
				// Only an empty buffer triggers a refill; otherwise the read is served from bytes
				// already buffered.
				return (buffer1.size == 0 && realBufferedSource.source.read(buffer1, 8192) == -1) ? -1 : buffer1.readByte() & 255;
		}
	}
	
	public final String toString() {
		switch (this.kind) {
			case 0:
				return((Buffer2) this.source) + ".inputStream()";
			default:
				return((RealBufferedSource) this.source) + ".inputStream()";
		}
	}
	
	public final int read(byte[] data, int offset, int byteCount) throws IOException {
		switch (this.kind) {
			case 0:
				Intrinsics.checkNotNullParameter(data, "sink");
				return ((Buffer2) this.source).read(data, offset, byteCount);
			default:
				Intrinsics.checkNotNullParameter(data, "data");
				RealBufferedSource realBufferedSource = (RealBufferedSource) this.source;
				if (realBufferedSource.closed) {
					throw new IOException("closed");
				}
				LauncherUtils.checkOffsetAndCount(data.length, offset, byteCount);
				Buffer2 buffer2 = realBufferedSource.buffer;
				return (buffer2.size == 0 && realBufferedSource.source.read(buffer2, 8192) == -1) ? -1 : buffer2.read(data, offset, byteCount);
		}
	}
}
