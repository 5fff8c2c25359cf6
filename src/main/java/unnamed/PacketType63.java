/*
 * Models a packet that carries the shared header and then two unsigned bytes, status followed by
 * constraints. readFrom, writeTo and getLength all cover the header and those two bytes in that
 * order. The constructor stamps type 63 into the default header.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 63 packet: the voice session status of the head unit.
 */
public class PacketType63 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int status;
    public int constraints;

    public PacketType63() {
        header.type = 63;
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
        // Each field is one unsigned byte. Swapping these reads without swapping the writes would
        // exchange status and constraints on a round trip.
        status = reader.readByte() & 0xFF;
        constraints = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) status);
        writer.writeByte((byte) constraints);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType63)) {
            return false;
        }
        PacketType63 that = (PacketType63) o;
        return header.equals(that.header)
                && status == that.status
                && constraints == that.constraints;
    }

    @Override
    public int hashCode() {
        // With XOR, a status equal to constraints cancels out: 5 and 5 leave just the header hash.
        // Equal packets still hash the same.
        return header.hashCode() ^ status ^ constraints;
    }

    @Override
    public String toString() {
        return "PacketType63( " + header + " " + "status=" + status + ", " + "constraints=" + constraints + " )";
    }
}
