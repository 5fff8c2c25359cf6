package unnamed;

import java.io.OutputStream;

/**
 * Writes the 1.1.x packets ({@link Packet2}); the same little-endian form as {@link PacketDataWriter}.
 */
public class OutputStreamWriter2 extends PacketDataWriter {

    public OutputStreamWriter2(OutputStream out) {
        super(out);
    }
}
