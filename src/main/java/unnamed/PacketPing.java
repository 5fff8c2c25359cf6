/*
 * Type 128 packet made of a header and a counter. readFrom and writeTo move the two in that order,
 * and getLength adds both sizes. PacketType129 has the same header-plus-counter layout, differing
 * only in its type.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 128 packet: a ping to the head unit with its counter.
 */
public class PacketPing extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue counter = new IntValue();

    public PacketPing() {
        // Each new ping sets type 128 on its own header; setHeader replaces that header object
        // wholesale, type included.
        header.type = 128;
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
        counter.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        counter.write(writer);
    }

    @Override
    public int getLength() {
        // The header's size is part of the total, so this is the full packet length rather than
        // only the counter's size.
        return header.getSize() + counter.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketPing)) {
            return false;
        }
        PacketPing that = (PacketPing) o;
        return header.equals(that.header)
                && counter.equals(that.counter);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ counter.hashCode();
    }

    @Override
    public String toString() {
        return "PacketPing( " + header + " " + "counter=" + counter + " )";
    }
}
