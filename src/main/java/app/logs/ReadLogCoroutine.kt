/*
 * Reads a log file's text on the IO dispatcher and shows it on the screen. Any exception instead
 * shows its message under the common error title.
 */
package app.logs

import app.data2.FileLogger
import com.synoza.ui.logs.LogsScreen
import com.studyless.R
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

internal suspend fun readLogCoroutine(item: LogItem, screen: LogsScreen) {
    try {
        val text = withContext(Dispatchers.IO) {
            val file = File(FileLogger.getLogDirectory(), item.filename)
            // A missing file throws here, landing in the catch below.
            if (!file.exists()) throw FileNotFoundException()
            file.source().buffer().use {
                // reads the whole file through the buffer
                // Every line break becomes a blank line: "a\nb" turns into "a\n\nb".
                it.readUtf8()
                        .split("\n")
                        .joinToString("\n\n")
            }
        }
        screen.showLog(item.filename, text)
    } catch (e: Exception) {
        // A null message is shown as empty text.
        screen.showLog(screen.getString(R.string.common_error), e.message ?: "")
    }
}
