/*
 * Fades views in and out with view property animations.
 */
package app.ui.util

import android.view.View

fun View.fadeIn(duration: Long = 200) {
    // Resetting alpha to 0 only when the view is hidden keeps an already visible view from
    // flashing.
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null)
}

fun View.fadeOut(duration: Long = 200, endAction: (() -> Unit)? = null) {
    animate().alpha(0f).setDuration(duration).withEndAction {
        visibility = View.GONE
        endAction?.invoke()
    }
}
