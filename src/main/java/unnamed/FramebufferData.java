/*
 * Carries a length-prefixed pixel block: read takes the count first and then exactly that many
 * bytes, and write sends the count and then the array.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The pixels of a frame buffer update, with their byte count.
 */
public class FramebufferData {
    public IntValue length = new IntValue();
    public byte[] pixels = new byte[0];

    public void read(PacketDataReader reader) throws IOException {
        length.read(reader);
        // The array is sized from the wire count, so a negative count throws
        // NegativeArraySizeException before any pixel is read.
        pixels = new byte[length.getValue()];
        reader.readFully(pixels);
    }

    public void write(PacketDataWriter writer) throws IOException {
        // The stored count is written as it stands, so a caller that replaces pixels must keep
        // length equal to the array's size.
        length.write(writer);
        writer.write(pixels, 0, pixels.length);
    }

    public int getSize() {
        return length.getSize() + pixels.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FramebufferData)) {
            return false;
        }
        FramebufferData that = (FramebufferData) o;
        return length.equals(that.length)
                && Arrays.equals(pixels, that.pixels);
    }

    @Override
    public int hashCode() {
        return length.hashCode() ^ Arrays.hashCode(pixels);
    }

    @Override
    public String toString() {
        return "FramebufferData( " + "length=" + length + ", " + "pixels=" + Arrays.toString(pixels) + " )";
    }
}
