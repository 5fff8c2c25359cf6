/*
 * Type 129 packet made of a header and a counter, the same layout as PacketPing. readFrom and
 * writeTo move the header first and then the counter, and getLength adds both sizes.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 129 packet: the head unit acknowledges a ping with its counter.
 */
public class PacketType129 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue counter = new IntValue();

    public PacketType129() {
        // Each new instance sets type 129 on its own header; setHeader replaces that header
        // object, type included.
        header.type = 129;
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
        // The header's size is part of the total, so this is the full packet length, not only the
        // counter's size.
        return header.getSize() + counter.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType129)) {
            return false;
        }
        PacketType129 that = (PacketType129) o;
        return header.equals(that.header)
                && counter.equals(that.counter);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ counter.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType129( " + header + " " + "counter=" + counter + " )";
    }
}
