/*
 * Models a type-23 message: an app-info header followed by a one-byte compression type, read and
 * written field by field in that fixed order.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 23 packet: the compression the head unit wants instead of its default.
 */
public class PacketType23 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int compressionType;

    public PacketType23() {
        header.type = 23;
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
        // Stored unsigned, so every value read lies between 0 and 255.
        compressionType = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // The cast drops all bits above the lowest eight, so values outside 0 to 255 do not
        // survive a round trip.
        writer.writeByte((byte) compressionType);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType23)) {
            return false;
        }
        PacketType23 that = (PacketType23) o;
        return header.equals(that.header)
                && compressionType == that.compressionType;
    }

    @Override
    public int hashCode() {
        // XOR of the header hash and the raw value keeps equal packets hashing alike, since equals
        // compares the same two parts.
        return header.hashCode() ^ compressionType;
    }

    @Override
    public String toString() {
        return "PacketType23( " + header + " " + "compressionType=" + compressionType + " )";
    }
}
