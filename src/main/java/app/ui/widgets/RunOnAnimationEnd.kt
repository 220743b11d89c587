/*
 * An animator listener that runs its callback on every animation end, including the end Android
 * reports after a cancel. Start, cancel and repeat are ignored.
 */
package app.ui.widgets

import android.animation.Animator

internal class RunOnAnimationEnd(
    private val endCallback: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        endCallback()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
