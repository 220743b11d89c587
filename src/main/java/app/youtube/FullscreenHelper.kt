package app.youtube

import android.view.View
import android.view.ViewGroup
import app.listeners.LifecycleListener

class FullscreenHelper(val targetView: View) {

    var fullscreen = false
    val listeners = HashSet<LifecycleListener>()

    fun enterFullscreen() {
        // Repeated calls do nothing, so listeners get onStop only once per entry into fullscreen.
        if (fullscreen) return
        fullscreen = true

        val p = targetView.layoutParams
        p.height = ViewGroup.LayoutParams.MATCH_PARENT
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        targetView.layoutParams = p

        listeners.forEach { it.onStop() }
    }

    fun exitFullscreen() {
        if (!fullscreen) return
        fullscreen = false

        val p = targetView.layoutParams
        // On exit, height goes back to wrap-content; width is match-parent in both modes.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        targetView.layoutParams = p

        listeners.forEach { it.onStart() }
    }
}
