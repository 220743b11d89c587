/*
 * A centered vertical reward card, inflated from its own layout with its own background, that
 * builds the animation turning it in or out. buildRevealAnimation only returns the AnimatorSet and
 * does not start it. Its update listeners write this view's scale and rotation directly, so the
 * card is transformed only while a returned set runs.
 */
package app.ui.widgets

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.studyless.R

class MediumRewardView(
    context: Context,
) : LinearLayout(context, null) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_medium_reward, this)

        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.bg_medium_reward)
    }

    /**
     * Reveal grows from 0.7 to 1 while rotating from 90° to 0°. Hiding runs the same ranges in
     * reverse.
     */
    internal fun buildRevealAnimation(reveal: Boolean): AnimatorSet {
        val scaleAnimator = when (reveal) {
            true -> ValueAnimator.ofFloat(0.7f, 1f)
            false -> ValueAnimator.ofFloat(1f, 0.7f)
        }.also {
            it.addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                scaleX = value
                scaleY = value
            }
        }

        val rotationAnimator = when (reveal) {
            true -> ValueAnimator.ofFloat(90f, 0f)
            false -> ValueAnimator.ofFloat(0f, 90f)
        }.also {
            it.addUpdateListener { animator ->
                rotation = animator.animatedValue as Float
            }
        }

        // The scale and rotation animators run side by side, so both transforms change in step on
        // each frame.
        return AnimatorSet().apply {
            playTogether(scaleAnimator, rotationAnimator)
            // A duration set on the AnimatorSet replaces each child's own, so both finish after
            // 400 ms.
            duration = 400L
            // Only the hiding set waits 2000 ms before it starts, which keeps a revealed card on
            // screen that long when the two are played one after the other.
            if (!reveal) startDelay = 2000L
        }
    }

    companion object {
        internal const val DEFAULT_FLAGS = 0
    }
}
