/*
 * Models a packet whose payload after the shared header is two single bytes, info then
 * constraints. readFrom and writeTo walk the header and the two bytes in the same order, and
 * getLength counts exactly those bytes, so the three must change together. The constructor stamps
 * type 61 into the default header; setHeader replaces that header outright.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 61 packet: the voice control support of the head unit.
 */
public class PacketType61 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int info;
    public int constraints;

    public PacketType61() {
        header.type = 61;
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
        // The mask reads each byte as unsigned, so a wire byte 0xF0 becomes 240 rather than -16,
        // and values stay in 0..255.
        info = reader.readByte() & 0xFF;
        constraints = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // Only the low eight bits go out, so an info of 300 is written as 44 and reads back as 44.
        writer.writeByte((byte) info);
        writer.writeByte((byte) constraints);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType61)) {
            return false;
        }
        PacketType61 that = (PacketType61) o;
        return header.equals(that.header)
                && info == that.info
                && constraints == that.constraints;
    }

    @Override
    public int hashCode() {
        // A plain XOR, so an info equal to constraints cancels: 7 and 7 leave only the header
        // hash.
        return header.hashCode() ^ info ^ constraints;
    }

    @Override
    public String toString() {
        return "PacketType61( " + header + " " + "info=" + info + ", " + "constraints=" + constraints + " )";
    }
}
