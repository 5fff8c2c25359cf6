/*
 * Carries a touch list's point count as a single unsigned byte, so counts run from 0 to 255.
 */
package unnamed;

import java.io.IOException;

/**
 * The count of the touch points of a 1.0.x touch event.
 */
public class TouchListHeader {
    public int count;

    public void read(PacketDataReader reader) throws IOException {
        count = reader.readByte() & 0xFF;
    }

    /**
     * Casting to byte keeps the low eight bits, so a count of 300 would go out as 44.
     */
    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) count);
    }

    /**
     * Fixed at one byte, the width of the count.
     */
    public int getSize() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TouchListHeader)) {
            return false;
        }
        TouchListHeader that = (TouchListHeader) o;
        return count == that.count;
    }

    @Override
    public int hashCode() {
        return count;
    }

    @Override
    public String toString() {
        return "TouchListHeader( " + "count=" + count + " )";
    }

    public int getCount() {
        return count;
    }
}
