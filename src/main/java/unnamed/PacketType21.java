/*
 * Carries one unsigned byte after the app-info header, tagged as type 21 by the constructor, and
 * converts between that form and the stream through readFrom and writeTo.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 21 packet: the pixel format the head unit asks for.
 */
public class PacketType21 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int format;

    public PacketType21() {
        header.type = 21;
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
        // Masking with 0xFF keeps the byte unsigned, so a wire byte of 0xC8 becomes 200 instead of
        // -56.
        format = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // Only the low eight bits go out, so a format of 300 would be written as 44.
        writer.writeByte((byte) format);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType21)) {
            return false;
        }
        PacketType21 that = (PacketType21) o;
        return header.equals(that.header)
                && format == that.format;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ format;
    }

    @Override
    public String toString() {
        return "PacketType21( " + header + " " + "format=" + format + " )";
    }
}
