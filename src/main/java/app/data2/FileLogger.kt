/*
 * Appends timestamped lines to a dated text file in the app's files folder, only while the logging
 * preference is on.
 */
package app.data2

import com.synoza.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log lines in files, one file a day, while the "logging" preference is on; the logs
 * screen reads, sends and deletes them.
 */
object FileLogger {
    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside the synchronized
     * block below.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    fun getLogDirectory(): File = File(App.ServiceLocator.appInstance().filesDir, "logs")

    fun log(message: String) {
        // Checked before the lock, so a disabled logger costs one preference read.
        if (!AppPrefs.prefs.getBoolean("logging", false)) return
        // Taken before the lock, so a line stamped 23:59:59.999 goes to that day's file even when
        // it is written after midnight.
        val now = Date()
        synchronized(this) {
            // mkdirs creates the folder on first use and does nothing once it exists.
            val dir = getLogDirectory().apply { mkdirs() }
            File(dir, "log-${day.format(now)}.txt").appendText("${time.format(now)} $message\n")
        }
    }
}
