package unnamed;

import java.io.InputStream;

/**
 * Reads the 1.0.x packets ({@link Packet3}); the same little-endian form as {@link PacketDataReader}.
 */
public class PacketInputStream extends PacketDataReader {

    public PacketInputStream(InputStream in) {
        super(in);
    }
}
