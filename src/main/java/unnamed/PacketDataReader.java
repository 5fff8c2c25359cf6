package unnamed;

import java.io.InputStream;
import java.io.IOException;

/**
 * Reads the head-unit protocol's values from a stream, little-endian, as the packets'
 * {@code readFrom} methods expect.
 */
public class PacketDataReader extends LittleEndianDataInputStream {

    public PacketDataReader(InputStream in) {
        super(in);
    }

    public short readInt16() throws IOException {
        return readShortLE();
    }

    public int readUInt16() throws IOException {
        return readShortLE() & 0xFFFF;
    }

    public int readInt32() throws IOException {
        return readIntLE();
    }

    public long readInt64() throws IOException {
        return readLongLE();
    }
}
