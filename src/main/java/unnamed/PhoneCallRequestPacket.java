/*
 * A Packet3 subclass with a PacketHeader, whose payload after the header is two strings, number
 * then name; each string reads and writes itself through the stream types. read and write use that
 * order, and getPayloadLength sums the header and both string sizes. The constructor stamps type
 * 50 into the default header.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 50 packet (1.0.x): asks the head unit to place a phone call.
 */
public class PhoneCallRequestPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public StringValue number = new StringValue();
    public StringValue name = new StringValue();

    public PhoneCallRequestPacket() {
        header.type = 50;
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
        number.read(reader);
        // The name follows the number directly, so where it starts depends on the number's size.
        // Swapping the two reads would put each string in the wrong field.
        name.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        number.write(writer);
        name.write(writer);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + number.getSize() + name.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhoneCallRequestPacket)) {
            return false;
        }
        PhoneCallRequestPacket that = (PhoneCallRequestPacket) o;
        return header.equals(that.header)
                && number.equals(that.number)
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // XORs the same three parts that equals compares, so equal packets hash alike.
        return header.hashCode() ^ number.hashCode() ^ name.hashCode();
    }

    @Override
    public String toString() {
        return "PhoneCallRequestPacket( " + header + " " + "number=" + number + ", " + "name=" + name + " )";
    }
}
