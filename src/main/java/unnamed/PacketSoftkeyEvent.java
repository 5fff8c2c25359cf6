/*
 * Softkey event packet: an AppInfoHeader with type 31 followed by one unsigned byte for the
 * softkey and one for its state, both 1 by default. Reading, writing, length, equality and hashing
 * all take the header first and then the two bytes.
 */
package unnamed;

import java.io.IOException;

public class PacketSoftkeyEvent extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int softkey = 1;
    public int state = 1;

    public PacketSoftkeyEvent() {
        header.type = 31;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        header.readFrom(reader);

        // Masking with 0xFF reads the byte as unsigned. For example, byte 0xFF gives 255.
        softkey = ((int) reader.readByte()) & 0xFF;

        state = ((int) reader.readByte()) & 0xFF;
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        this.header = header;
    }

    @Override
    public int getLength() {
        // Header size plus one byte each for softkey and state.
        return header.getSize() +
                1 +
                1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketSoftkeyEvent)) {
            return false;
        }

        PacketSoftkeyEvent other = (PacketSoftkeyEvent) o;

        return (header.equals(other.header)) &&
                (softkey == other.softkey) &&
                (state == other.state);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);

        // Only the low 8 bits of each field are written, so values must fit 0 to 255 to survive a
        // round trip.
        writer.writeByte((byte) softkey);

        writer.writeByte((byte) state);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Integer.valueOf(softkey).hashCode() ^ Integer.valueOf(state).hashCode();
    }

    @Override
    public String toString() {
        return ("PacketSoftkeyEvent( " + header.toString() +
                "ENUM[ " + softkey + " ]" +
                "ENUM[ " + state + " ]" +
                " )");
    }
}
