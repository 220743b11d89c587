/*
 * Closes the current session by setting the last cached session's end to now and writing the list
 * back. It does nothing when the cache is empty or unreadable, and it relies on start() having put
 * the current session last.
 */
package app.data2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SessionStopTask {

    suspend fun stop() {
        val endTime = System.currentTimeMillis()
        val sessions = withContext(Dispatchers.IO) {
            SessionHelper.sessionStore.readFromCache(false) ?: emptyList()
        }
        if (sessions.isNotEmpty()) {
            sessions.last().end = endTime
            withContext(Dispatchers.IO) {
                SessionHelper.sessionStore.writeToCache(sessions)
            }
        }
    }
}
