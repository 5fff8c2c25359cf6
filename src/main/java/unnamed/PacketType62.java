/*
 * Models a packet that carries the shared header followed by one unsigned byte for the voice
 * control type. readFrom and writeTo handle the header and then that byte, in that order, and
 * getLength adds one byte to the header size to match. The constructor stamps type 62 into the
 * default header.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 62 packet: requests or resigns voice control.
 */
public class PacketType62 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int voiceControlType;

    public PacketType62() {
        header.type = 62;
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
        // Masked to 0..255, so a wire byte 0x80 reads as 128.
        voiceControlType = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) voiceControlType);
    }

    @Override
    public int getLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType62)) {
            return false;
        }
        PacketType62 that = (PacketType62) o;
        return header.equals(that.header)
                && voiceControlType == that.voiceControlType;
    }

    @Override
    public int hashCode() {
        // equals compares the same two fields, so equal packets always hash alike.
        return header.hashCode() ^ voiceControlType;
    }

    @Override
    public String toString() {
        return "PacketType62( " + header + " " + "voiceControlType=" + voiceControlType + " )";
    }
}
