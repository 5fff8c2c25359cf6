/*
 * Reads and writes one unsigned byte, the kind, through the packet reader and writer. getSize
 * reports that fixed single byte for the length sums of enclosing packets.
 */
package unnamed;

import java.io.IOException;

/**
 * The one-byte kind of the frame properties of a 1.1.x packet.
 */
public class PacketPayloadHeader {
    public int kind;

    public void read(PacketDataReader reader) throws IOException {
        // Masking gives 0..255, so byte 0xFF reads as 255, not -1.
        kind = reader.readByte() & 0xFF;
    }

    public void write(PacketDataWriter writer) throws IOException {
        // Only the low 8 bits are written, so a kind of 256 goes out as 0.
        writer.writeByte((byte) kind);
    }

    public int getSize() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketPayloadHeader)) {
            return false;
        }
        PacketPayloadHeader that = (PacketPayloadHeader) o;
        return kind == that.kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }

    @Override
    public String toString() {
        return "PacketPayloadHeader( " + "kind=" + kind + " )";
    }
}
