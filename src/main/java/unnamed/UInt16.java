package unnamed;

import java.io.IOException;

/**
 * UInt16 implements an unsigned integer of 16 bit named serializer. The valid
 * range is 0 to 65535, inclusive.
 */
public class UInt16 {
    /** The content data is stored in a short.*/
    public short content;

    /** Constructs an uninitialized instance. */
    public UInt16() {
        content = 0;
    }

    /** Constructs an instance with given initial value. */
    public UInt16(int initialValue) {
        // Only the low 16 bits are kept. For example, 65535 is stored as -1 and 65536 as 0.
        content = (short) initialValue;
    }

    /**
     * Reads the value from the stream.
     */
    public void read(InputStreamReader2 in) throws IOException {
        content = in.readInt16();
    }

    /**
     * Writes the value to the stream.
     */
    public void write(OutputStreamWriter2 out) throws IOException {
        out.writeInt16(content);
    }

    /**
     * @return the contained value as an unsigned int
     */
    public int getUnsignedValue() {
        // The mask recovers the unsigned range, so a stored -1 reads as 65535.
        return (int) content & 0xffff;
    }

    /**
     * Set the value.
     *
     * @param value is the new value to set
     */
    public void setValue(int value) {
        // Truncates the same way as the constructor.
        content = (short) value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof UInt16 && this.content == ((UInt16) obj).content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same raw short that equals compares, so the two stay consistent.
        Short value = this.content;
        return value.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "UInt16 ( " + content + " )";
    }

}
