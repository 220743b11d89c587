/*
 * Races a delayed progress display against a suspend request inside one coroutine scope, so the
 * request's result or exception passes straight through.
 */
package training.start

import androidx.fragment.app.Fragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs request; its progress shows when it takes longer than duration ms, and goes when it ends.
 */
suspend fun <T> Fragment.requestWithProgress(
    duration: Long,
    setVisible: () -> Unit,
    setGone: () -> Unit,
    request: suspend () -> T,
): T = coroutineScope {
    val progress = launch {
        delay(duration)
        setVisible()
    }
    try {
        request()
    } finally {
        // The delay is cancelled in finally, so a request that ends early never shows progress.
        // For example, a 100 ms request with a duration of 500 never shows it, and setGone still
        // runs.
        progress.cancel()
        setGone()
    }
}
