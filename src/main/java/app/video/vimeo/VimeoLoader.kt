/*
 * Loads a Vimeo player config JSON for a video id and parses it into a VimeoVideo. Finished
 * results and in-flight loads are both cached per id. getVimeoVideo checks the result map first,
 * then joins an uncancelled pending Deferred, and otherwise starts an async job in the lifecycle
 * scope that makes the HTTP call on Dispatchers.IO. Any exception during the request or the parse
 * yields null. All requests share one lazily built OkHttpClient.
 */
package app.video.vimeo

import androidx.lifecycle.LifecycleCoroutineScope
import com.synoza.App
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request

class VimeoLoader(coroutineScope: LifecycleCoroutineScope) {
    private val scope = coroutineScope
    private val clientLazy = lazy(VimeoHttpClientFactory)
    /**
     * Keyed by the id string. A finished job that returned null stays here, so later calls for
     * that id return null again without a new request.
     */
    private val jobs = mutableMapOf<String, Deferred<VimeoVideo?>>()
    private val videos = mutableMapOf<String, VimeoVideo>()

    suspend fun getVimeoVideo(videoId: VimeoVideoId): VimeoVideo? {
        videos[videoId.videoId]?.let { return it }
        jobs[videoId.videoId]?.let {
            // A cancelled job is skipped and replaced by a fresh one below.
            if(!it.isCancelled)
                return it.await()
        }
        jobs[videoId.videoId] = scope.async {
            try {
                val vimeoVideo: VimeoVideo = withContext(Dispatchers.IO) {
                    val request = Request.Builder()
                        .url("https://player.vimeo.com/video/${videoId.videoId}/config")
                        .build()

                    val client = clientLazy.value

                    val response = client.newCall(request).execute()
                    val body = response.body?.string()
                    // The body is read into a string before close(), because closing releases the
                    // response stream.
                    response.close()

                    if (body == null)
                        throw Exception("body == null")

                    val jsObject = App.ServiceLocator.json().decodeFromString<JsonObject>(body).jsonObject
                    val requestObject = jsObject.getValue("request").jsonObject
                    val video = jsObject.getValue("video").jsonObject
                    val files = requestObject.getValue("files").jsonObject
                    val progressive = files.getValue("progressive").jsonArray
                    VimeoVideo(
                        duration = video.getValue("duration").jsonPrimitive.content.toInt(),
                        title = video.getValue("title").jsonPrimitive.content,
                        thumb = video.getValue("thumbs").jsonObject.entries.map { it.key to it.value.jsonPrimitive.content }[0].second,
                        streams = progressive.map { json ->
                            val stream = json.jsonObject
                            VimeoStream(
                                quality = stream.getValue("quality").jsonPrimitive.content,
                                url = stream.getValue("url").jsonPrimitive.content
                            )
                        },
                        hls = files.getValue("hls").jsonObject.getValue("cdns").jsonObject.entries.first()
                            .value.jsonObject.getValue("url").jsonPrimitive.content
                    )
                }
                videos[videoId.videoId] = vimeoVideo
                vimeoVideo
            } catch (e: Exception) {
                null
            }
        }
        return jobs[videoId.videoId]!!.await()
    }
}
