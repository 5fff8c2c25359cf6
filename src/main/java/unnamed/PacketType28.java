/*
 * Wraps a one-byte status behind an app-info header marked type 28, with readFrom, writeTo and
 * getLength all agreeing on the header followed by one byte.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 28 packet: acknowledges a request of the head unit.
 */
public class PacketType28 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int status;

    public PacketType28() {
        header.type = 28;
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
        // Masking gives 0 to 255; without it a wire byte of 0x80 would read as -128.
        status = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) status);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        // Also rejects null, because instanceof is false for it.
        if (!(o instanceof PacketType28)) {
            return false;
        }
        PacketType28 that = (PacketType28) o;
        return header.equals(that.header)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // Equal packets share header and status, so XORing their hashes gives equal results, as
        // equals requires.
        return header.hashCode() ^ status;
    }

    @Override
    public String toString() {
        return "PacketType28( " + header + " " + "status=" + status + " )";
    }
}
