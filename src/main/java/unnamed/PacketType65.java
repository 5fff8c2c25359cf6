/*
 * Models a packet that carries the shared header plus one unsigned byte giving the audio type.
 * readFrom, writeTo and getLength each cover the header and then that byte. The constructor stamps
 * type 65.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 65 packet: the audio type the head unit asks for.
 */
public class PacketType65 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int audioType;

    public PacketType65() {
        header.type = 65;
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
        // The mask keeps the value unsigned in 0..255. writeTo casts it back and sends only the
        // low eight bits.
        audioType = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) audioType);
    }

    @Override
    public int getLength() {
        // The one extra byte is the audio type. This sum must change along with readFrom and
        // writeTo if a field is added.
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType65)) {
            return false;
        }
        PacketType65 that = (PacketType65) o;
        return header.equals(that.header)
                && audioType == that.audioType;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ audioType;
    }

    @Override
    public String toString() {
        return "PacketType65( " + header + " " + "audioType=" + audioType + " )";
    }
}
