/*
 * Packet of type 129 holding a header followed by a ping id. read and write handle the header
 * first and then the id, in the same order, and the payload length is the sum of both sizes.
 * equals and hashCode both combine the two fields.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 129 packet (1.0.x): the head unit acknowledges a ping.
 */
public class PingAckPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public IntValue pingId = new IntValue();

    public PingAckPacket() {
        // The type is fixed here. setHeader replaces the whole header, so a header set later
        // carries whatever type it has.
        header.type = 129;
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
        pingId.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        pingId.write(writer);
    }

    @Override
    public int getPayloadLength() {
        // The header's size counts toward the payload length here.
        return header.getSize() + pingId.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PingAckPacket)) {
            return false;
        }
        PingAckPacket that = (PingAckPacket) o;
        return header.equals(that.header)
                && pingId.equals(that.pingId);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes. Packets that are equal under equals compare both fields, so they get
        // equal hashes.
        return header.hashCode() ^ pingId.hashCode();
    }

    @Override
    public String toString() {
        return "PingAckPacket( " + header + " " + "pingId=" + pingId + " )";
    }
}
