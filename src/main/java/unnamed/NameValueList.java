/*
 * Reads and writes a counted list of name–value pairs: the 16-bit count comes first, then that
 * many pairs in order.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The launch parameters of an app display request: the count, then the pairs.
 */
public class NameValueList {
    public UInt16Value count = new UInt16Value();
    public NameValuePair[] entries = new NameValuePair[0];

    public void read(PacketDataReader reader) throws IOException {
        count.read(reader);
        // The array length comes from the count just read, so a count of 0 leaves an empty list
        // and nothing more is read.
        entries = new NameValuePair[count.getValue()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new NameValuePair();
            entries[i].read(reader);
        }
    }

    public void write(PacketDataWriter writer) throws IOException {
        // The stored count is written, not entries.length. Code that changes entries must update
        // count to match, because a reader uses it to know how many pairs follow.
        count.write(writer);
        for (NameValuePair item : entries) {
            item.write(writer);
        }
    }

    /**
     * Sums the count's size and every pair's size, matching what write emits.
     */
    public int getSize() {
        int size = count.getSize();
        for (NameValuePair item : entries) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameValueList)) {
            return false;
        }
        NameValueList that = (NameValueList) o;
        return count.equals(that.count)
                && Arrays.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        return count.hashCode() ^ Arrays.hashCode(entries);
    }

    @Override
    public String toString() {
        return "NameValueList( " + "count=" + count + ", " + "entries=" + Arrays.toString(entries) + " )";
    }
}
