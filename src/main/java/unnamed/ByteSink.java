/*
 * Declares a byte output that is both an okio Sink and an NIO WritableByteChannel. It adds typed
 * writes for raw bytes, integers, decimal text, UTF-8 strings and ByteStrings. Each write returns
 * the sink itself, so calls can be chained, and buffer() exposes an okio Buffer.
 */
package unnamed;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface ByteSink extends Sink, WritableByteChannel {
    ByteSink write(final byte[] source) throws IOException;
    ByteSink write(final byte[] source, final int offset, final int byteCount) throws IOException;
    ByteSink writeByte(final int value) throws IOException;
    ByteSink writeShort(final int value) throws IOException;
    ByteSink writeInt(final int value) throws IOException;
    ByteSink writeLong(final long value) throws IOException;
    ByteSink writeDecimalLong(final long value) throws IOException;
    ByteSink writeUtf8(final String string) throws IOException;
    @Override
    void flush() throws IOException;
    Buffer buffer();
    ByteSink writeFrom(final ByteString source) throws IOException;
}
