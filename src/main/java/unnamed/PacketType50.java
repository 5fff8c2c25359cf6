/*
 * Serializes a type-50 message carrying two strings, a phone number and then a name, behind the
 * app-info header; reading, writing and length all follow the order header, phoneNumber, name.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 50 packet: asks the head unit to place a phone call.
 */
public class PacketType50 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public StringValue phoneNumber = new StringValue();
    public StringValue name = new StringValue();

    public PacketType50() {
        header.type = 50;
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
        // The number precedes the name on the wire; swapping these reads would assign each string
        // to the other field.
        phoneNumber.read(reader);
        name.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        phoneNumber.write(writer);
        name.write(writer);
    }

    @Override
    public int getLength() {
        // The total depends on the encoded size each StringValue reports.
        return header.getSize() + phoneNumber.getSize() + name.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType50)) {
            return false;
        }
        PacketType50 that = (PacketType50) o;
        // The header and both strings must all match for equality.
        return header.equals(that.header)
                && phoneNumber.equals(that.phoneNumber)
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Mixes the same three parts that equals compares.
        return header.hashCode() ^ phoneNumber.hashCode() ^ name.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType50( " + header + " " + "phoneNumber=" + phoneNumber + ", " + "name=" + name + " )";
    }
}
