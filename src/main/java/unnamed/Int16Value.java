/*
 * Holds one 16-bit field of a packet. read and write pass the value through PacketDataReader and
 * PacketDataWriter, getSize gives its length, and equality, hash and text all use the value alone.
 */
package unnamed;

import java.io.IOException;

/**
 * 16 bit signed int of a packet.
 */
public class Int16Value {
    public short value;

    public Int16Value() {
    }

    public Int16Value(short value) {
        this.value = value;
    }

    public void read(PacketDataReader reader) throws IOException {
        value = reader.readInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeInt16(value);
    }

    public int getSize() {
        // Must match the two bytes that readInt16 and writeInt16 handle, or sizes computed from it
        // won't match the bytes actually written.
        return 2;
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int16Value && ((Int16Value) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "Int16 ( " + value + " )";
    }
}
