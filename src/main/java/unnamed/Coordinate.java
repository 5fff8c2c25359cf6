/*
 * Holds a fixed-point coordinate that is serialized as scale and then value. For example, scale 7
 * and value 481234567 mean 48.1234567 degrees.
 */
package unnamed;

import java.io.IOException;

/**
 * A coordinate in degrees: value times ten to the power of minus scale.
 */
public class Coordinate {
    public Int8Value scale = new Int8Value();
    public Int64Value value = new Int64Value();

    /**
     * Reads in the same order that write uses, so a written coordinate reads back unchanged.
     */
    public void read(PacketDataReader reader) throws IOException {
        scale.read(reader);
        value.read(reader);
    }

    public void write(PacketDataWriter writer) throws IOException {
        scale.write(writer);
        value.write(writer);
    }

    /**
     * The byte count is the sum of both fields.
     */
    public int getSize() {
        return scale.getSize() + value.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate that = (Coordinate) o;
        return scale.equals(that.scale)
                && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // XOR of both field hashes, so coordinates that are equal also hash alike.
        return scale.hashCode() ^ value.hashCode();
    }

    @Override
    public String toString() {
        return "Coordinate( " + "scale=" + scale + ", " + "value=" + value + " )";
    }
}
