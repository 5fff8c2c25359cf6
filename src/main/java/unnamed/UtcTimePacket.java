/*
 * Encodes packet type 44 as a header, then one unsigned byte kept in type, then a time value
 * handled by LongValue. read and write keep that field order. getPayloadLength adds the header
 * size, 1 for the byte and the time's size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 44 packet (1.0.x): the UTC time in milliseconds.
 */
public class UtcTimePacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    /**
     * This is separate from header.type, and only its low byte goes on the wire.
     */
    public int type;
    public LongValue time = new LongValue();

    public UtcTimePacket() {
        header.type = 44;
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    @Override
    public void read(PacketInputStream reader) throws IOException {
        header.read(reader);
        // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1 becomes 255,
        // and write casts it back to the same byte.
        type = reader.readByte() & 0xFF;
        time.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.writeByte((byte) type);
        time.write(writer);
    }

    @Override
    public int getPayloadLength() {
        // The 1 counts the single type byte that sits between the header and the time.
        return header.getSize() + 1 + time.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UtcTimePacket)) {
            return false;
        }
        UtcTimePacket that = (UtcTimePacket) o;
        return header.equals(that.header)
                && type == that.type
                && time.equals(that.time);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ type ^ time.hashCode();
    }

    @Override
    public String toString() {
        return "UtcTimePacket( " + header + " " + "type=" + type + ", " + "time=" + time + " )";
    }
}
