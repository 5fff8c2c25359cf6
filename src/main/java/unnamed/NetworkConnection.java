/*
 * Hands the socket's streams to the stack as its transport, named WiFi, and closes the socket when
 * asked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The transport to a head unit over the network socket that the connection detector opened.
 */
public class NetworkConnection implements SslSource {

    private final Socket socket;

    public NetworkConnection(NetworkConfiguration configuration) {
        // A null configuration leaves the socket null. The stream getters then throw IOException,
        // and close does nothing.
        this.socket = configuration == null ? null : configuration.getSocket();
    }

    @Override
    public String getName() {
        return "WiFi";
    }

    public InputStream getInputStream() throws IOException {
        if (socket == null) {
            throw new IOException("No network connection");
        }
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        if (socket == null) {
            throw new IOException("No network connection");
        }
        return socket.getOutputStream();
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
