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
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class Backend(dataFile: File = File("stubs/backend/data.json")) {
    private val data: MutableMap<String, JsonElement> =
        Json.parseToJsonElement(dataFile.readText()).jsonObject.toMutableMap()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    private val users = data.getValue("users").jsonArray.map { it.jsonObject.toMutableMap() }.toMutableList()
    private val invites = data.getValue("invites").jsonArray.map { it.jsonObject }.toMutableList()
    private val sessions = mutableMapOf<String, Int>()

    /** The password reset links sent, by email: what a user finds in the mail. */
    val sentResetTokens = mutableMapOf<String, String>()

    /** The Firebase token each user's device last sent (PUT firebaseTokens), by user id. */
    val firebaseTokens = mutableMapOf<Int, String>()

    /** The sessions of the app's use each user's device posted (POST sessions), by user id; one a start time. */
    val postedSessions = mutableMapOf<Int, MutableMap<Long, JsonObject>>()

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

    private fun route(method: String, path: String, body: String): JsonElement? {
        val request = (if (body.isBlank()) null else Json.parseToJsonElement(body) as? JsonObject) ?: JsonObject(emptyMap())
        fun field(name: String) = request[name]?.jsonPrimitive?.content ?: throw Failure(400, "$name is missing")
        return when {
            method == "GET" && path == "company/style" -> data.getValue("companyStyle")
            method == "POST" && path == "checkEmail" -> checkEmail(field("email"))
            method == "POST" && path == "login" -> {
                val user = userByEmail(field("email"))
                if (user == null || user.text("password") != field("password")) throw Failure(400, "Wrong email or password")
                session(user)
            }
            method == "POST" && path == "registration" -> {
                val email = field("email")
                if (userByEmail(email) != null) throw Failure(409, "An account with this email exists already")
                invites.removeAll { it.text("token") == field("invitedToken") }
                val user = mutableMapOf<String, JsonElement>(
                    "id" to JsonPrimitive((users.maxOfOrNull { it.getValue("id").jsonPrimitive.int } ?: 0) + 1),
                    "email" to JsonPrimitive(email), "password" to JsonPrimitive(field("password")),
                    "name" to JsonPrimitive(field("name")), "phone" to JsonPrimitive(field("phone")),
                    "subjectId" to JsonPrimitive(-1)
                )
                users += user
                session(user)
            }
            method == "POST" && path == "passwordReset" -> {
                val email = field("email")
                userByEmail(email) ?: throw Failure(404, "No account with this email")
                sentResetTokens[email] = UUID.randomUUID().toString()
                null
            }
            method == "POST" && path == "passwordResetApi" -> {
                val email = sentResetTokens.entries.firstOrNull { it.value == field("token") }?.key
                    ?: throw Failure(400, "This reset link is not valid")
                userByEmail(email)!!["password"] = JsonPrimitive(field("password"))
                sentResetTokens.remove(email)
                null
            }
            method == "PUT" && path == "firebaseTokens" -> {
                val userId = signedInUser()
                if (field("userId").toIntOrNull() != userId) throw Failure(403, "Not your user id")
                firebaseTokens[userId] = field("token")
                null
            }
            method == "POST" && path == "sessions" -> {
                val userId = signedInUser()
                val posted = postedSessions.getOrPut(userId) { mutableMapOf() }
                // A session sent again (closed since) replaces the one with its start.
                Json.parseToJsonElement(body).jsonArray.forEach {
                    posted[it.jsonObject.getValue("start").jsonPrimitive.long] = it.jsonObject
                }
                JsonObject(emptyMap())
            }
            else -> throw Failure(404, "$method $path is not served")
        }
    }

    /** The user whose token the request carries (header "authorization"). */
    private fun signedInUser(): Int =
        sessions[lastHeaders["authorization"]] ?: throw Failure(401, "Not signed in")

    private fun Map<String, JsonElement>.text(key: String) = getValue(key).jsonPrimitive.content

    private fun userByEmail(email: String) = users.firstOrNull { it.text("email").equals(email, ignoreCase = true) }

    /** A user is known to the company, invited to it, or neither. */
    private fun checkEmail(email: String): JsonElement {
        val user = userByEmail(email)
        val invite = invites.firstOrNull { it.text("email").equals(email, ignoreCase = true) }
        return buildJsonObject {
            put("created", user != null || invite != null)
            put("invited", user == null && invite != null)
            put("name", user?.text("name") ?: invite?.text("name") ?: "")
            put("company", data.getValue("company"))
            put("invitedToken", invite?.text("token") ?: "")
        }
    }

    /** Signs the user in: a new token for them. */
    private fun session(user: Map<String, JsonElement>): JsonElement {
        val token = UUID.randomUUID().toString()
        val id = user.getValue("id").jsonPrimitive.int
        sessions[token] = id
        return buildJsonObject {
            put("token", token)
            put("subjectId", user.getValue("subjectId").jsonPrimitive.int)
            put("userId", id)
            put("companyId", data.getValue("company").jsonObject.getValue("id").jsonPrimitive.int)
        }
    }
}
