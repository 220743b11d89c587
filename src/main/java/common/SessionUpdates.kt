package common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.eventFlow
import app.common.FirebaseTokenSender
import app.data2.SessionHelper
import app.data2.SessionStopTask

/** Sends the device's Firebase token for the signed-in user. */
suspend fun startFirebaseTokenUpdater() = FirebaseTokenSender(null).invoke()

/**
 * Tracks the app's use while signed in: a session ends when the app leaves the screen and a new
 * one starts when it comes back.
 */
suspend fun startSessionUpdates() {
    var stopped = false
    ProcessLifecycleOwner.get().lifecycle.eventFlow.collect { event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> { stopped = true; SessionStopTask.stop() }
            Lifecycle.Event.ON_START -> if (stopped) SessionHelper.start()
            else -> Unit
        }
    }
}
