/*
 * Models a packet with the shared header, a package name and one unsigned status byte. readFrom,
 * writeTo and getLength all follow that order. The constructor stamps type 74.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 74 packet: the launch status of an app the head unit asked for.
 */
public class PacketType74 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public StringValue packageName = new StringValue();
    public int status;

    public PacketType74() {
        header.type = 74;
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
        packageName.read(reader);
        // The status follows the variable-size package name, so it can be read only after the
        // name. The mask keeps it in 0..255.
        status = reader.readByte() & 0xFF;
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        packageName.write(writer);
        writer.writeByte((byte) status);
    }

    @Override
    public int getLength() {
        return header.getSize() + packageName.getSize() + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType74)) {
            return false;
        }
        PacketType74 that = (PacketType74) o;
        return header.equals(that.header)
                && packageName.equals(that.packageName)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal packets hash alike.
        return header.hashCode() ^ packageName.hashCode() ^ status;
    }

    @Override
    public String toString() {
        return "PacketType74( " + header + " " + "packageName=" + packageName + ", " + "status=" + status + " )";
    }
}
