package unnamed;

import javax.net.ssl.SSLSocket;

/**
 * Stand-in for OkHttp's internal DeferredSocketAdapter.Factory, under the names that the TLS
 * adapters implement.
 */
public final class PlatformFactoryRegistry {
    private PlatformFactoryRegistry() {
    }

    public interface PlatformFactory {
        boolean isSupported(SSLSocket sslSocket);

        SslSocketAdapter create(SSLSocket sslSocket);
    }
}
