/*
 * Describes a screen setup after the header: a row count, a screen height, a pixel format string
 * and display properties. Each of these is a value object that reads, writes and reports its own
 * size. readFrom and writeTo visit them in one fixed order, which is the wire order, and getLength
 * sums the header and all four sizes. The constructor stamps type 71.
 */
package unnamed;

import java.io.IOException;

/**
 * Type 71 packet: the head unit's screen setup.
 */
public class PacketType71 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public IntValue rowCount = new IntValue();
    public IntValue screenHeight = new IntValue();
    public StringValue pixelFormat = new StringValue();
    public DisplayProperties displayProperties = new DisplayProperties();

    public PacketType71() {
        header.type = 71;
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
        rowCount.read(reader);
        screenHeight.read(reader);
        pixelFormat.read(reader);
        // Each value takes its bytes from the reader in turn, so reordering these calls shifts
        // where every later field starts. The same order must hold in writeTo.
        displayProperties.read(reader);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        rowCount.write(writer);
        screenHeight.write(writer);
        pixelFormat.write(writer);
        displayProperties.write(writer);
    }

    @Override
    public int getLength() {
        return header.getSize() + rowCount.getSize() + screenHeight.getSize() + pixelFormat.getSize() + displayProperties.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType71)) {
            return false;
        }
        PacketType71 that = (PacketType71) o;
        return header.equals(that.header)
                && rowCount.equals(that.rowCount)
                && screenHeight.equals(that.screenHeight)
                && pixelFormat.equals(that.pixelFormat)
                && displayProperties.equals(that.displayProperties);
    }

    @Override
    public int hashCode() {
        // XORs the five parts' hashes. equals compares the same five parts, so equal packets hash
        // alike.
        return header.hashCode() ^ rowCount.hashCode() ^ screenHeight.hashCode() ^ pixelFormat.hashCode() ^ displayProperties.hashCode();
    }

    @Override
    public String toString() {
        return "PacketType71( " + header + " " + "rowCount=" + rowCount + ", " + "screenHeight=" + screenHeight + ", " + "pixelFormat=" + pixelFormat + ", " + "displayProperties=" + displayProperties + " )";
    }
}
