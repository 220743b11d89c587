/*
 * Sets the contract for socket adapters: recognise a TLS socket, configure it with a hostname and
 * protocols, and read back its negotiated protocol.
 */
package net.galtanor

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface SocketAdapter {

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    val isAlpnSupported: Boolean

    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
