/*
 * Waits two seconds, then navigates to the main screen, either at once if the splash view is
 * attached to a window or at its next attach.
 */
package app.launch

import android.view.View
import androidx.navigation.fragment.findNavController
import com.synoza.ui.launch_screen.LaunchScreen
import com.studyless.R
import kotlinx.coroutines.delay

internal suspend fun proceedDelayed(screen: LaunchScreen) {
    // The wait comes first; splashView is read only after it, so a view set during the wait is
    // used.
    delay(2000L)
    // With no splash view, no navigation happens.
    val splashView = screen.splashView ?: return
    // Navigate only once the view is attached to a window
    val listener = object : View.OnAttachStateChangeListener {
        // Called on the main thread when the view is next attached to a window.
        override fun onViewAttachedToWindow(v: View) {
            // Removed first so a later reattach cannot navigate a second time.
            splashView.removeOnAttachStateChangeListener(this)
            // The controller is looked up at attach time, not captured when the listener was made.
            screen.findNavController().navigate(R.id.action_global_mainScreen)
        }
        // Detaching does nothing; the listener keeps waiting for the next attach.
        override fun onViewDetachedFromWindow(v: View) {}
    }
    // Navigates at once if already attached; otherwise waits for the listener.
    if (splashView.isAttachedToWindow) screen.findNavController().navigate(R.id.action_global_mainScreen)
    else splashView.addOnAttachStateChangeListener(listener)
}
