/*
 * A type 43 packet carrying, after the header, a one-byte message code and then a StringValue.
 * read and write handle the three parts in the same order. getPayloadLength counts the header, one
 * byte for the code, and the string's encoded size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 43 packet (1.0.x): a text of the head unit (Bluetooth address, firmware versions).
 */
public class ClientCustomMessagePacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int type;
    public StringValue value = new StringValue();

    public ClientCustomMessagePacket() {
        header.type = 43;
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
        // & 0xFF turns the signed byte into a value from 0 to 255. For example, the byte -1
        // becomes 255.
        type = reader.readByte() & 0xFF;
        value.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        // The cast keeps only the low 8 bits. For example, a type of 300 is written as 44.
        writer.writeByte((byte) type);
        value.write(writer);
    }

    @Override
    public int getPayloadLength() {
        // The 1 is the single byte for the code.
        return header.getSize() + 1 + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClientCustomMessagePacket)) {
            return false;
        }
        ClientCustomMessagePacket that = (ClientCustomMessagePacket) o;
        return header.equals(that.header)
                && type == that.type
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // All three parts go into the hash, so equal packets hash alike.
        return header.hashCode() ^ type ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "ClientCustomMessagePacket( " + header + " " + "type=" + type + ", " + "value=" + value + " )";
    }
}
