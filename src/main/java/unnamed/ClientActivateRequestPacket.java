/*
 * A type 23 packet whose body is opaque bytes. read fills the header, then reads exactly as many
 * body bytes as the header's payload length gives. write sends the header and then the body.
 * getPayloadLength adds the header's size to the body length.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 23 packet (1.0.x): the head unit asks to activate the phone screen.
 */
public class ClientActivateRequestPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public byte[] body = new byte[0];

    public ClientActivateRequestPacket() {
        // Every new instance is tagged 23. setHeader replaces the whole header, type included.
        header.type = 23;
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
        // The header must be read before this line, since it supplies the body length. A length of
        // 0 leaves the body empty.
        body = new byte[header.payloadHeader.getLength()];
        reader.readFully(body);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.write(body, 0, body.length);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + body.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClientActivateRequestPacket)) {
            return false;
        }
        ClientActivateRequestPacket that = (ClientActivateRequestPacket) o;
        // The body is compared by content.
        return header.equals(that.header)
                && Arrays.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        // Both the header and the body contents go into the hash, so equal packets hash alike.
        return header.hashCode() ^ Arrays.hashCode(body);
    }

    @Override
    public String toString() {
        return "ClientActivateRequestPacket( " + header + " " + "body=" + Arrays.toString(body) + " )";
    }
}
