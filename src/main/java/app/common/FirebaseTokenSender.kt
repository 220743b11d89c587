/*
 * Sends a push messaging token to the backend for the user stored in AppPrefs, then saves the sent
 * token in preferences under firebase_token.
 */
package app.common

import app.data2.AppPrefs
import com.google.firebase.messaging.FirebaseMessaging
import com.synoza.App
import com.synoza.api.callApi
import com.synoza.api.requests.FirebaseTokensRequest
import kotlinx.coroutines.tasks.await

class FirebaseTokenSender(private val token: String?) {
    suspend operator fun invoke() {
        try {
            val userId = AppPrefs.userId
            // User ids below 1 stop here, before any token lookup, request or preference write.
            if (userId < 1) return
            // When no token was passed in, the current one is fetched from FirebaseMessaging and
            // awaited, suspending the caller.
            val data = FirebaseTokensRequest(
                userId = userId,
                token = token ?: FirebaseMessaging.getInstance().token.await()
            )
            callApi { App.ServiceLocator.appInstance().apiService.putFirebaseTokens(data) }
            // The token is saved only after callApi returns, so an exception thrown earlier skips
            // the write.
            val editor = AppPrefs.prefs.edit()
            editor.putString("firebase_token", data.token)
            editor.apply()
        } catch (e: Exception) {
        }
    }
}
