/*
 * Holds the count that heads a soft key list, read and written as a single unsigned byte, so
 * getSize is always 1. readFrom and writeTo only forward to read and write, and getKeyCount
 * returns the field.
 */
package unnamed;

import java.io.IOException;

/**
 * The count of the soft keys of a soft key list (one byte).
 */
public class SoftkeyListHeader {
    public int keyCount;

    public void read(PacketDataReader reader) throws IOException {
        // Masking keeps counts from 128 to 255 positive; a count above 255 goes out as its low 8
        // bits only.
        keyCount = reader.readByte() & 0xFF;
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte((byte) keyCount);
    }

    public int getSize() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SoftkeyListHeader)) {
            return false;
        }
        SoftkeyListHeader that = (SoftkeyListHeader) o;
        return keyCount == that.keyCount;
    }

    @Override
    public int hashCode() {
        return keyCount;
    }

    @Override
    public String toString() {
        return "SoftkeyListHeader( " + "keyCount=" + keyCount + " )";
    }

    public int getKeyCount() {
        return keyCount;
    }

    public void readFrom(PacketDataReader reader) throws IOException {
        read(reader);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        write(writer);
    }
}
