/*
 * Serializes one app entry of the head-unit app list. read and write walk the fields in the same
 * fixed order, and getSize adds up exactly the bytes that write emits, so all three must change
 * together.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * One app of the app list sent to the head unit.
 */
public class AppInfo {
    public StringValue packageName = new StringValue();
    public StringValue appName = new StringValue();
    public StringValue version = new StringValue();
    public StringValue vendor = new StringValue();
    public UnsignedIntValue category = new UnsignedIntValue();
    public int flags;
    public int launchMode;
    public byte[] signature = new byte[0];
    public IconData icon = new IconData();

    public void read(PacketDataReader reader) throws IOException {
        packageName.read(reader);
        appName.read(reader);
        version.read(reader);
        vendor.read(reader);
        category.read(reader);
        // Flags and launch mode are single bytes, masked to 0..255 on read. write keeps only the
        // low 8 bits, so a value above 255 does not survive a round trip.
        flags = reader.readByte() & 0xFF;
        launchMode = reader.readByte() & 0xFF;
        // The signature is prefixed by a length taken with readUInt16 and written with
        // writeUInt16, then read in full. An empty signature is just that length of 0.
        signature = new byte[reader.readUInt16()];
        reader.readFully(signature);
        icon.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        packageName.write(writer);
        appName.write(writer);
        version.write(writer);
        vendor.write(writer);
        category.write(writer);
        writer.writeByte((byte) flags);
        writer.writeByte((byte) launchMode);
        writer.writeUInt16(signature.length);
        writer.write(signature, 0, signature.length);
        icon.write(writer);
    }

    public int getSize() {
        // The fixed 4 bytes are the flag byte, the launch-mode byte and the 2-byte signature
        // length. For example, a 10-byte signature adds 14 bytes to the variable-size fields.
        return packageName.getSize() + appName.getSize() + version.getSize() + vendor.getSize() + category.getSize() + 1 + 1 + 2 + signature.length + icon.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo that = (AppInfo) o;
        return packageName.equals(that.packageName)
                && appName.equals(that.appName)
                && version.equals(that.version)
                && vendor.equals(that.vendor)
                && category.equals(that.category)
                && flags == that.flags
                && launchMode == that.launchMode
                && Arrays.equals(signature, that.signature)
                && icon.equals(that.icon);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the signature by content, so equal byte contents hash alike,
        // matching Arrays.equals in equals.
        return packageName.hashCode() ^ appName.hashCode() ^ version.hashCode() ^ vendor.hashCode() ^ category.hashCode() ^ flags ^ launchMode ^ Arrays.hashCode(signature) ^ icon.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo( " + "packageName=" + packageName + ", " + "appName=" + appName + ", " + "version=" + version + ", " + "vendor=" + vendor + ", " + "category=" + category + ", " + "flags=" + flags + ", " + "launchMode=" + launchMode + ", " + "signature=" + Arrays.toString(signature) + ", " + "icon=" + icon + " )";
    }
}
