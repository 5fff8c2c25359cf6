/*
 * After the header come a package name and a list of name–value parameters, and each object reads,
 * writes and sizes itself. readFrom and writeTo keep the order header, name, parameters, and
 * getLength sums those three sizes. The constructor stamps type 73.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 73 packet: the head unit asks to show an app, with launch parameters.
 */
public class PacketType73 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public StringValue packageName = new StringValue();
    public NameValueList parameters = new NameValueList();

    public PacketType73() {
        header.type = 73;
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
        // The parameter list starts where the package name's bytes end. How many entries it reads
        // is decided by NameValueList itself, not by this packet.
        parameters.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        packageName.write(writer);
        parameters.write(writer);
    }

    @Override
    public int getLength() {
        return header.getSize() + packageName.getSize() + parameters.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType73)) {
            return false;
        }
        PacketType73 that = (PacketType73) o;
        return header.equals(that.header)
                && packageName.equals(that.packageName)
                && parameters.equals(that.parameters);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ packageName.hashCode() ^ parameters.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType73( " + header + " " + "packageName=" + packageName + ", " + "parameters=" + parameters + " )";
    }
}
