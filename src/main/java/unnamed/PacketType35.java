/*
 * Encodes a type-35 message as a header, one state-type byte and then an integer value, with
 * readFrom and writeTo walking the same order and getLength adding the byte and the value's own
 * size to the header size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 35 packet: one client state of the head unit (night mode, hard-key scaling, ...).
 */
public class PacketType35 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int stateType;
    public IntValue value = new IntValue();

    public PacketType35() {
        header.type = 35;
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
        // The state type is read before the value; reversing these reads would misalign every
        // later field.
        stateType = reader.readByte() & 0xFF;
        value.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) stateType);
        value.write(writer);
    }

    @Override
    public int getLength() {
        // The 1 counts the stateType byte; the value reports its own width.
        return header.getSize() + 1 + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType35)) {
            return false;
        }
        PacketType35 that = (PacketType35) o;
        return header.equals(that.header)
                && stateType == that.stateType
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Combines all three fields that equals compares.
        return header.hashCode() ^ stateType ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType35( " + header + " " + "stateType=" + stateType + ", " + "value=" + value + " )";
    }
}
