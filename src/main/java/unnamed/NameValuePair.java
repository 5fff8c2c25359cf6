/*
 * Holds one name and one value, read and written back to back in that order. Equality, hash and
 * size are built from both strings.
 */
package unnamed;

import java.io.IOException;

/**
 * One launch parameter of an app display request.
 */
public class NameValuePair {
    public StringValue name = new StringValue();
    public StringValue value = new StringValue();

    public void read(PacketDataReader reader) throws IOException {
        // The name comes first, and read and write must keep the same order so that written data
        // reads back.
        name.read(reader);
        value.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        name.write(writer);
        value.write(writer);
    }

    public int getSize() {
        return name.getSize() + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameValuePair)) {
            return false;
        }
        NameValuePair that = (NameValuePair) o;
        return name.equals(that.name)
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return name.hashCode() ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "NameValuePair( " + "name=" + name + ", " + "value=" + value + " )";
    }
}
