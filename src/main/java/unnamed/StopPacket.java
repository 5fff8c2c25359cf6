/*
 * Holds a packet header and a one-byte reason: read and write handle the header first and then the
 * reason byte, and getPayloadLength counts the header's size plus that byte.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 24 packet (1.0.x): answers an activate request.
 */
public class StopPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int reason;

    public StopPacket() {
        header.type = 24;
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
        // Masked so the byte reads as 0 to 255 and never as a negative number: 0xC8 reads as 200.
        reason = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        // Only the low eight bits go out, so a reason of 300 is written, and read back, as 44.
        writer.writeByte((byte) reason);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StopPacket)) {
            return false;
        }
        StopPacket that = (StopPacket) o;
        return header.equals(that.header)
                && reason == that.reason;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ reason;
    }

    @Override
    public String toString() {
        return "StopPacket( " + header + " " + "reason=" + reason + " )";
    }
}
