package unnamed;

import java.io.IOException;

/**
 * Base of the packets of the later protocol versions (decoder capabilities, frame buffer updates,
 * video data); no stack in this code speaks them yet.
 */
public abstract class PacketCodec {

    public abstract CapabilitiesHeader getHeader();

    public abstract void setHeader(CapabilitiesHeader header);

    public abstract void read(DecoderInputStream reader) throws IOException;

    public abstract void write(DecoderOutputStream writer) throws IOException;

    /** @return the size of the packet, header included. */
    public abstract int size();
}
