/*
 * Carries a list of 32-bit data ids after the type-54 header, prefixed by a count: readFrom reads
 * the count and then that many ids, while writeTo writes the count and the ids as they are stored.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 54 packet: the vehicle data the phone wants to receive.
 */
public class PacketType54 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue count = new IntValue();
    public int[] dataIds = new int[0];

    public PacketType54() {
        header.type = 54;
    }

    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(AppInfoHeader header) {
        this.header = header;
    }

    @Override
    public void readFrom(PacketDataReader reader) throws IOException {
        header.readFrom(reader);
        count.read(reader);
        // The count sizes the array; a negative count makes array creation throw
        // NegativeArraySizeException.
        dataIds = new int[count.getValue()];
        for (int i = 0; i < dataIds.length; i++) {
            dataIds[i] = reader.readInt32();
        }
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // count is written as stored, not taken from dataIds.length, so the caller has to keep the
        // two equal or a reader will read the wrong number of ids.
        count.write(writer);
        for (int item : dataIds) {
            writer.writeInt32(item);
        }
    }

    @Override
    public int getLength() {
        // Each id takes 4 bytes, so three ids add 12 to the header and count sizes.
        return header.getSize() + count.getSize() + 4 * dataIds.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType54)) {
            return false;
        }
        PacketType54 that = (PacketType54) o;
        return header.equals(that.header)
                && count.equals(that.count)
                && Arrays.equals(dataIds, that.dataIds);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ count.hashCode() ^ Arrays.hashCode(dataIds);
    }

    @Override
    public String toString() {
        return "PacketType54( " + header + " " + "count=" + count + ", " + "dataIds=" + Arrays.toString(dataIds) + " )";
    }
}
