/*
 * Packet that pairs an app-info header with an app-info body, reading and writing them in that
 * order through the data reader and writer. The constructor creates both parts and sets the header
 * type to 70. getLength() adds the two parts' lengths, and equality and hashing combine both
 * parts.
 */
package unnamed;

import java.io.IOException;

/**
 * Packet carrying server application info.
 */
public class PacketServerAppInfo extends Packet{

	/** The header of this packet.*/
	public AppInfoHeader header;
    /** The body of this packet.*/
    public AppInfoBody body;

    /**
     * Generates an uninitialized AppInfoPacket.
     */
    public PacketServerAppInfo() {
        header = new AppInfoHeader();
        body = new AppInfoBody();
        header.type = 70;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public AppInfoHeader getHeader() {
        return header;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFrom(PacketDataReader dataReader) throws IOException {
        header.read(dataReader);
        // The body follows the header in the stream, matching writeTo().
        body.read(dataReader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeader(AppInfoHeader packetHeader) {
        // Stores the given header object itself, so the packet's type comes from that header.
        header = packetHeader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength() {
        // Sum of the two parts' own encoded lengths.
        return header.getLength() + body.getLength();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PacketServerAppInfo)) {
            return false;
        }
        PacketServerAppInfo appInfoPacket = (PacketServerAppInfo) obj;
        boolean result = true;
        result = result && header.equals(appInfoPacket.header);
        result = result && this.body.equals(appInfoPacket.body);
        // Both parts must be equal, and the header is checked first.
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(PacketDataWriter dataWriter) throws IOException {
        header.write(dataWriter);
        body.write(dataWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // XOR of both parts' hashes, consistent with equals.
        return header.hashCode() ^ this.body.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "PacketServerAppInfo( " + header.toString() + body.toString() + " )";
    }
}
