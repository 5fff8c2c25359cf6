package unnamed;

import java.io.InputStream;

/**
 * Reads the 1.1.x packets ({@link Packet2}); the same little-endian form as {@link PacketDataReader}.
 */
public class InputStreamReader2 extends PacketDataReader {

    public InputStreamReader2(InputStream in) {
        super(in);
    }
}
