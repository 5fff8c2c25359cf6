package unnamed;

import java.io.OutputStream;

/**
 * Writes the 1.0.x packets ({@link Packet3}); the same little-endian form as {@link PacketDataWriter}.
 */
public class PacketOutputStreamWriter extends PacketDataWriter {

    public PacketOutputStreamWriter(OutputStream out) {
        super(out);
    }
}
