/*
 * Holds a type-55 packet as a header plus a raw byte body. readFrom parses the header, then uses
 * its length to size and fill the body. writeTo emits both parts in that same order, and getSize
 * sums their sizes.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 55 packet (1.1.x); no stack reads its fields, so its payload is kept as bytes.
 */
public class Type55Packet extends Packet2 {
    public TouchHeader header = new TouchHeader();
    public byte[] body = new byte[0];

    public Type55Packet() {
        header.type = 55;
    }

    @Override
    public TouchHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(TouchHeader header) {
        this.header = header;
    }

    @Override
    public void readFrom(InputStreamReader2 reader) throws IOException {
        header.readFrom(reader);
        // The unsigned header length sets the body size; for example, a length of 5 allocates five
        // bytes, and a length of 0 gives an empty body.
        body = new byte[header.length.getUnsignedValue()];
        reader.readFully(body);
    }

    @Override
    public void writeTo(OutputStreamWriter2 writer) throws IOException {
        header.writeTo(writer);
        // The header is written as stored, so header.length must equal body.length for these bytes
        // to read back as the same packet.
        writer.write(body, 0, body.length);
    }

    @Override
    public int getSize() {
        return header.getSize() + body.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Type55Packet)) {
            return false;
        }
        Type55Packet that = (Type55Packet) o;
        return header.equals(that.header)
                && Arrays.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Arrays.hashCode(body);
    }

    @Override
    public String toString() {
        return "Type55Packet( " + header + " " + "body=" + Arrays.toString(body) + " )";
    }
}
