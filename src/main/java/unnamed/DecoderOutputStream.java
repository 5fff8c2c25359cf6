package unnamed;

import java.io.OutputStream;

/**
 * Writes the packets of the {@link PacketCodec} family; the same little-endian form as
 * {@link PacketDataWriter}.
 */
public class DecoderOutputStream extends PacketDataWriter {

    public DecoderOutputStream(OutputStream out) {
        super(out);
    }
}
