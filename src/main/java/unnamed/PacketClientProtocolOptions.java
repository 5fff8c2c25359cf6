/*
 * Type 11 packet of the 1.0.x family, read and written field by field in one fixed order: header,
 * name, width, height, three single-byte values (compression type, pixel format, pixel endianness)
 * and the capabilities value. read and write must keep this same order, and getPayloadLength sums
 * the same parts. Adding a field therefore means changing all three of them, plus equals, hashCode
 * and toString.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 11 packet (1.0.x): the head unit's name, screen, compression, pixel format and capabilities.
 */
public class PacketClientProtocolOptions extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public StringValue name = new StringValue();
    public UInt16Value width = new UInt16Value();
    public UInt16Value height = new UInt16Value();
    public int compressionType;
    public int pixelFormat;
    public int pixelEndianness;
    public IntValue capabilities = new IntValue();

    public PacketClientProtocolOptions() {
        // The constructor sets type 11 on the new header; setHeader replaces the whole header
        // object, so a header passed there keeps whatever type it carries.
        header.type = 11;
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
        name.read(reader);
        width.read(reader);
        height.read(reader);
        // Each single byte is masked with 0xFF so that values 128..255 read as positive; for
        // example, byte 0xC8 gives 200.
        compressionType = reader.readByte() & 0xFF;
        pixelFormat = reader.readByte() & 0xFF;
        pixelEndianness = reader.readByte() & 0xFF;
        capabilities.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        name.write(writer);
        width.write(writer);
        height.write(writer);
        // The cast keeps only the low 8 bits, so values above 255 wrap; for example, 300 is
        // written as 44.
        writer.writeByte((byte) compressionType);
        writer.writeByte((byte) pixelFormat);
        writer.writeByte((byte) pixelEndianness);
        capabilities.write(writer);
    }

    @Override
    public int getPayloadLength() {
        // The three 1s are the one-byte compression type, pixel format and endianness fields; the
        // total also includes the header's own size.
        return header.getSize() + name.getSize() + width.getSize() + height.getSize() + 1 + 1 + 1 + capabilities.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientProtocolOptions)) {
            return false;
        }
        PacketClientProtocolOptions that = (PacketClientProtocolOptions) o;
        return header.equals(that.header)
                && name.equals(that.name)
                && width.equals(that.width)
                && height.equals(that.height)
                && compressionType == that.compressionType
                && pixelFormat == that.pixelFormat
                && pixelEndianness == that.pixelEndianness
                && capabilities.equals(that.capabilities);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ name.hashCode() ^ width.hashCode() ^ height.hashCode() ^ compressionType ^ pixelFormat ^ pixelEndianness ^ capabilities.hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientProtocolOptions( " + header + " " + "name=" + name + ", " + "width=" + width + ", " + "height=" + height + ", " + "compressionType=" + compressionType + ", " + "pixelFormat=" + pixelFormat + ", " + "pixelEndianness=" + pixelEndianness + ", " + "capabilities=" + capabilities + " )";
    }
}
