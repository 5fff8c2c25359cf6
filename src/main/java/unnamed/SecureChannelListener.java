package unnamed;

/**
 * Receives what a transport to the head unit reads: the bytes as they come, and its end.
 */
public interface SecureChannelListener {

    /** @param data the bytes read; only the first {@code length} are valid. */
    void onDataReceived(byte[] data, int length);

    /** The transport was closed, by either side. */
    void onConnectionClosed();
}
