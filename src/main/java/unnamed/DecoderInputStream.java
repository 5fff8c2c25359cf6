package unnamed;

import java.io.InputStream;

/**
 * Reads the packets of the {@link PacketCodec} family; the same little-endian form as
 * {@link PacketDataReader}.
 */
public class DecoderInputStream extends PacketDataReader {

    public DecoderInputStream(InputStream in) {
        super(in);
    }
}
