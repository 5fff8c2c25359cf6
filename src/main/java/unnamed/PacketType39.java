/*
 * Treats everything after the type-39 header as opaque bytes: the header's extension size tells
 * readFrom how many to load, and writeTo sends the header and the array back out unchanged.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 39 packet; nothing reads its fields, so its payload is kept as bytes.
 */
public class PacketType39 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public byte[] body = new byte[0];

    public PacketType39() {
        header.type = 39;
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
        body = new byte[header.extension.getSize()];
        // Fills the whole array; a header extension size of 0 gives an empty body.
        reader.readFully(body);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        // The body goes out as is, while readFrom on the other side takes exactly
        // header.extension.getSize() bytes, so the two must agree.
        writer.write(body, 0, body.length);
    }

    @Override
    public int getLength() {
        return header.getSize() + body.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType39)) {
            return false;
        }
        PacketType39 that = (PacketType39) o;
        return header.equals(that.header)
                && Arrays.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Arrays.hashCode(body);
    }

    @Override
    public String toString() {
        return "PacketType39( " + header + " " + "body=" + Arrays.toString(body) + " )";
    }
}
