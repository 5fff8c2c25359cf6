/*
 * A packet of header type 26 carrying one IntValue. read and write handle the header and then the
 * value, and getPayloadLength sums their sizes.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 26 packet (1.0.x): a request of the phone with its value.
 */
public class RequestPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public IntValue value = new IntValue();

    /**
     * Fixes the type on the default header. A header passed to setHeader replaces it, type
     * included.
     */
    public RequestPacket() {
        header.type = 26;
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
        value.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        value.write(writer);
    }

    @Override
    public int getPayloadLength() {
        // Counts the header as well, since write emits both.
        return header.getSize() + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RequestPacket)) {
            return false;
        }
        RequestPacket that = (RequestPacket) o;
        return header.equals(that.header)
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // XOR of the two parts, which matches equals comparing header and value.
        return header.hashCode() ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "RequestPacket( " + header + " " + "value=" + value + " )";
    }
}
