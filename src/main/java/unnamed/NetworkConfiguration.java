package unnamed;

import com.bosch.myspin.serverimpl.connection.detector.BroadcastMessage;

import java.net.Socket;

/**
 * A head unit found on the network: the connected socket and its announcement.
 */
public class NetworkConfiguration {

    private final Socket socket;
    private final BroadcastMessage announcement;

    public NetworkConfiguration(Socket socket, BroadcastMessage announcement) {
        this.socket = socket;
        this.announcement = announcement;
    }

    public Socket getSocket() {
        return socket;
    }

    public BroadcastMessage getAnnouncement() {
        return announcement;
    }
}
