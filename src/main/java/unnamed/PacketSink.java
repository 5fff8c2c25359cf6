package unnamed;

/**
 * The 1.0.x stack's name for the receiver of a transport's bytes.
 */
public interface PacketSink extends SecureChannelListener {
}
