/*
 * Writes 16-, 32- and 64-bit values low byte first on top of DataOutputStream, building each wider
 * write from two narrower ones.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the head-unit protocol's values to a stream, little-endian, the counterpart of
 * {@link PacketDataReader}.
 */
public class PacketDataWriter extends DataOutputStream {

    public PacketDataWriter(OutputStream out) {
        super(out);
    }

    public void writeInt16(short value) throws IOException {
        // The short widens with sign extension, but writeUInt16 keeps only the low 16 bits, so -1
        // is written as FF FF.
        writeUInt16(value);
    }

    public void writeUInt16(int value) throws IOException {
        // For example, 0x1234 goes out as 0x34 then 0x12; any bits above the low 16 are dropped.
        write(value & 0xFF);
        write((value >>> 8) & 0xFF);
    }

    public void writeInt32(int value) throws IOException {
        // The low half goes first, so 0x12345678 is written as the bytes 78 56 34 12.
        writeUInt16(value);
        writeUInt16(value >>> 16);
    }

    public void writeInt64(long value) throws IOException {
        writeInt32((int) value);
        writeInt32((int) (value >>> 32));
    }
}
