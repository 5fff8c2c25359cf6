/*
 * One touch point that reads and writes itself in a fixed order: an index byte followed by three
 * UInt16Value fields, with getSize giving the byte count of that layout.
 */
package unnamed;

import java.io.IOException;

/**
 * One touch point of a touch packet: its index (touch id), x (left), y (top) and size (width).
 */
public class RectangleData {
    public int index;
    public UInt16Value left = new UInt16Value();
    public UInt16Value top = new UInt16Value();
    public UInt16Value width = new UInt16Value();

    public void read(PacketDataReader reader) throws IOException {
        // The mask turns the signed byte into 0 to 255, and write casts it back, so indexes in
        // that range survive a round trip.
        index = reader.readByte() & 0xFF;
        left.read(reader);
        top.read(reader);
        width.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) index);
        left.write(writer);
        top.write(writer);
        width.write(writer);
    }

    /**
     * One byte for the index plus the size each UInt16Value field reports for itself.
     */
    public int getSize() {
        return 1 + left.getSize() + top.getSize() + width.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RectangleData)) {
            return false;
        }
        RectangleData that = (RectangleData) o;
        return index == that.index
                && left.equals(that.left)
                && top.equals(that.top)
                && width.equals(that.width);
    }

    @Override
    public int hashCode() {
        // XOR of the parts, so equal points give equal hashes; equals compares the same four
        // parts.
        return index ^ left.hashCode() ^ top.hashCode() ^ width.hashCode();
    }

    @Override
    public String toString() {
        return "RectangleData( " + "index=" + index + ", " + "left=" + left + ", " + "top=" + top + ", " + "width=" + width + " )";
    }
}
