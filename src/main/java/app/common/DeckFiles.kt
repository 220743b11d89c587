package app.common

import com.synoza.App
import com.synoza.api.ApiException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

/**
 * Returns the deck file for the given URL from the "decks" cache folder,
 * downloading it first when no file with that name is cached yet.
 */
suspend fun getDeckFile(fileUrl: String): File {
    val deckRoot = File(App.ServiceLocator.appInstance().cacheDir, "decks")
    // The cache key is only the last URL segment, so URLs ending alike share one file.
    val fileName = fileUrl.substringAfterLast("/")
    val deckFile = File(deckRoot, fileName)
    // An existing file is returned as is: a download that fails leaves none behind.
    if (deckFile.exists()) return deckFile
    if (!deckRoot.exists()) {
        deckRoot.mkdirs()
    }
    return withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(fileUrl)
            .build()

        val call = OkHttpClient().newCall(request)
        // The blocking execute() call needs the IO dispatcher.
        val response = call.execute()

        val code = response.code
        val body = response.body

        if (code == 200) {
            try {
                body?.source()?.use { source ->
                    deckFile.sink().buffer().use { sink ->
                        sink.writeAll(source)
                    }
                }
            } catch (e: Exception) {
                // A part of the file would be taken as the whole by every later call.
                deckFile.delete()
                throw e
            }
        } else {
            // A non-200 response throws the parsed error body instead of returning a file.
            throw ApiException.ErrorParser.parse(body?.string())
        }
        deckFile
    }
}
