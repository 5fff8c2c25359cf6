/*
 * Models the packet with header type 0x1b, carrying four UInt16Value fields after an
 * AppInfoHeader: width, height, stride and depth. readFrom and writeTo walk the fields in the same
 * order, which is what lets a written packet be read back. getLength adds 2 bytes per value to the
 * header size.
 */
package unnamed;

import java.io.IOException;

/**
 * SetFrameSize packet (0x1b) with four uint16 values.
 */
public class PacketSetFrameSize extends Packet {
    public AppInfoHeader header;
    public UInt16Value width;
    public UInt16Value height;
    public UInt16Value stride;
    public UInt16Value depth;

    @Override
    public void readFrom(PacketDataReader pc) throws IOException {
        // The field order here must match writeTo exactly; any change must be made in both places.
        header.read(pc);
        width.read(pc);
        height.read(pc);
        stride.read(pc);
        depth.read(pc);
    }

    @Override
    public void writeTo(PacketDataWriter qc) throws IOException {
        header.write(qc);
        width.write(qc);
        height.write(qc);
        stride.write(qc);
        depth.write(qc);
    }

    @Override
    public int getLength() {
        // For example, with a 4-byte header the total is 4 + 2 + 2 + 2 + 2 = 12.
        return   header.getSize() +
                2 +
                2 +
                2 +
                2 ;
    }

    public PacketSetFrameSize() {
        header = new AppInfoHeader();
        width = new UInt16Value();
        height = new UInt16Value();
        stride = new UInt16Value();
        depth = new UInt16Value();
        // The header type is tagged after all fields exist; a header set later through setHeader
        // replaces it.
        header.type = 0x1b;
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
    public int hashCode() {
        // XOR of all five field hashes, the same fields equals compares.
        return header.hashCode() ^
                width.hashCode() ^
                height.hashCode() ^
                stride.hashCode() ^
                depth.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketSetFrameSize))
            return false;
        PacketSetFrameSize other = (PacketSetFrameSize) o;
        // Two packets are equal only if the header and all four values match.
        return header.equals(other.header) &&
                width.equals(other.width) &&
                height.equals(other.height) &&
                stride.equals(other.stride) &&
                depth.equals(other.depth);
    }

    @Override
    public String toString() {
        String s = "PacketSetFrameSize( ";

        s += header.toString();
        s += width.toString();
        s += height.toString();
        s += stride.toString();
        s += depth.toString();
        s += " )";
        return s;
    }
}
