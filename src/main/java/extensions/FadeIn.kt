/*
 * Swaps a view's content behind a short fade.
 */
package extensions

import android.view.View

/** Fades the view out, runs action, then fades it back in; durationMs covers both halves. */
fun View.doOnFadeIn(durationMs: Long, action: () -> Unit) {
    // A cancelled fade skips its end action, so a fade still running drops its pending action.
    animate().cancel()
    // With 500 ms, each half lasts 250 ms.
    animate().alpha(0f).setDuration(durationMs / 2).withEndAction {
        action()
        animate().alpha(1f).setDuration(durationMs / 2)
    }
}
