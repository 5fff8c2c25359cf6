/*
 * Reads and writes three single-byte fields of the frame properties in a fixed order, and compares
 * them by value over all three.
 */
package unnamed;

import java.io.IOException;

/**
 * The extras of the frame properties: the byte order of the pixels and two flag bytes.
 */
public class FrameExtras {
    public int endianness;
    public int flags;
    public int reserved;

    public void read(PacketDataReader reader) throws IOException {
        // The mask turns the signed byte into 0 to 255, so a wire byte 0xFF reads as 255, not -1.
        endianness = reader.readByte() & 0xFF;
        flags = reader.readByte() & 0xFF;
        reserved = reader.readByte() & 0xFF;
    }

    public void write(PacketDataWriter writer) throws IOException {
        // The cast keeps only the low eight bits, so a value above 255 is not sent as it is; 256
        // goes out as 0.
        writer.writeByte((byte) endianness);
        writer.writeByte((byte) flags);
        writer.writeByte((byte) reserved);
    }

    public int getSize() {
        return 1 + 1 + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FrameExtras)) {
            return false;
        }
        FrameExtras that = (FrameExtras) o;
        return endianness == that.endianness
                && flags == that.flags
                && reserved == that.reserved;
    }

    @Override
    public int hashCode() {
        return endianness ^ flags ^ reserved;
    }

    @Override
    public String toString() {
        return "FrameExtras( " + "endianness=" + endianness + ", " + "flags=" + flags + ", " + "reserved=" + reserved + " )";
    }
}
