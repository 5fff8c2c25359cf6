/*
 * Connects OkHttp's ALPN protocol negotiation to BouncyCastle JSSE sockets. setProtocols writes
 * the protocol names into the socket's SSL parameters, and getSelectedProtocol reads back the
 * protocol the peer agreed on. The companion factory lets a platform registry choose this adapter
 * only when BouncyCastle support is present and the socket is a BCSSLSocket.
 */
package unnamed

import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

class BouncyCastlePlatform : SslSocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun setProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets from any other provider are left untouched rather than rejected.
        if (isSupported(sslSocket)) {
            val secureSocket = sslSocket as BCSSLSocket
            val sslParameters = secureSocket.parameters
            sslParameters.setApplicationProtocols(ProtocolConverter.protocolNames(protocols).toTypedArray())
            secureSocket.parameters = sslParameters
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The caller must pass a BCSSLSocket, because, unlike setProtocols, this casts without
        // checking isSupported first.
        val selected = (sslSocket as BCSSLSocket).applicationProtocol
        // An empty string and a missing value both come back as null, so callers have a single
        // "nothing negotiated" case.
        return if (selected == null || selected == "") null else selected
    }

    override fun isAvailable(): Boolean {
        return BouncyCastleSupport.isSupported()
    }

    companion object {
        private val FACTORY: PlatformFactoryRegistry.PlatformFactory = object : PlatformFactoryRegistry.PlatformFactory {
            override fun isSupported(sslSocket: SSLSocket): Boolean {
                return (BouncyCastleSupport.isSupported() && sslSocket is BCSSLSocket)
            }

            override fun create(sslSocket: SSLSocket): SslSocketAdapter = BouncyCastlePlatform()
        }

        fun getFactory(): PlatformFactoryRegistry.PlatformFactory = FACTORY
    }
}
