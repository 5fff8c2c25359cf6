/*
 * Encodes packet type 62 as the header followed by one unsigned request byte. read and write keep
 * that order, and getPayloadLength counts the header plus 1.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 62 packet (1.0.x): requests or resigns voice control.
 */
public class VoiceControlPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int request;

    public VoiceControlPacket() {
        header.type = 62;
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
        // The 0xFF mask gives 0 to 255. write keeps only the low byte, so a request of 256 would
        // go out as 0.
        request = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.writeByte((byte) request);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoiceControlPacket)) {
            return false;
        }
        VoiceControlPacket that = (VoiceControlPacket) o;
        return header.equals(that.header)
                && request == that.request;
    }

    @Override
    public int hashCode() {
        // The XOR uses only the fields that equals compares, so equal packets hash alike.
        return header.hashCode() ^ request;
    }

    @Override
    public String toString() {
        return "VoiceControlPacket( " + header + " " + "request=" + request + " )";
    }
}
