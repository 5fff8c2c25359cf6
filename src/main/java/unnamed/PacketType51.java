/*
 * Carries one unsigned status byte after an app-info header set to type 51, read and written in
 * header-then-byte order.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 51 packet: the phone call status of the head unit.
 */
public class PacketType51 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int status;

    public PacketType51() {
        header.type = 51;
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
        // The mask yields 0 to 255, e.g. wire byte 0xFF reads as 255, not -1.
        status = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // Only the low byte is sent, so writeTo emits exactly one payload byte.
        writer.writeByte((byte) status);
    }

    @Override
    public int getLength() {
        // Must stay in step with writeTo, which adds exactly one byte after the header.
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType51)) {
            return false;
        }
        PacketType51 that = (PacketType51) o;
        return header.equals(that.header)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ status;
    }

    @Override
    public String toString() {
        return "PacketType51( " + header + " " + "status=" + status + " )";
    }
}
