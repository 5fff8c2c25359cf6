/*
 * Models packet type 131 as a header, body and footer that are read and written in that order;
 * equality needs all three parts to match, and the hash combines them.
 */
package unnamed;

import java.io.IOException;

/**
 * Packet of type 131 carrying raw client data.
 */
public class PacketClientRawData extends Packet3 {

    public PacketHeader header = new PacketHeader();
    public PacketBody body = new PacketBody();
    public PacketFooter footer = new PacketFooter();

    public PacketClientRawData() {
        // The type is set here, but setHeader replaces the whole header, so after that call the
        // type comes from the given header.
        header.type = 131;
    }

    @Override
    public void read(final PacketInputStream is) throws IOException {
        header.read(is);
        body.read(is);
        footer.read(is);
    }

    @Override
    public void setHeader(PacketHeader src) {
        header = src;
    }

    @Override
    public int getPayloadLength() {
        // For example, a header size of 10 and a footer length of 4 give 10 + 2 + 4 = 16.
        return header.getSize() + 2 + footer.getLength();
    }

    @Override
    public boolean equals(final Object rhs) {
        // A null or foreign object fails the instanceof test and gives false.
        if (!(rhs instanceof PacketClientRawData)) return false;
        PacketClientRawData of = (PacketClientRawData) rhs;
        return header.equals(of.header) && body.equals(of.body)
                && footer.equals(of.footer);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        body.write(writer);
        footer.write(writer);
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public int hashCode() {
        // XOR of the three part hashes, so packets that are equal by equals also get the same
        // hash.
        int result = (header.hashCode());
        result ^= ((body.hashCode()));
        result ^= ((footer.hashCode()));
        return result;
    }

    @Override
    public String toString() {
        return "PacketClientRawData( " + header.toString() + body.toString()
                + footer.toString() + " )";
    }

}
