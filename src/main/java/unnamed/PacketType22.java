/*
 * Holds a single status byte behind an app-info header whose type the constructor sets to 22;
 * readFrom and writeTo handle the header first, then the byte.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 22 packet: acknowledges a pixel format.
 */
public class PacketType22 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int status;

    public PacketType22() {
        header.type = 22;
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
        // The mask keeps status in 0 to 255, which writeTo can send back unchanged.
        status = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) status);
    }

    @Override
    public int getLength() {
        // One status byte follows whatever size the header reports, e.g. a 10-byte header gives
        // 11.
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        // Null and every other class fail this check, so equals returns false for them.
        if (!(o instanceof PacketType22)) {
            return false;
        }
        PacketType22 that = (PacketType22) o;
        return header.equals(that.header)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ status;
    }

    @Override
    public String toString() {
        return "PacketType22( " + header + " " + "status=" + status + " )";
    }
}
