/*
 * Reads and writes an icon as a length value followed by that many raw bytes. read sizes the array
 * from the length just read. write emits the stored length field and then the whole array, so code
 * that replaces data must update length to match.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * An app's icon: its byte count, then the image bytes.
 */
public class IconData {
    public IntValue length = new IntValue();
    public byte[] data = new byte[0];

    public void read(PacketDataReader reader) throws IOException {
        length.read(reader);
        // A negative length makes this allocation throw.
        data = new byte[length.getValue()];
        reader.readFully(data);
    }

    public void write(PacketDataWriter writer) throws IOException {
        length.write(writer);
        writer.write(data, 0, data.length);
    }

    public int getSize() {
        return length.getSize() + data.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IconData)) {
            return false;
        }
        IconData that = (IconData) o;
        return length.equals(that.length)
                && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return length.hashCode() ^ Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "IconData( " + "length=" + length + ", " + "data=" + Arrays.toString(data) + " )";
    }
}
