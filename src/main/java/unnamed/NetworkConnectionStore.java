package unnamed;

import com.bosch.myspin.serverimpl.connection.detector.BroadcastMessage;

import java.net.Socket;

/**
 * Hands the socket of a detected head unit (and its announcement) from the connection detector to
 * the service's network connection.
 */
public final class NetworkConnectionStore {

    private static final NetworkConnectionStore INSTANCE = new NetworkConnectionStore();

    private BroadcastMessage broadcastMessage;
    private Socket socket;

    private NetworkConnectionStore() {
    }

    public static NetworkConnectionStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setBroadcastMessage(BroadcastMessage message) {
        broadcastMessage = message;
    }

    public synchronized BroadcastMessage getBroadcastMessage() {
        return broadcastMessage;
    }

    public synchronized void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * @return the stored socket, which leaves the store.
     */
    public synchronized Socket takeSocket() {
        Socket taken = socket;
        socket = null;
        return taken;
    }
}
