/*
 * Carries the one-byte result of a type 22 packet after its header. read, write and
 * getPayloadLength all follow the same layout: the header, then one byte.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 22 packet (1.0.x): answers a deactivate request.
 */
public class AckPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int result;

    public AckPacket() {
        // Only the constructor sets type 22; a header passed to setHeader keeps whatever type it
        // has.
        header.type = 22;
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
        // Masking with 0xFF reads the byte as 0 to 255, e.g. byte 0xFF gives 255 rather than -1.
        result = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.writeByte((byte) result);
    }

    @Override
    public int getPayloadLength() {
        // The header's size plus one byte for result.
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AckPacket)) {
            return false;
        }
        AckPacket that = (AckPacket) o;
        return header.equals(that.header)
                && result == that.result;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ result;
    }

    @Override
    public String toString() {
        return "AckPacket( " + header + " " + "result=" + result + " )";
    }
}
