package unnamed;

import java.io.IOException;

/**
 * The properties used in frames and header information.
 */
public class FrameProperties2 {
    /** It should be encoded and decoded as one Byte.*/
    public int rawType;
    /** It should be encoded and decoded as one Byte. */
    public int flags;
    /**
     * Timing value of the frame.
     */
    public int timing;
    /**
     * Contained payload header.
     */
    public PacketPayloadHeader payload;

    /**
     * Constructs an uninitialized FrameProperties instance.
     */
    public FrameProperties2() {
        // These defaults are what gets written if the instance is never read from a stream.
        rawType = 1;
        flags = 1;
        timing = 0;
        payload = new PacketPayloadHeader();
    }

    /**
     * Reads the properties from the stream.
     */
    public void read(final InputStreamReader2 in) throws IOException {
        // Masking keeps the bytes in 0-255. For example, 0xF0 becomes 240, not -16.
        rawType = in.readByte() & 0xff;
        flags = in.readByte() & 0xff;
        timing = in.readInt32();
        payload.read(in);
    }

    /**
     * @return the size of the properties in bytes.
     */
    public int getSize() {
        return 7;
    }

    /**
     * Writes the properties to the stream.
     */
    public void write(final OutputStreamWriter2 out) throws IOException {
        // Only the low 8 bits are written, so 256 goes out as 0.
        out.writeByte((byte) rawType);
        out.writeByte((byte) flags);
        out.writeInt32(timing);
        payload.write(out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        // A null argument also fails this check, so it returns false.
        if (!(obj instanceof FrameProperties2)) {
            return false;
        }
        FrameProperties2 properties = (FrameProperties2) obj;

        result = result && (rawType == properties.rawType);
        result = result && (flags == properties.flags);
        result = result && (timing == properties.timing);
        result = result && payload.equals(properties.payload);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        Integer type = rawType;
        Integer flag = flags;
        Integer time = timing;

        // Integer hash codes equal the values, so this XORs the raw fields. Objects that are equal
        // always get the same hash.
        return type.hashCode() ^ flag.hashCode() ^ time.hashCode() ^ payload.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "FrameProperties ( ENUM[ " + rawType + " ]ENUM[ " + flags + " ]" + "ENUM[ " + timing
                + " ]" + payload.toString() + " )";
    }

}
