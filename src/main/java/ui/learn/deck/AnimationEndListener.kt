/*
 * Adapts a Kotlin lambda to Animator.AnimatorListener so that it runs from onAnimationEnd alone.
 */
package ui.learn.deck

class AnimationEndListener(val listener: () -> Unit) : android.animation.Animator.AnimatorListener {
    override fun onAnimationStart(animation: android.animation.Animator) {}

    /**
     * Android also calls this after a cancel, so the lambda runs for cancelled animations too.
     */
    override fun onAnimationEnd(animation: android.animation.Animator) {
        listener()
    }

    override fun onAnimationCancel(animation: android.animation.Animator) {}

    override fun onAnimationRepeat(animation: android.animation.Animator) {}

}
