/*
 * Lets OkHttp's TLS setup work with Conscrypt sockets. The adapter can tell whether a socket is a
 * Conscrypt one, read the ALPN protocol it negotiated, and, during setup, turn on session tickets
 * and set the application protocols. Each per-socket method checks matchesSocket first, so other
 * sockets get null or are left untouched. The companion factory lets a lazy adapter build this one
 * only once a matching socket appears.
 */
package net.galtanor

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt
import okhttp3.Protocol

class ConscryptSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    /**
     * ALPN support depends on whether the Conscrypt platform is usable at all, not on any given
     * socket.
     */
    override val isAlpnSupported get() = ConscryptPlatform.isSupported

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            // OkHttp's Platform helper turns the protocol list into ALPN name strings.
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    companion object {
        @JvmField
        val factory = object : LazySocketAdapter.AdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // Both conditions must hold, so when ConscryptPlatform.isSupported is false the lazy adapter never
                // gets a delegate.
                return ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                return ConscryptSocketAdapter()
            }
        }
    }
}
