/*
 * Switches a view between filling its parent and its normal wrap-content height. It tells
 * registered LifecycleListeners onStop on entering fullscreen and onStart on leaving. The
 * fullscreen flag turns repeated calls into no-ops, so listeners fire once per real transition.
 */
package app.youtube

import android.view.View
import android.view.ViewGroup
import app.listeners.LifecycleListener

class FullscreenHelper(val targetView: View) {

    var fullscreen = false
    val listeners = HashSet<LifecycleListener>()

    fun enterFullscreen() {
        if (fullscreen) return
        fullscreen = true

        val params = targetView.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        targetView.layoutParams = params

        listeners.forEach { it.onStop() }
    }

    fun exitFullscreen() {
        if (!fullscreen) return
        fullscreen = false

        val params = targetView.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        targetView.layoutParams = params

        listeners.forEach { it.onStart() }
    }
}
