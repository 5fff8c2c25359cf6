/*
 * Encodes a list of decoder bytes as a 16-bit count followed by one byte per decoder. read and
 * write mirror each other, and getSize gives the encoded length.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * The decoders the head unit supports: the count, then one byte per decoder.
 */
public class CapabilitiesBody {
    public byte[] decoders = new byte[0];

    public void read(PacketDataReader reader) throws IOException {
        // The array is sized from the count read first. A count of 0 gives an empty array, and
        // then nothing more is read.
        decoders = new byte[reader.readUInt16()];
        reader.readFully(decoders);
    }

    public void write(PacketDataWriter writer) throws IOException {
        writer.writeUInt16(decoders.length);
        writer.write(decoders, 0, decoders.length);
    }

    public int getSize() {
        // Two bytes for the count plus one per decoder. For example, 3 decoders encode to 5 bytes.
        return 2 + decoders.length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CapabilitiesBody)) {
            return false;
        }
        CapabilitiesBody that = (CapabilitiesBody) o;
        return Arrays.equals(decoders, that.decoders);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(decoders);
    }

    @Override
    public String toString() {
        return "CapabilitiesBody( " + "decoders=" + Arrays.toString(decoders) + " )";
    }

    /**
     * Returns the same value as getSize.
     */
    public int getLength() {
        return getSize();
    }
}
