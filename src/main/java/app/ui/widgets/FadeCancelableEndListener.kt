/*
 * An animator listener that runs its callback only if the animation ends without being cancelled.
 * The cancel flag is never reset, so after one cancel this instance never fires again.
 */
package app.ui.widgets

import android.animation.Animator

internal class FadeCancelableEndListener(private val endCallback: () -> Unit) : Animator.AnimatorListener {
    private var cancelled = false

    override fun onAnimationStart(animator: Animator) {
        // Ignored
    }

    override fun onAnimationRepeat(animator: Animator) {
        // Ignored
    }

    override fun onAnimationCancel(animator: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animator: Animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what keeps
        // cancelled runs from firing.
        if (!cancelled) {
            endCallback()
        }
    }
}
