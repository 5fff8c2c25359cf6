/*
 * Lays out the payload after the header as one unsigned type byte followed by a StringValue; read
 * and write take the same order, and the payload length is the header's size, plus 1 for the type,
 * plus the string's size.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 45 packet (1.0.x): the phone's Bluetooth name and profiles.
 */
public class BluetoothInformationPacket extends Packet3 {
    public PacketHeader header = new PacketHeader();
    public int type;
    public StringValue information = new StringValue();

    public BluetoothInformationPacket() {
        header.type = 45;
    }

    @Override
    public PacketHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    @Override
    public void read(PacketInputStream reader) throws IOException {
        header.read(reader);
        // The mask keeps the type in 0 to 255, so a byte of 0xFF is read as 255 rather than -1.
        type = reader.readByte() & 0xFF;
        information.read(reader);
    }

    @Override
    public void write(PacketOutputStreamWriter writer) throws IOException {
        header.write(writer);
        // The cast keeps only the low 8 bits, so a type of 256 is written as 0 and reads back
        // unequal.
        writer.writeByte((byte) type);
        information.write(writer);
    }

    @Override
    public int getPayloadLength() {
        return header.getSize() + 1 + information.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BluetoothInformationPacket)) {
            return false;
        }
        BluetoothInformationPacket that = (BluetoothInformationPacket) o;
        return header.equals(that.header)
                && type == that.type
                && information.equals(that.information);
    }

    @Override
    public int hashCode() {
        // Combines the three parts that equals compares, so equal packets get equal hashes.
        return header.hashCode() ^ type ^ information.hashCode();
    }

    @Override
    public String toString() {
        return "BluetoothInformationPacket( " + header + " " + "type=" + type + ", " + "information=" + information + " )";
    }
}
