/*
 * Holds one 8-bit field of a packet in an int. read and write pass it through readByte and
 * writeByte, getSize counts one byte, and equality, hash and text use the value alone.
 */
package unnamed;

import java.io.IOException;

/**
 * 8 bit signed int of a packet.
 */
public class Int8Value {
    public int value;

    public Int8Value() {
    }

    public Int8Value(int value) {
        this.value = value;
    }

    public void read(PacketDataReader reader) throws IOException {
        value = reader.readByte();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeByte(value);
    }

    public int getSize() {
        return 1;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int8Value && ((Int8Value) o).value == value;
    }

    @Override
    public int hashCode() {
        // The int value itself serves as the hash, so equal values hash equally.
        return value;
    }

    @Override
    public String toString() {
        return "Int8 ( " + value + " )";
    }
}
