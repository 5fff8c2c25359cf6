/*
 * Holds a byte array framed by an unsigned 16-bit count. write puts out the count and then the
 * bytes; read allocates an array of the count it reads and fills it completely. getSize, which
 * getLength also returns, is 2 plus the data length.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The raw data of a 1.0.x raw data packet, with its byte count.
 */
public class PacketFooter {
    public byte[] data = new byte[0];

    public void read(PacketDataReader reader) throws IOException {
        data = new byte[reader.readUInt16()];
        // readFully blocks until every byte arrives and throws EOFException if the stream ends
        // first.
        reader.readFully(data);
    }

    public void write(PacketDataWriter writer) throws IOException {
        // The count is 16 bits wide, so this framing carries arrays of at most 65535 bytes.
        writer.writeUInt16(data.length);
        writer.write(data, 0, data.length);
    }

    public int getSize() {
        return 2 + data.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketFooter)) {
            return false;
        }
        PacketFooter that = (PacketFooter) o;
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "PacketFooter( " + "data=" + Arrays.toString(data) + " )";
    }

    public int getLength() {
        return getSize();
    }
}
