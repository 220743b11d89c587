package app.log

import android.util.Log

object AppLog {
    fun logWithTag(message: String, tag: String) {
        Log.d(tag, message)
    }
}
