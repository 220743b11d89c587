/*
 * Tests how the app sends the Firebase messaging token and posts usage sessions to
 * AppRunner.backend. logInAsOksana walks the check email, login and main screens. It then waits in
 * sessionWorkDone until SessionHelper's cached session matches the newest one posted. newToken
 * drives MyFirebaseMessagingService.onNewToken and waits for AppPrefs to change. Sessions for user
 * 9 are read from backend.postedSessions under the backend's lock, as JsonObjects read through the
 * start and end extensions. leaveAndComeBack moves ProcessLifecycleOwner by hand to close one
 * session and open the next.
 */
package com.synoza

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.data2.AppPrefs
import app.data2.SessionHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.studyless.R
import com.synoza.service.MyFirebaseMessagingService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The Firebase token and the sessions of the app's use, sent for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class TokenAndSessionsTest {
    /**
     * A getter, so each use reads whatever AppRunner.backend holds at that moment.
     */
    private val backend get() = AppRunner.backend

    /** Oksana (user 9) has a subject, so her login goes on to the main screen and starts a session. */
    private fun logInAsOksana() {
        val activity = AppRunner.launch().get()
        fun destination() = activity.navHostFragment.navController.currentDestination?.id
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { destination() == R.id.checkEmailScreen }
        activity.findViewById<EditText>(R.id.editEmail)!!.setText("oksana@academy.example")
        activity.findViewById<View>(R.id.buttonCheck)!!.performClick()
        AppRunner.settle(realMillis = 3000) { destination() == R.id.loginScreen }
        activity.findViewById<EditText>(R.id.editPassword)!!.setText("secret2")
        activity.findViewById<View>(R.id.buttonLogin)!!.performClick()
        AppRunner.settle(realMillis = 3000) { destination() == R.id.mainScreen }
        assertEquals(R.id.mainScreen, destination())
        // Called last so that no session write is still running when the caller goes on or the
        // test ends.
        sessionWorkDone()
    }

    /**
     * SessionHelper's work runs on past the backend's answer: it caches the current session.
     * Waited for, so that it does not write into the folders of an app already torn down.
     */
    private fun sessionWorkDone() {
        AppRunner.settle(realMillis = 3000) {
            val newest = sessionsOfOksana().maxOfOrNull { it.start }
            // The cache must hold exactly one session whose start equals the newest posted start.
            // An empty cache or several entries keep the wait going.
            SessionHelper.sessionStore.readFromCache(false)?.singleOrNull()?.start == newest
        }
    }

    private fun newToken(token: String) {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken(token)
        // If the token is refused, this condition never holds and settle simply runs out after
        // 2000 ms; the tests rely on that, since they go on afterwards.
        AppRunner.settle(realMillis = 2000) { AppPrefs.firebaseToken == token }
    }

    /**
     * Read under the backend's lock. A user with no posted sessions gives an empty list.
     */
    private fun sessionsOfOksana() = synchronized(backend) { backend.postedSessions[9]?.values?.toList() ?: emptyList() }

    @Test
    fun aNewTokenIsSentAndStoredWhileSignedIn() {
        // The device's token, as Firebase keeps it once it has one (in its store, which lives as long as the JVM).
        val store = FirebaseMessaging::class.java.getDeclaredMethod("getStore", Context::class.java)
            .apply { isAccessible = true }.invoke(null, RuntimeEnvironment.getApplication())!!
        // Saves fcm-token-device into that store by reflection, so the login finds a token already
        // there to send.
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", "123456789012", "fcm-token-device", "46")
        logInAsOksana()
        // The login sends it.
        AppRunner.settle(realMillis = 3000) { backend.firebaseTokens[9] != null }
        // The login sends the stored device token under user 9.
        assertEquals("fcm-token-device", backend.firebaseTokens[9])
        newToken("fcm-token-oksana")
        // A new token while signed in replaces the old one, both at the backend and in AppPrefs.
        assertEquals("fcm-token-oksana", backend.firebaseTokens[9])
        assertEquals("fcm-token-oksana", AppPrefs.firebaseToken)
    }

    @Test
    fun signedOutOrRefusedATokenIsNeitherSentNorStored() {
        // With no session yet, this token goes neither to the backend nor into the prefs.
        newToken("fcm-token-nobody")
        // A session the backend does not know: the token is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "stale").putInt("user_id", 1).commit()
        // Sets App's token as well as the prefs, so the stale session is what the service sees.
        App.ServiceLocator.appInstance().token = "stale"
        newToken("fcm-token-stale")
        assertFalse(backend.firebaseTokens.containsValue("fcm-token-nobody"))
        assertFalse(backend.firebaseTokens.containsValue("fcm-token-stale"))
        // An empty string means that no token was stored by either call.
        assertEquals("", AppPrefs.firebaseToken)
    }

    /**
     * The app leaves the screen and comes back, as ProcessLifecycleOwner tells it. (androidx
     * startup initialises ProcessLifecycleOwner once a JVM, with the first test's app, so it does
     * not follow a later test's activity by itself.)
     */
    private fun leaveAndComeBack() {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // ON_STOP ends the open session. The wait holds until the last cached session has an end
        // later than its start.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        AppRunner.settle(realMillis = 1500) { SessionHelper.sessionStore.readFromCache(false)?.last()?.let { it.end > it.start } == true }
        // ON_RESUME then opens a new session, which the caller waits for at the backend.
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Sessions are JSON objects with start and end as long numbers. getValue throws if a key is
     * missing.
     */
    private val JsonObject.start get() = getValue("start").jsonPrimitive.long
    private val JsonObject.end get() = getValue("end").jsonPrimitive.long

    @Test
    fun theAppsUseIsPostedInSessionsThatEndWhenItLeavesTheScreen() {
        val before = sessionsOfOksana()
        logInAsOksana()
        AppRunner.settle(realMillis = 3000) { sessionsOfOksana().size > before.size }
        // Subtracting the earlier sessions leaves only this login's session. single fails if there
        // are none or several.
        val first = (sessionsOfOksana() - before.toSet()).single()
        // Just started: it ends when the app leaves the screen.
        assertEquals(first.start, first.end)

        leaveAndComeBack()
        // Waits until a session starting after the first one has been posted.
        AppRunner.settle(realMillis = 3000) { sessionsOfOksana().any { it.start > first.start } }

        val closed = sessionsOfOksana().single { it.start == first.start }
        assertTrue(closed.end > closed.start)
        // The new session, open: one for each login in this JVM whose observer still listens.
        val next = sessionsOfOksana().filter { it.start > first.start }
        sessionWorkDone()
        // Every new session starts no earlier than the closed one's end and is still open, with
        // start equal to end.
        assertTrue(next.all { it.start >= closed.end && it.start == it.end })
    }

    @Test
    fun aStoredSignInPostsOneSessionWhenTheAppStarts() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2).putInt("subject_id", 11).commit()
        AppRunner.launch()
        AppRunner.settle(realMillis = 5000) { backend.postedSessions[2] != null }
        // The extra second gives a duplicate post time to arrive, so the count of one below shows
        // no second session was sent.
        AppRunner.settle(realMillis = 1000)
        assertEquals(1, synchronized(backend) { backend.postedSessions[2]?.size })
    }

    @Test
    fun sessionsTheBackendRefusedAreSentWithTheNextOne() {
        backend
        // With a stale token the backend refuses this session, so it stays in SessionHelper's
        // cache.
        App.ServiceLocator.appInstance().token = "stale"
        SessionHelper.start()
        AppRunner.settle(realMillis = 3000) { SessionHelper.sessionStore.readFromCache(false) != null }
        // single fails unless exactly that one refused session is cached.
        val refused = SessionHelper.sessionStore.readFromCache(false)!!.single().start
        // The token is cleared before the login, so the refused session can only go out once the
        // new sign-in exists.
        App.ServiceLocator.appInstance().token = ""

        logInAsOksana()
        AppRunner.settle(realMillis = 3000) { sessionsOfOksana().size >= 2 }
        // The refused session's start is found among user 9's posts, so it was sent along with the
        // login's session.
        assertTrue(sessionsOfOksana().any { it.start == refused })
    }
}
