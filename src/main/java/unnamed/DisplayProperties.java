/*
 * Holds the head unit's display colour depth, width and height. It moves them to and from a packet
 * as one byte followed by two 16-bit values, five bytes in all. read and write must keep this same
 * field order.
 */
package unnamed;

import java.io.IOException;

/**
 * The head unit's display: colour depth, width and height.
 */
public class DisplayProperties {
    public int depth;
    public int width;
    public int height;

    public void read(PacketDataReader reader) throws IOException {
        // Masks the signed byte so that depths from 128 to 255 stay positive; for example, byte -1
        // reads as 255.
        depth = reader.readByte() & 0xFF;
        width = reader.readUInt16();
        height = reader.readUInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        // Only the low eight bits of depth are written.
        writer.writeByte((byte) depth);
        writer.writeUInt16(width);
        writer.writeUInt16(height);
    }

    public int getSize() {
        return 1 + 2 + 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayProperties)) {
            return false;
        }
        DisplayProperties that = (DisplayProperties) o;
        return depth == that.depth
                && width == that.width
                && height == that.height;
    }

    @Override
    public int hashCode() {
        // Swapping width and height gives the same hash, which is allowed because equals still
        // compares each field on its own.
        return depth ^ width ^ height;
    }

    @Override
    public String toString() {
        return "DisplayProperties( " + "depth=" + depth + ", " + "width=" + width + ", " + "height=" + height + " )";
    }
}
