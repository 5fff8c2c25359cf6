/*
 * Describes a type-36 message: a header, a one-byte type code and then an integer value, read,
 * written and measured in that order.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 36 packet: one server state (1 phone call, 4 launcher state, 5 push-to-talk).
 */
public class PacketType36 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    /**
     * Separate from header.type, which the constructor fixes at 36; this one is the code inside
     * the payload.
     */
    public int type;
    public IntValue value = new IntValue();

    public PacketType36() {
        header.type = 36;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        this.header = header;
    }

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        header.readFrom(reader);
        // Masked so codes come out as 0 to 255.
        type = reader.readByte() & 0xFF;
        value.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) type);
        // The value goes last, matching readFrom, so the two stay byte-compatible.
        value.write(writer);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1 + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType36)) {
            return false;
        }
        PacketType36 that = (PacketType36) o;
        return header.equals(that.header)
                && type == that.type
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // XOR of the three parts that equals checks, so equal packets hash alike.
        return header.hashCode() ^ type ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType36( " + header + " " + "type=" + type + ", " + "value=" + value + " )";
    }
}
