/*
 * A single call: move to position, animated when smooth is true.
 */
package app.common

/**
 * Scrolls its list to a position, smoothly or at once (what ScrollRunnable posts).
 */
interface ScrollController {
    fun scrollToPosition(position: Int, smooth: Boolean)
}
