/*
 * Packet that pairs a capabilities header with a capabilities body and reads, writes and compares
 * them in that order. The constructor creates both parts and sets the header type to 15. size()
 * adds the two parts' encoded lengths, and equality and hashing combine both parts.
 */
package unnamed;

import java.io.IOException;

/**
 * Packet carrying the client's decoder capabilities.
 */
public class PacketClientDecoderCapabilities extends PacketCodec {

    /** The header of this packet.*/
	public CapabilitiesHeader header;
    /** The body of this packet.*/
    public CapabilitiesBody body;

    /**
     * Constructs uninitialized capabilities packet.
     */
    public PacketClientDecoderCapabilities() {
        header = new CapabilitiesHeader();
        body = new CapabilitiesBody();
        header.type = 15;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public CapabilitiesHeader getHeader() {
        return header;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void read(DecoderInputStream in) throws IOException {
        header.read(in);
        // The body is read directly after the header, matching the order in write().
        body.read(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeader(CapabilitiesHeader packetHeader) {
        // Stores the given header object itself, so the packet's type becomes whatever that header
        // carries.
        header = packetHeader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        // Sum of the two parts' own encoded lengths.
        return header.getLength() + body.getLength();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketClientDecoderCapabilities)) {
            return false;
        }
        PacketClientDecoderCapabilities grp = (PacketClientDecoderCapabilities) obj;
        boolean result = true;
        result = result && header.equals(grp.header);
        // Both parts must be equal, and the header is compared first.
        result = result && body.equals(grp.body);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(DecoderOutputStream out) throws IOException {
        header.write(out);
        body.write(out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // XOR of the two parts' hashes, consistent with equals comparing both parts.
        return header.hashCode() ^ body.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "PacketClientDecoderCapabilities( " + header.toString() + body.toString() + " )";
    }
}
