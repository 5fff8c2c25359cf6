/*
 * Three one-byte values are read and written in the order major, minor, patch. The encoded size is
 * the sum of the three values' sizes.
 */
package unnamed;

import java.io.IOException;

/**
 * The protocol version a head unit announces: major, minor, patch.
 */
public class ClientVersionInfo {
    public Int8Value major = new Int8Value();
    public Int8Value minor = new Int8Value();
    public Int8Value patch = new Int8Value();

    /**
     * This order must match the order in write, or the values would be read into the wrong fields.
     */
    public void read(PacketDataReader reader) throws IOException {
        major.read(reader);
        minor.read(reader);
        patch.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        major.write(writer);
        minor.write(writer);
        patch.write(writer);
    }

    public int getSize() {
        return major.getSize() + minor.getSize() + patch.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClientVersionInfo)) {
            return false;
        }
        ClientVersionInfo that = (ClientVersionInfo) o;
        // Two infos are equal only when all three parts are equal.
        return major.equals(that.major)
                && minor.equals(that.minor)
                && patch.equals(that.patch);
    }

    @Override
    public int hashCode() {
        // The same three fields that equals checks go into the hash, so equal infos hash alike.
        return major.hashCode() ^ minor.hashCode() ^ patch.hashCode();
    }

    @Override
    public String toString() {
        return "ClientVersionInfo( " + "major=" + major + ", " + "minor=" + minor + ", " + "patch=" + patch + " )";
    }
}
