/*
 * Holds one unsigned byte: reading masks it into 0 to 255, writing keeps its low 8 bits, and its
 * size is always 1; readFrom and writeTo only delegate to read and write.
 */
package unnamed;

import java.io.IOException;

/**
 * One byte value of a 1.1.x packet (the minor protocol version).
 */
public class ByteValue {
    public int value;

    public void read(PacketDataReader reader) throws IOException {
        // A byte of 0xFF is read as 255, not -1.
        value = reader.readByte() & 0xFF;
    }

    public void write(PacketDataWriter writer) throws IOException {
        // Only the low 8 bits survive, so 256 is written as 0.
        writer.writeByte((byte) value);
    }

    public int getSize() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ByteValue)) {
            return false;
        }
        ByteValue that = (ByteValue) o;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "ByteValue( " + "value=" + value + " )";
    }

    public void readFrom(PacketDataReader reader) throws IOException {
        read(reader);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        write(writer);
    }
}
