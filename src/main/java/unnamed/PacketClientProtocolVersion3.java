/*
 * Type 1 packet of the 1.2.x family: a header followed by the client version info. readFrom and
 * writeTo handle the two in that order, and getLength adds their sizes. The constructor sets type
 * 1 on the default header, while setHeader installs a header exactly as given.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 1 packet (1.2.x): the protocol version the head unit speaks.
 */
public class PacketClientProtocolVersion3 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public ClientVersionInfo clientInfo = new ClientVersionInfo();

    public PacketClientProtocolVersion3() {
        header.type = 1;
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
        clientInfo.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        clientInfo.write(writer);
    }

    @Override
    public int getLength() {
        // The header's size is part of the total, so this is the whole packet length, not only the
        // version info.
        return header.getSize() + clientInfo.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientProtocolVersion3)) {
            return false;
        }
        PacketClientProtocolVersion3 that = (PacketClientProtocolVersion3) o;
        return header.equals(that.header)
                && clientInfo.equals(that.clientInfo);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ clientInfo.hashCode();
    }

    @Override
    public String toString() {
        return "PacketClientProtocolVersion3( " + header + " " + "clientInfo=" + clientInfo + " )";
    }
}
