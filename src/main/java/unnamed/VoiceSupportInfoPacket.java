/*
 * Holds the head unit's voice-control support as two unsigned byte values after a shared header,
 * and moves it to and from the stream in a fixed order: header, info, then constraints. The
 * constructor presets the header type to 61, but read overwrites the whole header with what
 * arrives.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 61 packet (1.0.x): the voice control support of the head unit.
 */
public class VoiceSupportInfoPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int info;
    public int constraints;

    public VoiceSupportInfoPacket() {
        header.type = 61;
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    @Override
    public void read(PacketInputStream reader) throws IOException {
        header.read(reader);
        // The & 0xFF mask keeps the byte unsigned, so a wire byte 0xC8 reads as 200 rather than
        // -56, and both fields range from 0 to 255.
        info = reader.readByte() & 0xFF;
        constraints = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        // The cast keeps only the low 8 bits, so 256 is written as 0 and reads back as 0.
        writer.writeByte((byte) info);
        writer.writeByte((byte) constraints);
    }

    @Override
    public int getPayloadLength() {
        // The header size plus one byte each for info and constraints, the same bytes that write
        // emits.
        return header.getSize() + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoiceSupportInfoPacket)) {
            return false;
        }
        VoiceSupportInfoPacket that = (VoiceSupportInfoPacket) o;
        return header.equals(that.header)
                && info == that.info
                && constraints == that.constraints;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ info ^ constraints;
    }

    @Override
    public String toString() {
        return "VoiceSupportInfoPacket( " + header + " " + "info=" + info + ", " + "constraints=" + constraints + " )";
    }
}
