/*
 * Wraps a two-byte unsigned field that reads and writes itself through the packet data reader and
 * writer, with a fixed size of 2 bytes.
 */
package unnamed;

import java.io.IOException;

/**
 * 16 bit unsigned int of a packet.
 */
public class UInt16Value {
    /**
     * Only the range 0 to 65535 fits the two bytes on the wire.
     */
    public int value;

    public UInt16Value() {
    }

    public UInt16Value(int value) {
        this.value = value;
    }

    public void read(PacketDataReader reader) throws IOException {
        value = reader.readUInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeUInt16(value);
    }

    public int getSize() {
        return 2;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt16Value && ((UInt16Value) o).value == value;
    }

    @Override
    public int hashCode() {
        // Using the value itself as the hash keeps the hash consistent with equals, which compares
        // only value.
        return value;
    }

    @Override
    public String toString() {
        return "UInt16 ( " + value + " )";
    }
}
