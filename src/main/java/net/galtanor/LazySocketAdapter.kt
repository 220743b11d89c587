/*
 * Waits to build a real socket adapter until the factory accepts a socket, then keeps that one
 * delegate for every later socket. getSelectedProtocol and configureSocket both create it under a
 * lock on this object, so concurrent calls make at most one. Until it exists, they return null or
 * do nothing.
 */
package net.galtanor

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

class LazySocketAdapter(
    private val factory: AdapterFactory,
) : SocketAdapter {

    // Created by the factory for the first socket it matches.
    var delegate: SocketAdapter? = null

    override fun matchesSocket(sslSocket: SSLSocket) = factory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        synchronized(this) {
            if (delegate == null && factory.matchesSocket(sslSocket)) {
                delegate = factory.create(sslSocket)
            }
            delegate
        }?.getSelectedProtocol(sslSocket)

    /**
     * This reports true without checking anything; the delegate does the real per-socket work.
     */
    override val isAlpnSupported get() = true

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        synchronized(this) {
            if (delegate == null && factory.matchesSocket(sslSocket)) {
                delegate = factory.create(sslSocket)
            }
            delegate
        }?.configureSocket(sslSocket, hostname, protocols)
    }

    interface AdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): SocketAdapter
    }
}
