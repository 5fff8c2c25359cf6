/*
 * Represents a type-25 message holding a header and a one-byte state; both readFrom and writeTo
 * handle the header before the state, and getLength counts one byte on top of the header.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 25 packet: the audio state of the head unit.
 */
public class PacketType25 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int state;

    public PacketType25() {
        header.type = 25;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        // The type 25 set by the constructor lives in the old header object, so after this call
        // the new header's own type field is what the packet carries.
        this.header = header;
    }

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        header.readFrom(reader);
        // Masking with 0xFF turns a signed byte such as -1 into 255.
        state = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) state);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType25)) {
            return false;
        }
        PacketType25 that = (PacketType25) o;
        return header.equals(that.header)
                && state == that.state;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ state;
    }

    @Override
    public String toString() {
        return "PacketType25( " + header + " " + "state=" + state + " )";
    }
}
