/*
 * Reads little-endian int, long and short values from the wrapped stream alongside
 * DataInputStream's big-endian methods; a short stream ends in EOFException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataInputStream} with additional methods that read values
 * in the little-endian byte order.
 */
public class LittleEndianDataInputStream extends DataInputStream {
    private byte[] buffer = new byte[8];

    public LittleEndianDataInputStream(InputStream in) {
        super(in);
    }

    public final int readIntLE() throws IOException {
        int ch1 = this.in.read();
        int ch2 = this.in.read();
        int ch3 = this.in.read();
        int ch4 = this.in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        // The first byte is least significant, so 01 02 03 04 gives 0x04030201; read() returns -1
        // at end of stream, so the OR goes negative if any byte is missing.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    public final long readLongLE() throws IOException {
        readFully(buffer, 0, 8);
        // Only buffer[7] stays unmasked so its sign fills the top bits; the lower bytes are masked
        // to 0..255.
        return (((long) buffer[7] << 56) + ((long) (buffer[6] & 255) << 48)
                + ((long) (buffer[5] & 255) << 40)
                + ((long) (buffer[4] & 255) << 32)
                + ((long) (buffer[3] & 255) << 24)
                + ((buffer[2] & 255) << 16) + ((buffer[1] & 255) << 8) + ((buffer[0] & 255) << 0));
    }

    public final short readShortLE() throws IOException {
        int ch1 = this.in.read();
        int ch2 = this.in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        // The cast keeps 16 bits, so FF FF gives -1.
        return (short) ((ch2 << 8) + (ch1 << 0));
    }
}
