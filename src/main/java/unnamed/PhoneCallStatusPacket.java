/*
 * A Packet3 subclass with a PacketHeader, whose payload is that header plus one unsigned status
 * byte. read, write and getPayloadLength each cover the header and then the byte. The constructor
 * stamps type 51 into the default header.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 51 packet (1.0.x): the phone call status of the head unit.
 */
public class PhoneCallStatusPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int status;

    public PhoneCallStatusPacket() {
        header.type = 51;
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
        // The mask gives 0..255. write casts the value back and sends only the low eight bits, so
        // 256 goes out as 0.
        status = reader.readByte() & 0xFF;
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        writer.writeByte((byte) status);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhoneCallStatusPacket)) {
            return false;
        }
        PhoneCallStatusPacket that = (PhoneCallStatusPacket) o;
        return header.equals(that.header)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal packets hash alike.
        return header.hashCode() ^ status;
    }

    @Override
    public String toString() {
        return "PhoneCallStatusPacket( " + header + " " + "status=" + status + " )";
    }
}
