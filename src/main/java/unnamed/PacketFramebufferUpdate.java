/*
 * Models the packet with header type 0x1a: a CapabilitiesHeader, an Int32Value rectangle and a
 * FramebufferData block. read and write use the same field order. size counts a fixed 4 bytes for
 * the rectangle, while the header and data report their own sizes.
 */
package unnamed;

import java.io.IOException;

public class PacketFramebufferUpdate extends PacketCodec {
    public CapabilitiesHeader header;
    public Int32Value rectangle;
    public FramebufferData data;

    @Override
    public void read(DecoderInputStream c) throws IOException {
        header.read(c);
        rectangle.read(c);
        data.read(c);
    }

    @Override
    public void write(DecoderOutputStream bb) throws IOException {
        header.write(bb);
        rectangle.write(bb);
        data.write(bb);
    }

    @Override
    public int size() {
        // Unlike the header and data, the rectangle's size is a constant here rather than a
        // rectangle.getSize() call.
        return   header.getSize() +
                4 +
                data.getSize() ;
    }

    public PacketFramebufferUpdate() {
        header = new CapabilitiesHeader();
        rectangle = new Int32Value();
        data = new FramebufferData();
        header.type = 0x1a;
    }

    @Override
    public CapabilitiesHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(CapabilitiesHeader header) {
        this.header = header;
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes, matching the fields equals compares.
        return header.hashCode() ^
                rectangle.hashCode() ^
                data.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketFramebufferUpdate))
            return false;
        PacketFramebufferUpdate other = (PacketFramebufferUpdate) o;
        return header.equals(other.header) &&
                rectangle.equals(other.rectangle) &&
                data.equals(other.data);
    }

    @Override
    public String toString() {
        String s = "PacketFramebufferUpdate( ";

        s += header.toString();
        s += rectangle.toString();
        s += data.toString();
        s += " )";
        return s;
    }
}
