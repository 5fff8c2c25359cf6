/*
 * After the header come a package name, a width, a height, a one-byte format and the icon bytes.
 * The icon has no length field of its own. readFrom derives its length from the header's extension
 * size minus what the fields before it take, while writeTo just emits the array and getLength
 * counts its actual length. The constructor stamps type 72.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Type 72 packet: an app's icon for the head unit.
 */
public class PacketType72 extends Packet {
    public AppInfoHeader header = new AppInfoHeader();
    public StringValue packageName = new StringValue();
    public UnsignedIntValue width = new UnsignedIntValue();
    public UnsignedIntValue height = new UnsignedIntValue();
    public int format;
    public byte[] iconData = new byte[0];

    public PacketType72() {
        header.type = 72;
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
        width.read(reader);
        height.read(reader);
        // The format is one unsigned byte in 0..255.
        format = reader.readByte() & 0xFF;
        // The icon gets whatever the extension size leaves after the package name and nine more
        // bytes. For example, an extension of 100 with a 20-byte package name gives 71 icon bytes.
        // The package name must already have been read, because its size enters this sum.
        iconData = new byte[header.extension.getSize() - packageName.getSize() - 9];
        reader.readFully(iconData);
    }

    @Override
    public void writeTo(PacketDataWriter writer) throws IOException {
        header.writeTo(writer);
        packageName.write(writer);
        width.write(writer);
        height.write(writer);
        writer.writeByte((byte) format);
        writer.write(iconData, 0, iconData.length);
    }

    @Override
    public int getLength() {
        return header.getSize() + packageName.getSize() + width.getSize() + height.getSize() + 1 + iconData.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketType72)) {
            return false;
        }
        PacketType72 that = (PacketType72) o;
        return header.equals(that.header)
                && packageName.equals(that.packageName)
                && width.equals(that.width)
                && height.equals(that.height)
                && format == that.format
                && Arrays.equals(iconData, that.iconData);
    }

    @Override
    public int hashCode() {
        return header.hashCode() ^ packageName.hashCode() ^ width.hashCode() ^ height.hashCode() ^ format ^ Arrays.hashCode(iconData);
    }

    @Override
    public String toString() {
        return "PacketType72( " + header + " " + "packageName=" + packageName + ", " + "width=" + width + ", " + "height=" + height + ", " + "format=" + format + ", " + "iconData=" + Arrays.toString(iconData) + " )";
    }
}
