/*
 * Applies each animation frame's value to one of three targets chosen by variant: a background
 * tint colour, a background alpha, or a uniform scale. The target's type must match the variant,
 * or the cast fails.
 */
package homework.listeners

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import app.ui.util.ViewUtils
import app.ui.widgets.MediumRewardView
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment

internal class AnimationUpdateListener(private val variant: Int, private val target: Any?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Variant 0 expects an Int colour and variant 1 an Int alpha. Any other variant expects a
        // Float scale on a MediumRewardView.
        when (variant) {
            0 -> {
                val fragment = target as HomeworkEditFragment
                val backgroundRecordButton = fragment.binding.backgroundRecordButton
                val color = animator.animatedValue as Int
                ViewUtils.setBackgroundTint(backgroundRecordButton, ColorStateList.valueOf(color))
            }
            1 -> {
                val item = target as Exercise11Fragment.AnswerItem.ImageAnswerItem
                val background = item.binding.image.background
                val alpha = animator.animatedValue as Int
                // Drawable alpha runs from 0 (transparent) to 255 (opaque).
                background.alpha = alpha
            }
            else -> {
                val view = target as MediumRewardView
                val scale = animator.animatedValue as Float
                // Using the same value on both axes keeps the view's proportions.
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }
}
