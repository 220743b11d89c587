/*
 * Launches on the view lifecycle scope, so the block is cancelled when the view is destroyed;
 * calling this before onCreateView or after onDestroyView throws.
 */
package app.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.log.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs block while the view lives; an exception it throws is logged instead of crashing the app. */
fun Fragment.launchSafely(block: suspend CoroutineScope.() -> Unit) = viewLifecycleOwner.lifecycleScope.launch {
    try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so that cancellation still stops the coroutine instead of being logged as an
        // error.
        throw e
    } catch (e: Exception) {
        AppLog.log("${this@launchSafely::class.simpleName}.launchSafely: $e")
    }
}
