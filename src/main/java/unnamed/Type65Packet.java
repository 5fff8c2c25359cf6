/*
 * Keeps a packet of type 65 as a header followed by raw body bytes. The body is sized by the
 * header's length. Reading takes the header first and then exactly that many bytes. Writing puts
 * out the header and the body in the same order. getSize is the header size plus the body length.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 65 packet (1.1.x); no stack reads its fields, so its payload is kept as bytes.
 */
public class Type65Packet extends Packet2 {
    public TouchHeader header = new TouchHeader();
    public byte[] body = new byte[0];

    public Type65Packet() {
        // This fixes the type for freshly built packets. A header set later through setHeader
        // brings its own type.
        header.type = 65;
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
        // The header has to be parsed first because its unsigned length sizes the array. A length
        // of 5 reads 5 bytes, and a length of 0 reads none.
        body = new byte[header.length.getUnsignedValue()];
        reader.readFully(body);
    }

    @Override
    public void writeTo(OutputStreamWriter2 writer) throws IOException {
        // The length field is not recomputed here, so a caller who changes body must update
        // header.length to match.
        header.writeTo(writer);
        writer.write(body, 0, body.length);
    }

    @Override
    public int getSize() {
        return header.getSize() + body.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Type65Packet)) {
            return false;
        }
        Type65Packet that = (Type65Packet) o;
        return header.equals(that.header)
                && Arrays.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ Arrays.hashCode(body);
    }

    @Override
    public String toString() {
        return "Type65Packet( " + header + " " + "body=" + Arrays.toString(body) + " )";
    }
}
