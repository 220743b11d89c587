/*
 * Writes debug messages to Logcat under a tag and copies them to FileLogger; log and debug both
 * use the tag "AppLog".
 */
package app.log

import android.util.Log
import app.data2.FileLogger

object AppLog {
    private const val TAG = "AppLog"

    fun logWithTag(message: String, tag: String) {
        Log.d(tag, message)
        // Also into the log files; before the app has its preferences there are none to write.
        runCatching { FileLogger.log("$tag: $message") }
    }

    fun log(message: String) = logWithTag(message, TAG)

    fun debug(message: String) = logWithTag(message, TAG)
}
