/*
 * Holds one two-byte unsigned version number that is read and written through the packet data
 * reader and writer. readFrom and writeTo only delegate to read and write, so both naming styles
 * behave the same.
 */
package unnamed;

import java.io.IOException;

/**
 * One part (major, minor or patch) of a protocol version (two bytes).
 */
public class VersionComponent {
    /**
     * Only 0 to 65535 survives the two-byte encoding.
     */
    public int value;

    public void read(PacketDataReader reader) throws IOException {
        value = reader.readUInt16();
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeUInt16(value);
    }

    public int getSize() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VersionComponent)) {
            return false;
        }
        VersionComponent that = (VersionComponent) o;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        // The value serves as its own hash, which matches equals since equals compares only value.
        return value;
    }

    @Override
    public String toString() {
        return "VersionComponent( " + "value=" + value + " )";
    }

    public void readFrom(PacketDataReader reader) throws IOException {
        read(reader);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        write(writer);
    }
}
