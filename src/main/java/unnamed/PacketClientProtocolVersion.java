/*
 * Models the packet with header type 0x01: a PacketHeader followed by a ClientVersionInfo.
 * ClientData reads the client's major, minor and patch from clientInfo. read and write handle both
 * parts in the same order, and the payload length is the sum of their sizes.
 */
package unnamed;

import java.io.IOException;

public class PacketClientProtocolVersion extends Packet3 {
    public PacketHeader versionHeader;
    public ClientVersionInfo clientInfo;


    @Override
    public void read(PacketInputStream c) throws IOException {
        versionHeader.read(c);
        clientInfo.read(c);
    }


    @Override
    public void write(PacketOutputStreamWriter bb) throws IOException {
        versionHeader.write(bb);
        clientInfo.write(bb);
    }

    @Override
    public int getPayloadLength(){
        return versionHeader.getSize() +
                clientInfo.getSize();
    }

    public PacketClientProtocolVersion() {
        versionHeader = new PacketHeader();
        clientInfo = new ClientVersionInfo();
        // Set after the header is created; a header passed to setHeader later brings its own type.
        versionHeader.type = 0x01;
    }

    @Override
    public PacketHeader getHeader() {
        return versionHeader;
    }

    @Override
    public void setHeader(PacketHeader header) {
        this.versionHeader = header;
    }

    @Override
    public int hashCode() {
        // Uses both fields that equals compares, keeping hash and equality consistent.
        return versionHeader.hashCode() ^
                clientInfo.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketClientProtocolVersion))
            return false;
        PacketClientProtocolVersion other = (PacketClientProtocolVersion) o;
        return versionHeader.equals(other.versionHeader) &&
                clientInfo.equals(other.clientInfo);
    }

    @Override
    public String toString() {
        String s = "PacketClientProtocolVersion( ";

        s += versionHeader.toString();
        s += clientInfo.toString();
        s += " )";
        return s;
    }
}
