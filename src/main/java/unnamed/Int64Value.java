/*
 * Holds one 64-bit field of a packet. read and write pass the value through PacketDataReader and
 * PacketDataWriter, getSize gives its length, and equality, hash and text all use the value alone.
 */
package unnamed;

import java.io.IOException;

/**
 * 64 bit signed int of a packet.
 */
public class Int64Value {
    public long value;

    public Int64Value() {
    }

    public Int64Value(long value) {
        this.value = value;
    }

    public void read(PacketDataReader reader) throws IOException {
        value = reader.readInt64();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeInt64(value);
    }

    public int getSize() {
        return 8;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64Value && ((Int64Value) o).value == value;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits onto the low ones, as Long.hashCode does; for example 1L << 32
        // and 1L both hash to 1.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return "Int64 ( " + value + " )";
    }
}
