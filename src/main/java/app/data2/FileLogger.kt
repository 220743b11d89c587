package app.data2

import com.synoza.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends lines to a log file a day in the app's files folder; the logs screen lists that folder. */
object FileLogger {

    fun getLogDirectory(): File =
        File(App.ServiceLocator.appInstance().filesDir, "logs").apply { mkdirs() }

    @Synchronized
    fun log(message: String) {
        val now = Date()
        val file = File(getLogDirectory(), SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now) + ".log")
        file.appendText(SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(now) + " " + message + "\n")
    }
}
