/*
 * Holds one touch point, read and written as a one-byte id followed by the x, y and size values in
 * that order.
 */
package unnamed;

import java.io.IOException;

/**
 * One touch point of a 1.0.x touch event: id, x, y and size.
 */
public class TouchItem {
    public int id;
    public IntValue x = new IntValue();
    public IntValue y = new IntValue();
    public IntValue size = new IntValue();

    /**
     * The mask turns the signed byte into 0..255, so a byte of 0xFF reads as 255, not -1.
     */
    public void read(PacketDataReader reader) throws IOException {
        id = reader.readByte() & 0xFF;
        x.read(reader);
        y.read(reader);
        size.read(reader);
    }

    /**
     * The cast keeps only the low eight bits, so an id of 256 goes out as 0.
     */
    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) id);
        x.write(writer);
        y.write(writer);
        size.write(writer);
    }

    /**
     * One byte for the id plus whatever each value reports; getSerializedSize returns the same.
     */
    public int getSize() {
        return 1 + x.getSize() + y.getSize() + size.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TouchItem)) {
            return false;
        }
        TouchItem that = (TouchItem) o;
        return id == that.id
                && x.equals(that.x)
                && y.equals(that.y)
                && size.equals(that.size);
    }

    @Override
    public int hashCode() {
        return id ^ x.hashCode() ^ y.hashCode() ^ size.hashCode();
    }

    @Override
    public String toString() {
        return "TouchItem( " + "id=" + id + ", " + "x=" + x + ", " + "y=" + y + ", " + "size=" + size + " )";
    }

    public int getSerializedSize() {
        return getSize();
    }
}
