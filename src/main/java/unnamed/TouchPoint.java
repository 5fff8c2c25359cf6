/*
 * Holds one touch point as a one-byte id and two 16-bit coordinates, five bytes on the wire in the
 * order id, x, y.
 */
package unnamed;

import java.io.IOException;

/**
 * One touch point of a 1.1.x touch event: id, x, y.
 */
public class TouchPoint {
    public int id;
    public int x;
    public int y;

    public void read(PacketDataReader reader) throws IOException {
        id = reader.readByte() & 0xFF;
        x = reader.readUInt16();
        y = reader.readUInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) id);
        writer.writeUInt16(x);
        writer.writeUInt16(y);
    }

    /**
     * One byte for the id and two bytes each for x and y.
     */
    public int getSize() {
        return 1 + 2 + 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TouchPoint)) {
            return false;
        }
        TouchPoint that = (TouchPoint) o;
        return id == that.id
                && x == that.x
                && y == that.y;
    }

    /**
     * The fields are XORed, so id 1, x 2, y 3 hash to 0, the same as all zeros.
     */
    @Override
    public int hashCode() {
        return id ^ x ^ y;
    }

    @Override
    public String toString() {
        return "TouchPoint( " + "id=" + id + ", " + "x=" + x + ", " + "y=" + y + " )";
    }
}
