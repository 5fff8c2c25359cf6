/*
 * Type 68 packet carrying custom data: after the header come a one-byte event type, a key, a
 * length value and then that many data bytes. readFrom sizes the data array from the length value
 * it just read, so that field, not data.length, decides how much is read. writeTo writes length
 * and data separately, so the two must agree for the output to read back.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Custom data sent to the head unit (type 68): event type, key, byte count, data.
 */
public class PacketType122 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public int eventType;
    public Int16Value key = new Int16Value();
    public LengthValue length = new LengthValue();
    public byte[] data = new byte[0];

    public PacketType122() {
        header.type = 68;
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
        // The byte is masked to 0..255 and written back as its low 8 bits.
        eventType = reader.readByte() & 0xFF;
        key.read(reader);
        length.read(reader);
        // length.value is read before this allocation; a value of zero gives an empty array.
        data = new byte[length.value];
        reader.readFully(data);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.writeByte((byte) eventType);
        key.write(writer);
        length.write(writer);
        // The data follows the length field directly, with no further framing.
        writer.write(data, 0, data.length);
    }

    @Override
    public int getLength() {
        // The 1 is the event type byte; for example, a 3-byte data array adds 3 plus the header,
        // key and length sizes.
        return header.getSize() + 1 + key.getSize() + length.getSize() + data.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType122)) {
            return false;
        }
        PacketType122 that = (PacketType122) o;
        // The data compares by content through Arrays.equals, and the length field is compared on
        // its own.
        return header.equals(that.header)
                && eventType == that.eventType
                && key.equals(that.key)
                && length.equals(that.length)
                && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ eventType ^ key.hashCode() ^ length.hashCode() ^ Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "PacketType122( " + header + " " + "eventType=" + eventType + ", " + "key=" + key + ", " + "length=" + length + ", " + "data=" + Arrays.toString(data) + " )";
    }
}
