/*
 * Carries one state byte after a header whose type is set to 25 at construction; read and write
 * both handle the header first and the state byte second, and the payload length counts the
 * header's size plus that one byte.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 25 packet (1.0.x): the audio state of the head unit.
 */
public class AudioStatePacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int state;

    public AudioStatePacket() {
        header.type = 25;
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
        // Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 is read as state
        // 255 rather than -1.
        state = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        // The cast keeps only the low 8 bits, so a state of 256 is written as 0 and 255 as the
        // byte -1.
        writer.writeByte((byte) state);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioStatePacket)) {
            return false;
        }
        AudioStatePacket that = (AudioStatePacket) o;
        return header.equals(that.header)
                && state == that.state;
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ state;
    }

    @Override
    public String toString() {
        return "AudioStatePacket( " + header + " " + "state=" + state + " )";
    }
}
