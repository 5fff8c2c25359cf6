/*
 * The touch-point list of a packet: a UInt16Value count followed by that many RectangleData
 * records, read and written in that order, with getSize summing the count's size and each
 * record's.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The touch points of a touch packet: the count, then the points.
 */
public class RectangleList {
    public UInt16Value count = new UInt16Value();
    public RectangleData[] entries = new RectangleData[0];

    public void read(PacketDataReader reader) throws IOException {
        count.read(reader);
        // The stored count sizes the array, so a count of zero leaves an empty array and reads no
        // points.
        entries = new RectangleData[count.getValue()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new RectangleData();
            entries[i].read(reader);
        }
    }

    /**
     * Writes count as it is stored, not entries.length. Whoever fills entries must therefore set
     * count to the same number, or a reader would take a different number of points.
     */
    public void write(PacketDataWriter writer) throws IOException {
        count.write(writer);
        for (RectangleData item : entries) {
            item.write(writer);
        }
    }

    public int getSize() {
        int size = count.getSize();
        for (RectangleData item : entries) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RectangleList)) {
            return false;
        }
        RectangleList that = (RectangleList) o;
        return count.equals(that.count)
                && Arrays.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        return count.hashCode() ^ Arrays.hashCode(entries);
    }

    @Override
    public String toString() {
        return "RectangleList( " + "count=" + count + ", " + "entries=" + Arrays.toString(entries) + " )";
    }
}
