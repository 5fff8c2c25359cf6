/*
 * Carries the header and then the language as raw bytes. readFrom takes as many bytes as the
 * header's extension size gives, writeTo writes them back unchanged, and getLength adds the
 * array's length. The constructor stamps type 69.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 69 packet: the head unit's language.
 */
public class PacketType69 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public byte[] language = new byte[0];

    public PacketType69() {
        header.type = 69;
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
        // The header must be read first, since its extension size fixes the array length; an
        // extension size of 5 gives a five-byte language.
        language = new byte[header.extension.getSize()];
        reader.readFully(language);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        writer.write(language, 0, language.length);
    }

    @Override
    public int getLength() {
        return header.getSize() + language.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType69)) {
            return false;
        }
        PacketType69 that = (PacketType69) o;
        return header.equals(that.header)
                && Arrays.equals(language, that.language);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Arrays.hashCode(language);
    }

    @Override
    public String toString() {
        // Prints the language as a list of byte numbers, not as decoded text.
        return "PacketType69( " + header + " " + "language=" + Arrays.toString(language) + " )";
    }
}
