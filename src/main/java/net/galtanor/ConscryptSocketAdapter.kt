package net.galtanor

import gg.d_2
import gg.h_2
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import yf.v_2

class ConscryptSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

    /**
     * Sockets that are not Conscrypt yield null without calling into Conscrypt.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    override val isAlpnSupported get() = d_2.e

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<v_2>) {
        if (matchesSocket(sslSocket)) {
            // Session tickets are enabled on every matched socket before the protocol list is set.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, h_2.a_2.a(protocols).toTypedArray())
        }
    }

    companion object {
        @JvmField
        val factory = object : LazySocketAdapter.AdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // Both conditions must hold, so when d_2.a_2.b() is false the lazy adapter never
                // gets a delegate.
                return d_2.a_2.b() && Conscrypt.isConscrypt(sslSocket)
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                return ConscryptSocketAdapter()
            }
        }
    }
}
