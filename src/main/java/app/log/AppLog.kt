package app.log

import android.util.Log

object AppLog {
    private const val TAG = "AppLog"

    fun logWithTag(message: String, tag: String) {
        Log.d(tag, message)
    }

    fun log(message: String) = logWithTag(message, TAG)

    fun debug(message: String) = logWithTag(message, TAG)
}
