package unnamed;

/**
 * The header of the 1.0.x packets ({@link Packet3}): the same form as every family's header.
 */
public class PacketHeader extends AppInfoHeader {

    /** The payload length after the header, under the name the 1.0.x packets use. */
    public final PayloadLength payloadHeader = extension;
}
