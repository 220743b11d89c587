/*
 * Records app sessions and uploads them. start() launches a background job that loads the cached
 * sessions, appends one for the current launch and posts them all to the API. It then caches
 * whatever is still unsent plus the current session. SessionStopTask later stamps the end time of
 * that last entry. Large rewards from a successful post are emitted to rewardQueue.
 */
package app.data2

import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.models.LargeReward
import com.synoza.models.Session
import app.common.EventStateFlow
import app.log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import java.text.DateFormat

object SessionHelper {

    val sessionStore by lazy {
        DataCache("sessions", ListSerializer(Session.serializer()))
    }

    private val rewardQueue by lazy { EventStateFlow<LargeReward>() }

    private var sessionJob: Job? = null

    fun start() {
        val startTime = System.currentTimeMillis()
        // Cancels a job still running from an earlier start, so two jobs do not post and write the
        // cache at once.
        sessionJob?.cancel()
        sessionJob = GlobalScope.launch(Dispatchers.IO) {
            val sessions = mutableListOf<Session>()
            sessionStore.readFromCache(false)?.also(sessions::addAll)

            val dateFormat = DateFormat.getDateTimeInstance()
            sessions.forEachIndexed { i, it ->
                AppLog.logWithTag("session[$i]: ${dateFormat.format(it.start)} <> ${dateFormat.format(it.end)}", "SESSIONS")
            }

            // Starts with end equal to start; the real end is set by SessionStopTask.
            sessions += Session(startTime, startTime)
            try {
                val response = callApi { App.ServiceLocator.appInstance().apiService.postSessions(sessions) }
                sessionStore.deleteCacheFile()
                sessions.clear()
                response.rewards?.large?.let {
                    rewardQueue.emit(it)
                }
            } catch (e: ApiException) {
                // Unsent sessions stay cached and are retried on the next start; the current one
                // is added back last below.
                sessions.removeAt(sessions.lastIndex)
            }
            // Both branches above leave the current session out, so it is always appended exactly
            // once and last. For example, with 2 cached sessions a failed post writes 3 entries
            // and a successful one writes 1.
            sessions += Session(startTime, startTime)
            withContext(Dispatchers.IO) {
                sessionStore.writeToCache(sessions)
            }
        }
    }
}
