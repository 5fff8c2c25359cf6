/*
 * Protocol-version packet made of a TouchHeader with type 1 followed by a single ByteValue. Fields
 * are read, written, sized and compared in the same order, header first. equals and hashCode
 * combine both fields.
 */
package unnamed;

import java.io.IOException;

public class PacketClientProtocolVersion2
        extends Packet2 {
    public TouchHeader major = new TouchHeader();
    public ByteValue   minor = new ByteValue();

    public PacketClientProtocolVersion2() {
        // Type 1 marks this packet kind. A header passed to setHeader replaces this object along
        // with its type.
        major.type = 1;
    }

    @Override
    public TouchHeader getHeader() {
        return major;
    }

    @Override
    public void readFrom(InputStreamReader2 reader) throws IOException {
        // Reads the header and then the byte in the same order writeTo emits them, so the two
        // methods must change together.
        major.readFrom(reader);
        minor.readFrom(reader);
    }

    @Override
    public void setHeader(TouchHeader header) {
        this.major = header;
    }

    @Override
    public int getSize() {
        return major.getSize() +
                minor.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientProtocolVersion2)) {
            return false;
        }

        PacketClientProtocolVersion2 other = (PacketClientProtocolVersion2) o;

        return (major.equals(other.major)) &&
                (minor.equals(other.minor));
    }

    @Override
    public void writeTo(OutputStreamWriter2 writer) throws IOException {
        major.writeTo(writer);
        minor.writeTo(writer);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, consistent with equals, which compares both fields.
        return major.hashCode() ^ minor.hashCode();
    }

    @Override
    public String toString() {
        return ("PacketClientProtocolVersion( " + major.toString() +
                minor.toString() +
                " )");
    }
}
