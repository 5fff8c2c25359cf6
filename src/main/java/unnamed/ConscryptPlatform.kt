/*
 * Does the same adapter job for sockets from the Conscrypt provider. setProtocols turns on session
 * tickets and sets the ALPN names, and getSelectedProtocol reads the negotiated protocol. The
 * companion factory matches a socket only when Conscrypt support is present and the socket belongs
 * to Conscrypt.
 */
package unnamed

import okhttp3.Protocol
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptPlatform : SslSocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun setProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupported(sslSocket)) {
            // Session tickets are enabled only on Conscrypt sockets, together with the protocol
            // list.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                ProtocolConverter.protocolNames(protocols).toTypedArray()
            )
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Non-Conscrypt sockets yield null instead of an exception.
        val selected = if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else null
        return selected
    }

    override fun isAvailable(): Boolean {
        return ConscryptSupport.isSupported()
    }

    companion object {
        private val FACTORY: PlatformFactoryRegistry.PlatformFactory = object : PlatformFactoryRegistry.PlatformFactory {
            override fun isSupported(sslSocket: SSLSocket): Boolean {
                // Unlike isAvailable, this also requires the given socket to be a Conscrypt
                // socket.
                return (ConscryptSupport.isSupported() && Conscrypt.isConscrypt(sslSocket))
            }

            override fun create(sslSocket: SSLSocket): SslSocketAdapter = ConscryptPlatform()
        }

        fun getFactory(): PlatformFactoryRegistry.PlatformFactory = FACTORY
    }
}
