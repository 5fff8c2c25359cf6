/*
 * Wraps a signed 32-bit int that is read from and written to the packet streams with readInt32 and
 * writeInt32. read and write only delegate to readFrom and writeTo. equals and hashCode compare
 * the value alone.
 */
package unnamed;

import java.io.IOException;

/**
 * 32 bit signed int
 */
public class Int32Value {
    public int value = (int) 0;

    public void readFrom(PacketDataReader reader) throws IOException {
        value = reader.readInt32();
    }

    public void read(PacketDataReader reader) throws IOException {
        readFrom(reader);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        writer.writeInt32(value);
    }

    public void write(PacketDataWriter writer) throws IOException {
        writeTo(writer);
    }

    public int getSize() {
        // Always 4, the byte count of an encoded int32, whatever the value.
        return 4;
    }

    public int getValue() {
        return value;
    }

    public int getIntValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Int32Value) && (this.value == ((Int32Value) o).value);
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return "Int32 ( " + value + " )";
    }
}
