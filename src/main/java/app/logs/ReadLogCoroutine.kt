package app.logs

import a.a_2
import androidx.activity.h0_2
import app.data2.FileLogger
import com.synoza.ui.logs.LogsScreen
import com.studyless.R
import java.io.File
import java.io.FileNotFoundException
import kg.t_2
import coroutines.n0_2

internal suspend fun readLogCoroutine(item: LogItem, screen: LogsScreen) {
    try {
        val text = h0_2.E(n0_2.b) {
            val file = File(FileLogger.getLogDirectory(), item.filename)
            // A missing file throws here, and the catch below shows it as an error.
            if (!file.exists()) throw FileNotFoundException()
            t_2(a_2.I(file)).use {
                // reads the whole file through the buffer
                val buffer = it.w
                buffer.r(it.y)
                // Every line break becomes a blank line: "a\nb" turns into "a\n\nb".
                buffer.G()
                        .split("\n")
                        .joinToString("\n\n")
            }
        }
        screen.showLog(item.filename, text)
    } catch (e: Exception) {
        screen.showLog(screen.t(R.string.common_error), e.message ?: "")
    }
}
