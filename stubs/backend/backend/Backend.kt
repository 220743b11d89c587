/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback
 * that serves the endpoints the app calls from in-memory data, loaded at start from
 * stubs/backend/data.json. Each endpoint does its real work on that data.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class Backend(dataFile: File = File("stubs/backend/data.json")) {
    private val data: MutableMap<String, JsonElement> =
        Json.parseToJsonElement(dataFile.readText()).jsonObject.toMutableMap()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Headers of the last request, for a look at what the app sends. */
    @Volatile var lastHeaders: Map<String, String> = emptyMap()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/v1/"

    fun start(): Backend {
        server.createContext("/api/v1/", ::handle)
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Failure(val status: Int, message: String) : Exception(message)

    private fun handle(exchange: HttpExchange) {
        lastHeaders = exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() }
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, answer) = try {
            synchronized(this) { 200 to route(exchange.requestMethod, path, body) }
        } catch (e: Failure) {
            e.status to buildJsonObject {
                put("statusCode", e.status)
                put("error", if (e.status == 404) "Not Found" else "Bad Request")
                put("message", e.message)
            }
        }
        val bytes = (answer?.toString() ?: "").encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun route(method: String, path: String, body: String): JsonElement? = when {
        method == "GET" && path == "company/style" -> data.getValue("companyStyle")
        else -> throw Failure(404, "$method $path is not served")
    }
}
