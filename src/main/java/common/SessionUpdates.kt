/*
 * Starts the token send in a child coroutine, then adds a process lifecycle observer that ends the
 * session each time the app goes to the background and starts a new session on each return to the
 * foreground. The function only ends by cancellation, which removes the observer in the finally
 * block.
 */
package common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.common.FirebaseTokenSender
import app.data2.SessionHelper
import app.data2.SessionStopTask
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Sends the device's Firebase token for the signed-in user. */
suspend fun startFirebaseTokenUpdater() = FirebaseTokenSender(null).invoke()

/**
 * Sends the device's Firebase token for the signed-in user, then tracks the app's use until
 * cancelled: a session ends when the app leaves the screen and a new one starts when it comes back.
 */
suspend fun startSessionUpdates(): Nothing = coroutineScope {
    launch { startFirebaseTokenUpdater() }
    // Set by the first onStop. When the observer is added while the app is already visible, it
    // gets an onStart at once, and this flag keeps that call from starting a second session.
    var stopped = false
    val observer = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            stopped = true
            launch { SessionStopTask.stop() }
        }

        override fun onStart(owner: LifecycleOwner) {
            if (stopped) SessionHelper.start()
        }
    }
    val lifecycle = ProcessLifecycleOwner.get().lifecycle
    lifecycle.addObserver(observer)
    try {
        awaitCancellation()
    } finally {
        lifecycle.removeObserver(observer)
    }
}
