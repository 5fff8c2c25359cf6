/*
 * Reads and writes one key-event packet as the header followed by two unsigned bytes, the key code
 * and then the event type. Read and write keep this order, so a written packet parses back equal.
 * The constructor stamps header type 31, and getPayloadLength is the header's size plus 2.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 31 packet (1.0.x): a key event of the head unit.
 */
public class SoftKeyEventPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int keyCode;
    public int eventType;

    public SoftKeyEventPacket() {
        header.type = 31;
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
        // Both fields are masked with 0xFF, giving 0 to 255, and write sends only the low 8 bits
        // of each.
        keyCode = reader.readByte() & 0xFF;
        eventType = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.writeByte((byte) keyCode);
        writer.writeByte((byte) eventType);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SoftKeyEventPacket)) {
            return false;
        }
        SoftKeyEventPacket that = (SoftKeyEventPacket) o;
        return header.equals(that.header)
                && keyCode == that.keyCode
                && eventType == that.eventType;
    }

    @Override
    public int hashCode() {
        // The XOR of the same three parts that equals compares keeps equal packets on equal
        // hashes.
        return header.hashCode() ^ keyCode ^ eventType;
    }

    @Override
    public String toString() {
        return "SoftKeyEventPacket( " + header + " " + "keyCode=" + keyCode + ", " + "eventType=" + eventType + " )";
    }
}
