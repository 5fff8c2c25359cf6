/*
 * Holds a counted list of touch items whose header supplies the count; read, write, size, equality
 * and hash each walk only the first count entries of the items array, which is reused across reads
 * and can be longer than the count.
 */
package unnamed;

import java.io.IOException;

public class TouchList {
    //variables for read/write arrays
    public TouchListHeader header = new TouchListHeader();
    public TouchItem items[] = null;

    public void read(PacketInputStream inputStream)
            throws IOException {
        header.read(inputStream);
        // The array is replaced only when missing or too short: reading 5 items and then 3 keeps
        // the 5-slot array.
        if (items == null || items.length < header.getCount()) {
            items = new TouchItem[header.getCount()];
        }
        for (int i = 0; i < header.getCount(); i++) {
            // Existing item objects are reused and refilled; new ones are made only for empty
            // slots.
            if (items[i] == null) {
                items[i] = new TouchItem();
            }
            items[i].read(inputStream);
        }
    }

    public int getSerializedSize() {
        // A fixed 1 is added to the summed item sizes.
        return 1 + getPayloadSize();

    }

    public int getPayloadSize() {
        int result = 0;
        for (int i = 0; i < header.getCount(); i++) {
            result += items[i].getSerializedSize();
        }
        return result;
    }

    public void write(PacketOutputStreamWriter outputStream)
            throws IOException {
        header.write(outputStream);
        for (int i = 0; i < header.getCount(); i++) {
            items[i].write(outputStream);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TouchList)) { return false; }
        TouchList packet = (TouchList) obj;

        boolean result = header.equals(packet.header);
        // The loop stops at the first unequal item.
        for (int i = 0; i < header.getCount() && result; i++) {
            result = result && items[i].equals(packet.items[i]);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = header.hashCode();
        for (int i = 0; i < header.getCount(); i++) {
            result = 31 * result + items[i].hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return "TouchList ( " + header.toString()
                + " )";
    }
}
