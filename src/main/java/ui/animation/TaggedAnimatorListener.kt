package ui.animation

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable

/**
 * Update listener shared by two animations: kind 0 fades the view of a [FadeTarget],
 * any other kind animates the color of a [GradientDrawable].
 */
class TaggedAnimatorListener(
    private val kind: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // animatedValue must be a Float for kind 0 and an Int color otherwise; a mismatch
            // throws ClassCastException on every update.
            0 -> (target as FadeTarget).fadingView.alpha = animation.animatedValue as Float
            else -> (target as GradientDrawable).setColor(animation.animatedValue as Int)
        }
    }
}
