/*
 * Reads and writes a touch point list as a one-byte count followed by that many five-byte points.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The touch points of a 1.1.x touch event: the count, then the points.
 */
public class TouchPoints {
    public int count;
    public TouchPoint[] points = new TouchPoint[0];

    public void read(PacketDataReader reader) throws IOException {
        // The count is unsigned, 0..255, and sizes the array; a count of zero leaves an empty
        // array.
        count = reader.readByte() & 0xFF;
        points = new TouchPoint[count];
        for (int i = 0; i < points.length; i++) {
            points[i] = new TouchPoint();
            points[i].read(reader);
        }
    }

    /**
     * Writes the count field as it stands and then every element of points, so the caller keeps
     * count equal to points.length.
     */
    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) count);
        for (TouchPoint item : points) {
            item.write(writer);
        }
    }

    /**
     * Counts from points.length, not count: two points give 1 + 2 × 5 = 11 bytes.
     */
    public int getSize() {
        int size = 1;
        for (TouchPoint item : points) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TouchPoints)) {
            return false;
        }
        TouchPoints that = (TouchPoints) o;
        return count == that.count
                && Arrays.equals(points, that.points);
    }

    @Override
    public int hashCode() {
        return count ^ Arrays.hashCode(points);
    }

    @Override
    public String toString() {
        return "TouchPoints( " + "count=" + count + ", " + "points=" + Arrays.toString(points) + " )";
    }
}
