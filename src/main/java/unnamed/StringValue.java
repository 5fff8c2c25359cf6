/*
 * Wraps a text that is never null, because a null given to the constructor or setText becomes
 * empty, and reads or writes it as an encoding byte, a byte count and the UTF-8 bytes; readFrom
 * and writeTo are the same calls as read and write.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A string of a packet: one byte encoding (1 = UTF-8), the byte count (uint16), then the bytes.
 */
public class StringValue {
    private static final int ENCODING_UTF8 = 1;

    private String value;

    public StringValue() {
        this("");
    }

    public StringValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        value = text == null ? "" : text;
    }

    public int getSize() {
        // Counts three prefix bytes plus the UTF-8 length, not the char count: "é" gives 3 + 2 =
        // 5.
        return 3 + value.getBytes(StandardCharsets.UTF_8).length;
    }

    public void read(PacketDataReader reader) throws IOException {
        // The encoding byte is read and not checked; the bytes are always decoded as UTF-8.
        reader.readByte();
        byte[] bytes = new byte[reader.readUInt16()];
        reader.readFully(bytes);
        value = new String(bytes, StandardCharsets.UTF_8);
    }

    public void readFrom(PacketDataReader reader) throws IOException {
        read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writer.writeByte(ENCODING_UTF8);
        writer.writeUInt16(bytes.length);
        writer.write(bytes, 0, bytes.length);
    }

    public void writeTo(PacketDataWriter writer) throws IOException {
        write(writer);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringValue && ((StringValue) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "String ( " + value + " )";
    }
}
