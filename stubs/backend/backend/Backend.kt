/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback
 * that serves the endpoints the app calls from in-memory data, loaded at start from
 * stubs/backend/data.json. Each endpoint does its real work on that data.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class Backend(dataFile: File = File("stubs/backend/data.json")) {
    private val data: MutableMap<String, JsonElement> =
        Json.parseToJsonElement(dataFile.readText()).jsonObject.toMutableMap()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** The files the backend serves (files/...), such as the decks' theory PDFs. */
    private val filesDir = File(dataFile.parentFile, "files")

    private val users = data.getValue("users").jsonArray.map { it.jsonObject.toMutableMap() }.toMutableList()
    private val invites = data.getValue("invites").jsonArray.map { it.jsonObject }.toMutableList()
    private val sessions = mutableMapOf<String, Int>()
        .apply { data["sessions"]?.jsonObject?.forEach { (token, id) -> put(token, id.jsonPrimitive.int) } }

    /** The password reset links sent, by email: what a user finds in the mail. */
    val sentResetTokens = mutableMapOf<String, String>()

    /** The event reviews users have given, as the app sent them. */
    val givenReviews = mutableListOf<JsonObject>()

    /** Paths (of the API, or files/...) whose next request fails with a server error, as a server down for a moment would. */
    val failOnce = mutableSetOf<String>()

    /** While set, each answer for a file (files/...) waits until it is counted down (10 s at most), as a slow network would. */
    @Volatile var filesHeld: CountDownLatch? = null

    /** Deactivates the company (or activates it again), as its administrator would. */
    fun deactivateCompany(deactivated: Boolean) = synchronized(this) {
        data["company"] = JsonObject(data.getValue("company").jsonObject + ("isTimeToBlock" to JsonPrimitive(deactivated)))
    }
    private val events = data.getValue("events").jsonArray.map { it.jsonObject }
    val eventInterests = mutableMapOf<Int, MutableSet<Int>>()
        .apply { data["eventInterests"]?.jsonObject?.forEach { (id, ids) -> put(id.toInt(), ids.jsonArray.map { it.jsonPrimitive.int }.toMutableSet()) } }
    val eventPurchases = mutableMapOf<Int, MutableSet<Int>>()
    /** The events whose payment page each user opened, by user id (paid or not yet). */
    private val openedPayments = mutableMapOf<Int, MutableSet<Int>>()

    /** The events users joined (user id to event id), as the app marked them. */
    val visitedEvents = mutableListOf<Pair<Int, Int>>()
    /** Support messages users have sent: user id, subject, message. */
    val supportMessages = mutableListOf<JsonObject>()

    /** Log files the app has sent, by file name: their text. */
    val uploadedLogs = mutableMapOf<String, String>()

    /** What the backend holds of a user, for a look from tests. */
    fun userInfoOf(id: Int): Map<String, JsonElement> = synchronized(this) { users.first { it.getValue("id").jsonPrimitive.int == id }.toMap() }

    fun passwordOf(id: Int): String = userInfoOf(id).text("password")
    /** The Firebase token each user's device last sent (PUT firebaseTokens), by user id. */
    val firebaseTokens = mutableMapOf<Int, String>()

    /** The sessions of the app's use each user's device posted (POST sessions), by user id; one a start time. */
    val postedSessions = mutableMapOf<Int, MutableMap<Long, JsonObject>>()

    /** The files uploaded (upload/{resource}), by the url given back: name and content. */
    val uploads = mutableMapOf<String, Pair<String, String>>()

    /** Headers of the last request, for a look at what the app sends. */
    @Volatile var lastHeaders: Map<String, String> = emptyMap()

    /** Query parameters of the last request. */
    @Volatile var lastQuery: Map<String, String> = emptyMap()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/v1/"

    fun start(): Backend {
        server.createContext("/api/v1/", ::handle)
        server.createContext("/files/", ::serveFile)
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Failure(val status: Int, message: String) : Exception(message)

    private fun handle(exchange: HttpExchange) {
        val headers = exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() }
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, answer) = try {
            synchronized(this) {
                lastHeaders = headers
                lastQuery = exchange.requestURI.query?.split("&")?.associate { it.substringBefore("=") to it.substringAfter("=") } ?: emptyMap()
                200 to route(exchange.requestMethod, path, body) }
        } catch (e: Failure) {
            e.status to buildJsonObject {
                put("statusCode", e.status)
                put("error", if (e.status == 404) "Not Found" else "Bad Request")
                put("message", e.message)
            }
        }
        val bytes = (if (answer is JsonElement) withFileUrls(answer) else answer ?: "").toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer is String) "text/html; charset=utf-8" else "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    /** The answer to a request: JSON, or a page of HTML (a String). */
    private fun route(method: String, path: String, body: String): Any? {
        // Read only by the calls that send a JSON object (uploads send multipart bodies, sessions a list).
        val request by lazy { (if (body.isBlank()) null else Json.parseToJsonElement(body) as? JsonObject) ?: JsonObject(emptyMap()) }
        if (failOnce.remove(path)) throw Failure(500, "Server error")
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
                    "subjectId" to JsonPrimitive(-1),
                    "fieldsToBePublic" to buildJsonObject { listOf("email", "phone", "photo", "aboutMe", "personalLink").forEach { put(it, true) } }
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
            method == "GET" && path == "userInfo" -> userInfo(signedInUser())
            method == "GET" && path == "counts" -> countsOf(signedInUser())
            method == "GET" && path == "startInfo" -> {
                val user = signedInUser()
                buildJsonObject {
                    put("company", buildJsonObject { put("company", data.getValue("company")); put("subjects", data.getValue("subjects")) })
                    put("events", JsonArray(emptyList()))
                    put("counts", countsOf(user))
                    put("branchesTree", data.getValue("branchesTree"))
                    put("levels", buildJsonObject { put("items", data.getValue("levels")) })
                    put("userInfo", userInfo(user))
                    put("news", data.getValue("news"))
                    put("missionsTree", JsonArray(emptyList()))
                }
            }
            method == "GET" && path == "levels" -> { signedInUser(); buildJsonObject { put("items", data.getValue("levels")) } }
            method == "GET" && path == "branchesTree" -> { signedInUser(); data.getValue("branchesTree") }
            method == "GET" && path == "news" -> data.getValue("news")
            method == "GET" && path == "userReviews/getEventsToProvideReview" -> signedInUser()["reviewsToProvide"] ?: JsonArray(emptyList())
            method == "POST" && path == "userReviews" -> {
                val user = signedInUser()
                val eventId = field("eventId").toInt()
                val toProvide = user["reviewsToProvide"]?.jsonArray ?: throw Failure(404, "No review to give")
                if (toProvide.none { it.jsonObject.getValue("id").jsonPrimitive.int == eventId }) throw Failure(404, "No review to give for event $eventId")
                user["reviewsToProvide"] = JsonArray(toProvide.filter { it.jsonObject.getValue("id").jsonPrimitive.int != eventId })
                givenReviews += buildJsonObject { put("userId", user.getValue("id")); request.forEach { (k, v) -> put(k, v) } }
                null
            }
            method == "GET" && path == "company" -> {
                signedInUser()
                buildJsonObject {
                    put("company", data.getValue("company"))
                    put("subjects", data.getValue("subjects"))
                }
            }
            method == "POST" && path == "changeSubject" -> {
                val user = signedInUser()
                val subjectId = field("subjectId").toInt()
                val subject = data.getValue("subjects").jsonArray.map { it.jsonObject }
                    .firstOrNull { it.getValue("id").jsonPrimitive.int == subjectId }
                    ?: throw Failure(404, "No subject $subjectId")
                val price = subject["price"]?.jsonPrimitive?.content?.toFloatOrNull() ?: 0f
                if (price > 0f && subject["purchased"]?.jsonPrimitive?.content == "false") {
                    throw Failure(403, "This subject must be bought first")
                }
                user["subjectId"] = JsonPrimitive(subjectId)
                session(user)
            }
            method == "GET" && path == "wordList" -> {
                // The words of the user's subject, grouped by branch and deck.
                val subjectId = signedInUser().getValue("subjectId").jsonPrimitive.int
                data["wordList"]?.jsonObject?.get("$subjectId") ?: JsonArray(emptyList())
            }
            method == "GET" && path == "events" -> JsonArray(events.map { eventFor(it, signedInUser()) })
            method == "GET" && Regex("events/\\d+").matches(path) -> eventFor(event(idIn(path)), signedInUser())
            method == "GET" && path == "tags" -> data.getValue("tags")
            method == "GET" && Regex("decks/\\d+").matches(path) ->
                data.getValue("decks").jsonArray.firstOrNull { it.jsonObject.getValue("id").jsonPrimitive.int == idIn(path) } ?: throw Failure(404, "No deck ${idIn(path)}")
            method == "PUT" && Regex("events-interests/\\d+/mark-visit").matches(path) -> {
                val user = signedInUser()
                visitedEvents += user.getValue("id").jsonPrimitive.int to event(idIn(path)).getValue("id").jsonPrimitive.int
                null
            }
            method == "PUT" && Regex("events/\\d+/interested").matches(path) -> {
                val userId = signedInUser().getValue("id").jsonPrimitive.int
                val event = eventFor(event(idIn(path)), signedInUser())
                val id = idIn(path)
                val interests = eventInterests.getOrPut(userId) { mutableSetOf() }
                buildJsonObject {
                    if (interests.remove(id)) put("message", "Registration cancelled")
                    else {
                        if (event.getValue("price").jsonPrimitive.content.toFloat() > 0f && id !in eventPurchases[userId].orEmpty()) throw Failure(402, "Pay for the event first")
                        if (event.getValue("registeredPersons").jsonPrimitive.int >= event.getValue("persons").jsonPrimitive.int) throw Failure(409, "No places left")
                        interests += id
                        put("message", "Registered")
                    }
                }
            }
            method == "GET" && Regex("pay/event/\\d+").matches(path) -> {
                // The payment provider's page: the event and its amount; it stays unpaid until the provider confirms.
                val userId = signedInUser().getValue("id").jsonPrimitive.int
                val event = event(idIn(path))
                val paid = idIn(path) in eventPurchases[userId].orEmpty()
                if (!paid) openedPayments.getOrPut(userId) { mutableSetOf() } += idIn(path)
                "<!DOCTYPE html><html><body><h1>${event.text("name")}</h1>" +
                    "<p>Amount: ${event.text("price")} ${event.text("currency").uppercase()}</p>" +
                    "<p>${if (paid) "Paid." else "Waiting for the payment provider's confirmation."}</p></body></html>"
            }
            // The payment provider's confirmation: the event is paid and the payer registered.
            method == "POST" && Regex("pay/event/\\d+").matches(path) -> {
                val userId = signedInUser().getValue("id").jsonPrimitive.int
                val id = event(idIn(path)).getValue("id").jsonPrimitive.int
                eventPurchases.getOrPut(userId) { mutableSetOf() } += id
                eventInterests.getOrPut(userId) { mutableSetOf() } += id
                buildJsonObject { put("result", "https://payments.example/result/success") }
            }
            method == "PATCH" && path == "userInfoEdit" -> {
                val user = signedInUser()
                // Only the fields sent (and not null) change.
                val request = JsonObject(request.filterValues { it !is kotlinx.serialization.json.JsonNull })
                request["email"]?.jsonPrimitive?.content?.let { email ->
                    if (email.isBlank()) throw Failure(400, "email is empty")
                    val other = userByEmail(email)
                    if (other != null && other !== user) throw Failure(409, "An account with this email exists already")
                    user["email"] = JsonPrimitive(email)
                }
                request["password"]?.jsonPrimitive?.content?.let {
                    if (request["oldPassword"]?.jsonPrimitive?.content != user.text("password")) throw Failure(400, "The current password is wrong")
                    if (it.length < 6) throw Failure(400, "The password is too short")
                    user["password"] = JsonPrimitive(it)
                }
                request["name"]?.jsonPrimitive?.content?.let {
                    if (it.isBlank()) throw Failure(400, "name is empty")
                    user["name"] = JsonPrimitive(it)
                }
                request["phone"]?.let { user["phone"] = it }
                request["aboutMe"]?.let { user["aboutMe"] = it }
                request["social"]?.let { user["personalLink"] = it }
                request["fieldsToBePublic"]?.let { user["fieldsToBePublic"] = it }
                request["file"]?.jsonObject?.let { file ->
                    val url = file.getValue("url").jsonPrimitive.content
                    if (url !in uploads) throw Failure(404, "No uploaded file at $url")
                    user["photo"] = buildJsonObject { put("name", file.getValue("name")); put("url", url) }
                }
                session(user)
            }
            method == "POST" && path == "supportMessage" -> {
                val user = signedInUser()
                if (field("message").isBlank()) throw Failure(400, "message is empty")
                supportMessages += buildJsonObject { put("userId", user.getValue("id")); put("subject", field("subject")); put("message", field("message")) }
                null
            }
            method == "POST" && path == "upload/logs" -> {
                signedInUser()
                val (name, content) = uploadedPart(body)
                uploadedLogs[name] = content
                null
            }
            method == "POST" && path.startsWith("upload/") -> {
                signedInUser()
                val (name, content) = uploadedPart(body)
                val url = fileUrl("files/${path.removePrefix("upload/")}/${UUID.randomUUID()}-$name")
                uploads[url] = name to content
                buildJsonObject { put("name", name); put("url", url) }
            }
            method == "PUT" && path == "firebaseTokens" -> {
                val userId = signedInUser().getValue("id").jsonPrimitive.int
                if (field("userId").toIntOrNull() != userId) throw Failure(403, "Not your user id")
                firebaseTokens[userId] = field("token")
                null
            }
            method == "POST" && path == "sessions" -> {
                val userId = signedInUser().getValue("id").jsonPrimitive.int
                val posted = postedSessions.getOrPut(userId) { mutableMapOf() }
                // A session sent again (closed since) replaces the one with its start.
                Json.parseToJsonElement(body).jsonArray.forEach {
                    posted[it.jsonObject.getValue("start").jsonPrimitive.long] = it.jsonObject
                }
                JsonObject(emptyMap())
            }
            method == "GET" && path == "trainings/words/branches" -> {
                signedInUser()
                val ids = trainingWords().filter { it.flag("learned") }.map { it.int("branchId") }.toSet()
                JsonArray(data.getValue("branchesTree").jsonArray.map { it.jsonObject }.filter { it.int("id") in ids }.map { trainingBranch(it) })
            }
            method == "GET" && path == "trainings/words/counts" -> {
                val trained = trainedIds(signedInUser())
                fun item(phrases: Boolean) = trainingWords().filter { it.flag("isPhrase") == phrases }.let { words ->
                    buildJsonObject {
                        put("totalCount", words.size)
                        put("trainedCount", words.count { it.int("id") in trained })
                        put("learnedCount", words.count { it.flag("learned") })
                    }
                }
                buildJsonObject { put("words", item(false)); put("phrases", item(true)) }
            }
            method == "POST" && path == "trainings/words/start" -> {
                val user = signedInUser()
                val branchIds = request["branchIds"]?.jsonArray?.map { it.jsonPrimitive.int } ?: emptyList()
                if (branchIds.isEmpty()) throw Failure(400, "Choose the branches to train")
                val words = trainingWords().filter { it.flag("learned") && it.int("branchId") in branchIds }
                if (words.isEmpty()) throw Failure(400, "These branches have no learned words to train")
                val id = (trainingsHistory.values.flatten().map { it.int("id") } + startedTrainings.keys).maxOrNull()?.plus(1) ?: 1
                startedTrainings[id] = buildJsonObject {
                    put("userId", user.int("id")); put("createdAt", System.currentTimeMillis())
                    put("branchIds", JsonArray(branchIds.map { JsonPrimitive(it) }))
                    put("wordIds", JsonArray(words.map { it.getValue("id") }))
                }
                fun word(w: JsonObject) = buildJsonObject {
                    listOf("id", "text", "translation", "source", "transcription", "learned").forEach { put(it, w.getValue(it)) }
                }
                buildJsonObject {
                    put("trainingId", id)
                    put("words", JsonArray(words.filter { !it.flag("isPhrase") }.map { word(it) }))
                    put("phrases", JsonArray(words.filter { it.flag("isPhrase") }.map { word(it) }))
                }
            }
            method == "PUT" && path.startsWith("trainings/words/finish/") -> {
                val user = signedInUser()
                val id = path.substringAfterLast("/").toIntOrNull() ?: throw Failure(404, "No training $path")
                val started = startedTrainings[id]?.takeIf { it.int("userId") == user.int("id") }
                    ?: throw Failure(404, "No training $id is running")
                val words = trainingWords().filter { w -> started.getValue("wordIds").jsonArray.any { it.jsonPrimitive.int == w.int("id") } }
                val known = request["results"]?.jsonArray?.map { it.jsonObject }?.filter { it.flag("learned") }?.map { it.int("id") }?.toSet() ?: emptySet()
                trainedWords.getOrPut(user.int("id")) { mutableSetOf() } += known
                val branchIds = started.getValue("branchIds").jsonArray.map { it.jsonPrimitive.int }
                val training = buildJsonObject {
                    put("id", id)
                    put("createdAt", started.getValue("createdAt")); put("updatedAt", System.currentTimeMillis())
                    put("wordsCount", words.count { !it.flag("isPhrase") }); put("phrasesCount", words.count { it.flag("isPhrase") })
                    put("wordsTrainedCount", words.count { !it.flag("isPhrase") && it.int("id") in known })
                    put("phrasesTrainedCount", words.count { it.flag("isPhrase") && it.int("id") in known })
                    put("duration", field("duration").toLong())
                    put("branches", JsonArray(data.getValue("branchesTree").jsonArray.map { it.jsonObject }.filter { it.int("id") in branchIds }.map { trainingBranch(it) }))
                }
                trainingsHistory.getOrPut(user.int("id")) { mutableListOf() }.add(0, training)
                startedTrainings.remove(id)
                null
            }
            method == "GET" && path == "trainings/words" -> {
                val history = trainingsHistory[signedInUser().int("id")] ?: emptyList()
                val skip = lastQuery["skip"]?.toIntOrNull() ?: 0
                val limit = lastQuery["limit"]?.toIntOrNull() ?: history.size
                JsonArray(history.drop(skip).take(limit))
            }
            method == "GET" && path == "leaders" -> {
                signedInUser()
                JsonArray(leaders().sortedByDescending { it.int("points") }.map { leader ->
                    JsonObject(leader.filterKeys { it in setOf("id", "name", "points", "photo", "spendTime") })
                })
            }
            method == "GET" && path.startsWith("leaders/") -> {
                signedInUser()
                val id = path.substringAfter("leaders/").toIntOrNull()
                leaders().firstOrNull { it.int("id") == id } ?: throw Failure(404, "No leader ${path.substringAfter("leaders/")}")
            }
            method == "GET" && path == "missionsTree" -> {
                val subjectId = signedInUser().getValue("subjectId").jsonPrimitive.int
                data["missionsTree"]?.jsonObject?.get("$subjectId") ?: JsonArray(emptyList())
            }
            method == "GET" && path == "homeworks" ->
                buildJsonObject { put("items", JsonArray(page(homeworksOf(signedInUser())).map { homeworkInList(it) })) }
            method == "GET" && path == "homeworks/pending" -> buildJsonObject {
                // Given and not done yet: new ones and those sent back.
                val pending = homeworksOf(signedInUser()).filter { it.text("status") == "PENDING" || it.text("status") == "REJECTED" }
                put("items", JsonArray(page(pending).map { homeworkPending(it) }))
            }
            method == "GET" && path.startsWith("homeworks/") -> {
                val homework = changeHomework(path.removePrefix("homeworks/")) { it["unwatched"] = JsonPrimitive(false) }
                buildJsonObject { put("item", homeworkOne(homework)) }
            }
            method == "PUT" && path.startsWith("homeworks/") -> {
                val homework = changeHomework(path.removePrefix("homeworks/")) {
                    it["userData"] = userData(request, it.getValue("userData").jsonObject.getValue("createdAt"))
                    it["status"] = JsonPrimitive("SENT")
                    it["updatedAt"] = JsonPrimitive(System.currentTimeMillis())
                }
                buildJsonObject { put("item", homeworkOne(homework)) }
            }
            method == "GET" && path.startsWith("homeworks_todo/") ->
                JsonObject(homeworkTodo(path.removePrefix("homeworks_todo/")) - "code")
            method == "POST" && path.startsWith("homeworks_todo/") -> {
                // Doing a homework to do: the user's answer becomes a homework, sent to the teacher.
                val user = signedInUser()
                val todo = homeworkTodo(path.removePrefix("homeworks_todo/"))
                if (todo["hasCodeToApprove"]?.jsonPrimitive?.content == "true" &&
                    request["codeToApprove"]?.jsonPrimitive?.content != todo.text("code")) throw Failure(400, "Wrong code")
                val now = System.currentTimeMillis()
                val homeworks = data["homeworks"]?.jsonObject?.toMutableMap() ?: mutableMapOf()
                val list = homeworks["${user.getValue("id")}"]?.jsonArray?.toMutableList() ?: mutableListOf()
                val homework = buildJsonObject {
                    put("id", (homeworks.values.flatMap { it.jsonArray }.maxOfOrNull { it.jsonObject.getValue("id").jsonPrimitive.int } ?: 700) + 1)
                    put("createdAt", now)
                    put("updatedAt", now)
                    put("status", "SENT")
                    put("answerType", todo.getValue("answerType"))
                    put("unwatched", false)
                    put("type", "HOMEWORK_TODO")
                    put("data", buildJsonObject {
                        put("id", todo.getValue("id"))
                        put("question", todo.getValue("question"))
                        put("hasCodeToApprove", todo["hasCodeToApprove"]?.jsonPrimitive?.content == "true")
                    })
                    put("userData", userData(request, JsonPrimitive(now)))
                    put("approvedByStudent", todo["hasCodeToApprove"]?.jsonPrimitive?.content == "true")
                }
                list.add(0, homework)
                homeworks["${user.getValue("id")}"] = JsonArray(list)
                data["homeworks"] = JsonObject(homeworks)
                buildJsonObject { put("item", homeworkOne(homework)) }
            }
            method == "GET" && Regex("branches/\\d+").matches(path) -> {
                signedInUser()
                data.getValue("branchesTree").jsonArray.firstOrNull { it.jsonObject.getValue("id").jsonPrimitive.int == idIn(path) } ?: throw Failure(404, "No branch ${idIn(path)}")
            }
            method == "GET" && Regex("words/random/\\d+").matches(path) -> {
                signedInUser()
                val words = wordsOf(idIn(path))
                wordResponse(words.filter { !it.flag("learned") }.ifEmpty { words }.random())
            }
            method == "GET" && Regex("words/\\d+/\\d+(/next|/previous)?").matches(path) -> {
                signedInUser()
                val (wordId, deckId) = path.split("/").let { it[1].toInt() to it[2].toInt() }
                val step = when { path.endsWith("/next") -> 1; path.endsWith("/previous") -> -1; else -> 0 }
                wordResponse(wordAfter(wordId, deckId, step))
            }
            method == "PUT" && Regex("words/\\d+/\\d+").matches(path) -> {
                // The answer marks the word known or not; the answer holds the next word of the deck.
                signedInUser()
                val (wordId, deckId) = path.split("/").let { it[1].toInt() to it[2].toInt() }
                val word = wordAfter(wordId, deckId, 0)
                val learned = request["learned"]?.jsonPrimitive?.content == "true"
                val newlyLearned = learned && !word.flag("learned")
                word["learned"] = JsonPrimitive(learned)
                word["progress"] = JsonPrimitive((word["progress"]?.jsonPrimitive?.int ?: 0) + if (learned) 1 else 0)
                val deckDone = wordsOf(deckId).takeIf { words -> words.all { it.flag("learned") } }?.size
                wordResponse(wordAfter(wordId, deckId, 1), if (newlyLearned) rewardsFor(deckId, deckDone) else null)
            }
            method == "GET" && Regex("exercises/random/\\d+").matches(path) -> {
                // One of the deck's exercises: the first the user has not passed yet, else the first.
                val deck = deckExercises(idIn(path))
                val passed = passedExercises.getOrPut(signedInUser().int("id")) { mutableSetOf() }
                // An exam deck's exam starts with its first exercise shown; it goes through the ones not answered yet.
                val exam = examOf(idIn(path))?.also { if (it.status == "NOT_STARTED") { it.status = "IN_PROGRESS"; it.startedAt = System.currentTimeMillis() } }
                exerciseResponse(deck.firstOrNull { it.int("id") !in (exam?.answered ?: passed) } ?: deck.first())
            }
            Regex("exercises/\\d+/\\d+(/next|/previous)?").matches(path) && (method == "GET" || method == "PUT") -> {
                val (eid, did) = path.split("/").drop(1).take(2).map { it.toInt() }
                val deck = deckExercises(did)
                val index = deck.indexOfFirst { it.int("id") == eid }.takeIf { it >= 0 } ?: throw Failure(404, "No exercise $eid in deck $did")
                when {
                    path.endsWith("/next") -> exerciseResponse(deck[(index + 1) % deck.size])
                    path.endsWith("/previous") -> exerciseResponse(deck[(index - 1 + deck.size) % deck.size])
                    method == "PUT" -> {
                        // The answer as the app sent it; a learned one passes the exercise.
                        val user = signedInUser().int("id")
                        sentExerciseAnswers.add(buildJsonObject { put("userId", user); put("exerciseId", eid); put("deckId", did); put("answer", request) })
                        val passed = passedExercises.getOrPut(user) { mutableSetOf() }
                        val newlyPassed = request["learned"]?.jsonPrimitive?.content == "true" && passed.add(eid)
                        val exam = examOf(did)?.takeIf { it.status == "IN_PROGRESS" }
                        // Outside an exam a newly passed exercise earns its rewards, as a learned word does.
                        if (exam == null) exerciseResponse(deck[index], if (newlyPassed) rewardsFor(did, deck.takeIf { d -> d.all { it.int("id") in passed } }?.size) else null) else {
                            // In an exam each answer counts once and the exam goes on to an exercise not answered yet;
                            // it ends when all are answered, when the app ends it (skip) or when its time is up.
                            exam.answered += eid
                            if (request["learned"]?.jsonPrimitive?.content == "true") exam.passed += eid
                            val next = deck.firstOrNull { it.int("id") !in exam.answered }
                            if (next == null || request["skip"]?.jsonPrimitive?.content == "true" || exam.timeLeft() == 0L) {
                                exam.status = if (exam.passed.size * 2 >= deck.size) "FINISHED_PASSED" else "FINISHED_NOT_PASSED"
                            }
                            exerciseResponse(if (exam.status == "IN_PROGRESS" && next != null) next else deck[index])
                        }
                    }
                    else -> exerciseResponse(deck[index])
                }
            }
            method == "GET" && Regex("videos/list/\\d+").matches(path) -> {
                signedInUser()
                videosResponse(idIn(path))
            }
            method == "PUT" && Regex("videos/\\d+/\\d+").matches(path) -> {
                // The video watched (or not): the deck's progress in videos follows.
                signedInUser()
                val (videoId, deckId) = path.split("/").let { it[1].toInt() to it[2].toInt() }
                val video = videosOf(deckId).firstOrNull { it.int("id") == videoId } ?: throw Failure(404, "No video $videoId in deck $deckId")
                if (!video.flag("available")) throw Failure(400, "Video $videoId is not available")
                video["watched"] = JsonPrimitive(request["learned"]?.jsonPrimitive?.content == "true")
                videosResponse(deckId)
            }
            method == "PUT" && Regex("rating/branch/\\d+/-?\\d+").matches(path) -> {
                // The user's rating of a branch they learned: 1 bad, 2 normal, 3 good.
                signedInUser()
                val (branchId, rating) = path.split("/").let { it[2].toInt() to it[3].toInt() }
                if (data.getValue("branchesTree").jsonArray.none { it.jsonObject.int("id") == branchId }) throw Failure(404, "No branch $branchId")
                if (rating !in 1..3) throw Failure(400, "A rating is 1, 2 or 3")
                changeBranch(branchId) { it["rating"] = JsonPrimitive(rating) }
                null
            }
            else -> throw Failure(404, "$method $path is not served")
        }
    }

    /** The trainings users have finished, newest first, by user id. */
    val trainingsHistory: MutableMap<Int, MutableList<JsonObject>> = data["trainings"]?.jsonObject?.get("history")?.jsonObject
        ?.entries?.associate { (id, list) -> id.toInt() to list.jsonArray.map { it.jsonObject }.toMutableList() }?.toMutableMap() ?: mutableMapOf()

    /** The ids of the words and phrases each user has known in a training, by user id. */
    val trainedWords: MutableMap<Int, MutableSet<Int>> = data["trainings"]?.jsonObject?.get("trained")?.jsonObject
        ?.entries?.associate { (id, list) -> id.toInt() to list.jsonArray.map { it.jsonPrimitive.int }.toMutableSet() }?.toMutableMap() ?: mutableMapOf()

    /** Trainings started and not finished yet, by training id. */
    val startedTrainings = mutableMapOf<Int, JsonObject>()

    /** The words and phrases of the subject that trainings ask, with the branch of each and whether it is learned. */
    private fun trainingWords() = data["trainings"]?.jsonObject?.get("words")?.jsonArray?.map { it.jsonObject } ?: emptyList()

    private fun trainedIds(user: Map<String, JsonElement>): Set<Int> = trainedWords[user.int("id")] ?: emptySet()

    private fun leaders() = data["leaders"]?.jsonArray?.map { it.jsonObject } ?: emptyList()

    private fun trainingBranch(branch: Map<String, JsonElement>) = buildJsonObject {
        listOf("id", "name", "levelName", "color").forEach { put(it, branch.getValue(it)) }
    }

    private fun Map<String, JsonElement>.int(key: String) = getValue(key).jsonPrimitive.int

    private fun Map<String, JsonElement>.flag(key: String) = this[key]?.jsonPrimitive?.content == "true"
    /** The homeworks of the user, as the backend holds them. */
    fun homeworksOf(userId: Int): List<JsonObject> = synchronized(this) {
        data["homeworks"]?.jsonObject?.get("$userId")?.jsonArray?.map { it.jsonObject } ?: emptyList()
    }

    private fun homeworksOf(user: Map<String, JsonElement>) = homeworksOf(user.getValue("id").jsonPrimitive.int)

    /** The items from skip, at most limit of them. */
    private fun <T> page(items: List<T>): List<T> =
        items.drop(lastQuery["skip"]?.toIntOrNull() ?: 0).take(lastQuery["limit"]?.toIntOrNull() ?: items.size)

    /** The signed-in user's homework of that id after change; 404 for another's. */
    private fun changeHomework(id: String, change: (MutableMap<String, JsonElement>) -> Unit): Map<String, JsonElement> {
        val userId = "${signedInUser().getValue("id")}"
        val homeworks = data["homeworks"]?.jsonObject?.toMutableMap() ?: mutableMapOf()
        val list = homeworks[userId]?.jsonArray?.map { it.jsonObject.toMutableMap() } ?: emptyList()
        val homework = list.firstOrNull { it.getValue("id").jsonPrimitive.content == id } ?: throw Failure(404, "No homework $id")
        change(homework)
        homeworks[userId] = JsonArray(list.map { JsonObject(it) })
        data["homeworks"] = JsonObject(homeworks)
        return homework
    }

    private fun homeworkTodo(id: String): Map<String, JsonElement> =
        data["homeworksTodo"]?.jsonArray?.map { it.jsonObject }?.firstOrNull { it.getValue("id").jsonPrimitive.content == id }
            ?: throw Failure(404, "No homework to do $id")

    /** The answer a homework patch carries. */
    private fun userData(patch: JsonObject, createdAt: JsonElement) = buildJsonObject {
        put("createdAt", createdAt)
        put("updatedAt", System.currentTimeMillis())
        put("text", patch["text"]?.takeIf { it !is kotlinx.serialization.json.JsonNull } ?: JsonPrimitive(""))
        patch["audio"]?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.let { put("audio", it) }
        put("photos", patch["photos"] ?: JsonArray(emptyList()))
        put("files", patch["files"] ?: JsonArray(emptyList()))
    }

    private fun branchOf(exercise: Map<String, JsonElement>) = data.getValue("branchesTree").jsonArray.map { it.jsonObject }
        .first { it.getValue("id") == exercise.getValue("branchId") }

    private fun deckOf(exercise: Map<String, JsonElement>) = branchOf(exercise).getValue("decks").jsonArray.map { it.jsonObject }
        .first { it.getValue("id") == exercise.getValue("deckId") }

    /** A homework in the lists: its exercise with branch and deck names. */
    private fun homeworkInList(homework: Map<String, JsonElement>): JsonElement {
        val data = homework.getValue("data").jsonObject
        return JsonObject(homework - "userData" - "teacherData" - "approvedByStudent" + ("data" to buildJsonObject {
            put("id", data.getValue("id"))
            put("question", data.getValue("question"))
            if (homework.text("type") == "EXERCISE") {
                put("branch", buildJsonObject { put("id", branchOf(data).getValue("id")); put("name", branchOf(data).getValue("name")) })
                put("deck", buildJsonObject { put("id", deckOf(data).getValue("id")); put("name", deckOf(data).getValue("name")) })
            }
        }))
    }

    /** A homework in the pending list: whether its level, branch and deck are open. */
    private fun homeworkPending(homework: Map<String, JsonElement>): JsonElement {
        val data = homework.getValue("data").jsonObject
        val levels = this.data.getValue("levels").jsonArray.map { it.jsonObject }
        return buildJsonObject {
            listOf("id", "createdAt", "updatedAt", "type").forEach { put(it, homework.getValue(it)) }
            put("data", buildJsonObject {
                put("id", data.getValue("id"))
                put("question", data.getValue("question"))
                if (homework.text("type") == "EXERCISE") {
                    val branch = branchOf(data)
                    val deck = deckOf(data)
                    put("level", levels.first { it.getValue("id") == branch.getValue("levelId") })
                    put("branch", buildJsonObject { put("id", branch.getValue("id")); put("name", branch.getValue("name")); put("open", branch.getValue("open")) })
                    put("deck", buildJsonObject { put("id", deck.getValue("id")); put("name", deck.getValue("name")); put("open", deck.getValue("open")) })
                }
            })
        }
    }

    /** One homework: its exercise's question, the answer and the teacher's review. */
    private fun homeworkOne(homework: Map<String, JsonElement>): JsonElement {
        val data = homework.getValue("data").jsonObject
        return JsonObject(homework + ("data" to JsonObject(data - "branchId" - "deckId")))
    }

    /** The subject the user with this email has chosen, -1 for none. */
    fun subjectOf(email: String): Int = synchronized(this) { userByEmail(email)!!.getValue("subjectId").jsonPrimitive.int }
    /** The file part of a multipart body: its file name and content. */
    private fun uploadedPart(body: String): Pair<String, String> {
        val boundary = lastHeaders["content-type"]?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw Failure(400, "Not a multipart body")
        val part = body.split("--$boundary").firstOrNull { "filename=\"" in it } ?: throw Failure(400, "No file in the body")
        val name = part.substringAfter("filename=\"").substringBefore('"')
        return name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
    }

    /** Exercise answers the app has sent (user, exercise, deck and the request). */
    val sentExerciseAnswers = mutableListOf<JsonObject>()
    /** Exercises each user has passed, by user id. */
    val passedExercises = mutableMapOf<Int, MutableSet<Int>>()

    /** A user's exam of a deck: its status, when it started and the exercises answered and passed in it. */
    class Exam(val timeLimitMinutes: Int) {
        var status = "NOT_STARTED"
        var startedAt = 0L
        val answered = mutableSetOf<Int>()
        val passed = mutableSetOf<Int>()

        fun timeLeft() = (startedAt + timeLimitMinutes * 60_000L - System.currentTimeMillis()).coerceAtLeast(0)
    }

    /** Exams by user id and deck id; data.json's "exams" names the exam decks and their time limits. */
    val exams = mutableMapOf<Pair<Int, Int>, Exam>()

    /** The signed-in user's exam of the deck, or null when the deck has none. */
    private fun examOf(deckId: Int): Exam? {
        val limit = data["exams"]?.jsonObject?.get(deckId.toString())?.jsonObject?.int("timeLimit") ?: return null
        return exams.getOrPut(signedInUser().int("id") to deckId) { Exam(limit) }
    }

    private fun exercisesOf(deckId: Int) = (data["exercises"]?.jsonArray?.map { it.jsonObject } ?: emptyList())
        .filter { it.int("deckId") == deckId }.sortedBy { it.int("position") }

    private fun deckExercises(deckId: Int) = exercisesOf(deckId).ifEmpty { throw Failure(404, "No exercises in deck $deckId") }

    /** An exercise with the user's state of it, and its deck's progress (and the rewards its answer earned). */
    private fun exerciseResponse(exercise: Map<String, JsonElement>, rewards: JsonObject? = null): JsonElement {
        val passed = passedExercises.getOrPut(signedInUser().int("id")) { mutableSetOf() }
        val deck = deckExercises(exercise.int("deckId"))
        val learned = deck.count { it.int("id") in passed }
        return buildJsonObject {
            put("exercise", JsonObject(exercise - "deckId" + mapOf(
                "passed" to JsonPrimitive(exercise.int("id") in passed),
                "learned" to JsonPrimitive(exercise.int("id") in passed),
                "currentLearned" to JsonPrimitive(exercise.int("id") in passed))))
            put("deck", buildJsonObject {
                put("learnedCount", learned)
                put("totalCount", deck.size)
                put("progress", learned.toFloat() / deck.size)
                put("exercisesCount", deck.size)
                put("isAvailable", true)
                examOf(exercise.int("deckId"))?.let { exam ->
                    put("exam", buildJsonObject {
                        put("type", "exam")
                        put("current", exam.answered.size)
                        put("total", deck.size)
                        put("status", exam.status)
                        put("timeLimit", exam.timeLimitMinutes)
                        if (exam.status == "IN_PROGRESS") put("timeLeftMillis", exam.timeLeft())
                    })
                }
            })
            rewards?.let { put("rewards", it) }
        }
    }

    private fun Map<String, JsonElement>.text(key: String) = getValue(key).jsonPrimitive.content

    /** The user whose token the request carries; 401 without a valid one. */
    private fun signedInUser(): MutableMap<String, JsonElement> {
        val id = sessions[lastHeaders["authorization"]] ?: throw Failure(401, "Unauthorized")
        return users.first { it.getValue("id").jsonPrimitive.int == id }
    }

    /** What the app shows of the user: their profile and the subject they learn. */
    private fun userInfo(user: Map<String, JsonElement>): JsonElement = buildJsonObject {
        put("name", user.getValue("name"))
        put("email", user.getValue("email"))
        put("phone", user.getValue("phone"))
        val subjectId = user.getValue("subjectId").jsonPrimitive.int
        put("subject", data.getValue("userSubjects").jsonArray.firstOrNull { it.jsonObject.getValue("id").jsonPrimitive.int == subjectId }
            ?: throw Failure(404, "No subject chosen"))
        put("config", user["config"] ?: buildJsonObject { put("showBranchesAsList", false) })
        put("isActive", user["isActive"] ?: JsonPrimitive(true))
        listOf("aboutMe", "personalLink", "photo", "avatar", "url", "template", "certificates", "fieldsToBePublic")
            .forEach { key -> user[key]?.let { put(key, it) } }
    }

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

    private fun idIn(path: String) = path.split("/").first { it.toIntOrNull() != null }.toInt()

    private fun event(id: Int) = events.firstOrNull { it.getValue("id").jsonPrimitive.int == id } ?: throw Failure(404, "No event $id")

    /** The event as the user sees it: whether they registered and paid, and how many registered. */
    private fun eventFor(event: JsonObject, user: Map<String, JsonElement>): JsonObject {
        val id = event.getValue("id").jsonPrimitive.int
        val userId = user.getValue("id").jsonPrimitive.int
        return JsonObject(event + mapOf(
            "registeredPersons" to JsonPrimitive(event.getValue("registeredPersons").jsonPrimitive.int + eventInterests.values.count { id in it }),
            "registeredUserEvents" to JsonPrimitive(eventInterests[userId].orEmpty().size),
            "interested" to JsonPrimitive(id in eventInterests[userId].orEmpty()),
            "purchased" to JsonPrimitive(id in eventPurchases[userId].orEmpty()),
        ))
    }
    /** The words of the decks, as the learn screen's words tab shows and changes them. */
    private val deckWords = data["deckWords"]?.jsonArray?.map { it.jsonObject.toMutableMap() } ?: emptyList()

    private fun wordsOf(deckId: Int) = deckWords.filter { it.int("deckId") == deckId }.ifEmpty { throw Failure(404, "No words in deck $deckId") }

    /** The word step places after wordId in its deck's order, going round at the ends. */
    private fun wordAfter(wordId: Int, deckId: Int, step: Int): MutableMap<String, JsonElement> {
        val words = wordsOf(deckId)
        val index = words.indexOfFirst { it.int("id") == wordId }.takeIf { it >= 0 } ?: throw Failure(404, "No word $wordId in deck $deckId")
        return words[Math.floorMod(index + step, words.size)]
    }

    /** A word with its deck's progress, as WordResponse holds them. */
    private fun wordResponse(word: Map<String, JsonElement>, rewards: JsonObject? = null): JsonElement {
        val deckId = word.int("deckId")
        val words = wordsOf(deckId)
        val deck = data.getValue("decks").jsonArray.map { it.jsonObject }.first { it.int("id") == deckId }
        val learned = words.count { it.flag("learned") }
        return buildJsonObject {
            put("word", JsonObject(word - "deckId"))
            put("deck", buildJsonObject {
                put("learnedCount", learned)
                put("totalCount", words.size)
                put("progress", learned.toFloat() / words.size)
                put("exercisesCount", deck.getValue("exercises").jsonObject.int("count"))
                put("isAvailable", deck.flag("available"))
            })
            rewards?.let { put("rewards", it) }
        }
    }

    /**
     * What a newly learned word or passed exercise of deckId earns: its points (small reward), which
     * count to the user's points and to the level of the deck's branch; the deck's last word or
     * exercise (deckDone: how many the deck has), the deck (medium); the branch's last, the branch
     * (large, after which the app asks for a rating); points that fill the level, the next level,
     * which opens (nextLevel).
     */
    private fun rewardsFor(deckId: Int, deckDone: Int?): JsonObject = buildJsonObject {
        put("small", buildJsonObject { put("points", WORD_POINTS) })
        val user = signedInUser()
        val leaders = leaders().toMutableList()
        val leader = leaders.firstOrNull { it.int("id") == user.int("id") }
            ?: buildJsonObject { put("id", user.getValue("id")); put("name", user.getValue("name")); put("points", 0); put("spendTime", 0) }.also { leaders += it }
        leaders[leaders.indexOf(leader)] = JsonObject(leader + ("points" to JsonPrimitive(leader.int("points") + WORD_POINTS)))
        data["leaders"] = JsonArray(leaders)

        val deck = data.getValue("decks").jsonArray.map { it.jsonObject }.first { it.int("id") == deckId }
        // A deck is learned when its words are and the user passed its exercises (an exam deck's count in its exam).
        val passed = passedExercises[user.int("id")].orEmpty()
        fun deckLearned(id: Int) = deckWords.filter { it.int("deckId") == id }.all { it.flag("learned") } &&
            (data["exams"]?.jsonObject?.containsKey("$id") == true || exercisesOf(id).all { it.int("id") in passed })
        if (deckDone != null) put("medium", buildJsonObject {
            put("count", deckDone)
            put("title", "Deck learned")
            put("subtitle", deck.text("name"))
        })

        val branches = data.getValue("branchesTree").jsonArray.map { it.jsonObject }
        val branch = branches.first { it.int("id") == deck.int("branchId") }
        val branchLearned = branch.getValue("decks").jsonArray.all { deckLearned(it.jsonObject.int("id")) }
        if (!branch.flag("learned") && branchLearned) {
            changeBranch(branch.int("id")) { it["learned"] = JsonPrimitive(true); it["percent"] = JsonPrimitive(100) }
            put("large", buildJsonObject {
                put("title", "Branch learned")
                put("nextAction", "CHANGE_TAB")
                put("showConfetti", true)
                put("items", JsonArray(listOf(buildJsonObject {
                    put("type", "LEARN_BRANCH")
                    put("content", "You have learned the branch ${branch.text("name")}")
                })))
            })
        }

        val levels = data.getValue("levels").jsonArray.map { it.jsonObject.toMutableMap() }
        val index = levels.indexOfFirst { it.int("id") == branch.int("levelId") }
        val level = levels[index]
        val before = level.int("havePoints")
        level["havePoints"] = JsonPrimitive(before + WORD_POINTS)
        val next = levels.getOrNull(index + 1)
        if (next != null && before < level.int("points") && before + WORD_POINTS >= level.int("points")) {
            next["open"] = JsonPrimitive(true)
            branches.filter { it.int("levelId") == next.int("id") }.forEach { b -> changeBranch(b.int("id")) { it["levelOpen"] = JsonPrimitive(true) } }
            put("nextLevel", buildJsonObject {
                put("levelName", next.getValue("name"))
                put("levelRewardImage", next.getValue("image"))
            })
        }
        data["levels"] = JsonArray(levels.map { JsonObject(it) })
    }

    /** Changes a branch of the branches tree. */
    private fun changeBranch(id: Int, change: (MutableMap<String, JsonElement>) -> Unit) {
        data["branchesTree"] = JsonArray(data.getValue("branchesTree").jsonArray.map { element ->
            element.jsonObject.takeIf { it.int("id") == id }?.toMutableMap()?.also(change)?.let { JsonObject(it) } ?: element
        })
    }

    /** A branch of the branches tree as the backend holds it now. */
    fun branch(id: Int): Map<String, JsonElement> = synchronized(this) {
        data.getValue("branchesTree").jsonArray.map { it.jsonObject }.first { it.int("id") == id }
    }

    /** A user's counts as the backend holds them now. */
    fun counts(userId: Int): Map<String, JsonElement> = synchronized(this) { countsOf(userInfoOf(userId)) }

    /**
     * The user's counts: the words and phrases of their subject's decks and its missions, learned or
     * not; their time in the app, homeworks not seen yet, payments (pending: a payment page opened and
     * not confirmed), points and rank among the leaders.
     */
    private fun countsOf(user: Map<String, JsonElement>): JsonObject {
        val id = user.int("id")
        val subjectId = user.int("subjectId")
        val deckIds = data.getValue("decks").jsonArray.map { it.jsonObject }.filter { it.int("subjectId") == subjectId }.map { it.int("id") }
        val words = deckWords.filter { it.int("deckId") in deckIds }
        val phrases = data["wordList"]?.jsonObject?.get("$subjectId")?.jsonArray.orEmpty().flatMap { it.jsonObject.getValue("decks").jsonArray }
            .flatMap { it.jsonObject.getValue("words").jsonArray.map { word -> word.jsonObject } }.filter { it.flag("isPhrase") }.map { it.int("id") }
        val missions = data["missionsTree"]?.jsonObject?.get("$subjectId")?.jsonArray?.map { it.jsonObject } ?: emptyList()
        val leader = leaders().firstOrNull { it.int("id") == id }
        val points = leader?.int("points") ?: 0
        val sessions = postedSessions[id]?.values.orEmpty().sumOf { (it.getValue("end").jsonPrimitive.long - it.getValue("start").jsonPrimitive.long).coerceAtLeast(0) / 1000 }
        fun item(items: List<Map<String, JsonElement>>, learned: String) = buildJsonObject { put("count", items.size); put("learnedCount", items.count { it.flag(learned) }) }
        return buildJsonObject {
            put("words", item(words.filter { it.int("id") !in phrases }, "learned"))
            put("phrases", item(words.filter { it.int("id") in phrases }, "learned"))
            put("missions", item(missions, "isLearned"))
            put("spendTime", (leader?.int("spendTime") ?: 0) + sessions.toInt())
            put("unwatchedHomeworks", homeworksOf(id).count { it.flag("unwatched") })
            put("pendingPayments", (openedPayments[id].orEmpty() - eventPurchases[id].orEmpty()).size)
            put("totalPayments", eventPurchases[id].orEmpty().size)
            put("points", points)
            put("rank", 1 + leaders().count { it.int("points") > points })
        }
    }

    /** A word of the decks as the backend holds it now. */
    fun deckWord(id: Int): Map<String, JsonElement>? = synchronized(this) { deckWords.firstOrNull { it.int("id") == id }?.toMap() }

    /** The videos of the decks, with the ids of the words and phrases each shows. */
    private val deckVideos = data["deckVideos"]?.jsonArray?.map { it.jsonObject.toMutableMap() } ?: emptyList()

    private fun videosOf(deckId: Int) = deckVideos.filter { it.int("deckId") == deckId }.ifEmpty { throw Failure(404, "No videos in deck $deckId") }

    /** A deck's videos with their words (as the words tab holds them now) and the deck's progress in videos watched, as VideosResponse holds them. */
    private fun videosResponse(deckId: Int): JsonElement {
        val videos = videosOf(deckId)
        val deck = data.getValue("decks").jsonArray.map { it.jsonObject }.first { it.int("id") == deckId }
        val words = deckWords.filter { it.int("deckId") == deckId }
        val watched = videos.count { it.flag("watched") }
        return buildJsonObject {
            put("videos", JsonArray(videos.map { video ->
                val ids = video.getValue("wordIds").jsonArray.map { it.jsonPrimitive.int }
                JsonObject(video - "deckId" - "wordIds" + ("words" to JsonArray(ids.map { id -> JsonObject(words.first { it.int("id") == id } - "deckId") })))
            }))
            put("deck", buildJsonObject {
                put("learnedCount", watched)
                put("totalCount", videos.size)
                put("progress", watched * 100f / videos.size)
                put("exercisesCount", deck.getValue("exercises").jsonObject.int("count"))
                put("isAvailable", deck.flag("available"))
            })
        }
    }

    /** A video of the decks as the backend holds it now. */
    fun deckVideo(id: Int): Map<String, JsonElement>? = synchronized(this) { deckVideos.firstOrNull { it.int("id") == id }?.toMap() }

    /** The address of a file (files/...) on this server. */
    private fun fileUrl(path: String) = "http://127.0.0.1:${server.address.port}/$path"

    /** An answer with the address of each file it names (data.json names them under files/) made whole. */
    private fun withFileUrls(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> JsonObject(element.mapValues { withFileUrls(it.value) })
        is JsonArray -> JsonArray(element.map { withFileUrls(it) })
        is JsonPrimitive -> if (element.isString && element.content.startsWith("files/")) JsonPrimitive(fileUrl(element.content)) else element
    }

    /** GET files/...: the stored or uploaded file's bytes with its content type, or 404 when there is none. */
    private fun serveFile(exchange: HttpExchange) {
        filesHeld?.await(10, TimeUnit.SECONDS)
        val path = exchange.requestURI.path.removePrefix("/")
        val file = File(filesDir, path.removePrefix("files/"))
        val uploaded = synchronized(this) { uploads[fileUrl(path)] }?.second?.encodeToByteArray()
        val failed = synchronized(this) { failOnce.remove(path) }
        if (failed || exchange.requestMethod != "GET" || uploaded == null && (!file.isFile || !file.canonicalPath.startsWith(filesDir.canonicalPath))) {
            val bytes = """{"statusCode":404,"error":"Not Found","message":"No file"}""".encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (failed) 500 else 404, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val bytes = uploaded ?: file.readBytes()
        val types = mapOf("pdf" to "application/pdf", "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg",
            "wav" to "audio/wav", "mp3" to "audio/mpeg", "aac" to "audio/aac", "mp4" to "video/mp4", "txt" to "text/plain")
        exchange.responseHeaders.add("Content-Type", types[path.substringAfterLast(".").lowercase()] ?: "application/octet-stream")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** The points a newly learned word or passed exercise of a deck earns. */
private const val WORD_POINTS = 10
