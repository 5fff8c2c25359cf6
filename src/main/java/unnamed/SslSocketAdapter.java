/*
 * Handles TLS sockets for OkHttp: checks whether a given SSLSocket is supported, sets the
 * protocols offered for a target host and reads the selected protocol back.
 */
package unnamed;

import okhttp3.Protocol;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SslSocketAdapter {

    boolean isSupported(SSLSocket sslSocket);

    String getSelectedProtocol(SSLSocket sslSocket);

    boolean isAvailable();

    void setProtocols(SSLSocket sslSocket, String targetHostName,
                      List<? extends Protocol> protocols);
}
