/*
 * Reads and writes one unsigned 16-bit kind value through the little-endian packet reader and
 * writer. getSize reports those fixed 2 bytes, so enclosing packets can add it to their length.
 */
package unnamed;

import java.io.IOException;

/**
 * The two-byte kind of the raw data of a 1.0.x raw data packet.
 */
public class PacketBody {
    public int kind;

    public void read(PacketDataReader reader) throws IOException {
        // readUInt16 masks to 0..65535, so a written 65535 reads back as 65535 rather than -1.
        kind = reader.readUInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeUInt16(kind);
    }

    public int getSize() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketBody)) {
            return false;
        }
        PacketBody that = (PacketBody) o;
        return kind == that.kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }

    @Override
    public String toString() {
        return "PacketBody( " + "kind=" + kind + " )";
    }
}
