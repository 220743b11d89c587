/*
 * An animator listener that runs the given dismiss action when an animation ends. Android also
 * reports an end after a cancel, so a cancelled run still triggers it.
 */
package app.ui.widgets

import android.animation.Animator

internal class DismissAnimationEndListener(private val endCallback: RewardDismissAction) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        endCallback()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
