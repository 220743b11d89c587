/*
 * Applies each frame's value from a ValueAnimator to one target, chosen by an integer kind: a time
 * bar's scrubber scale, an answer button's stroke, a drawable's fill, a tab indicator's position,
 * a button's tint, or a reward view's rotation. Kinds 0 and 3 and the fallback expect Float
 * values, and kinds 1, 2 and 4 expect Int colors.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import app.ui.widgets.MediumRewardView
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.button.MaterialButton
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.views.LearnTabsView

internal class AnimationUpdateDispatcher(
    val kind: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Each branch casts both target and animatedValue, so a kind paired with the wrong target
        // or value type throws ClassCastException on the first frame.
        when (kind) {
            0 -> {
                // Needs a Float animator; the scale takes the value before invalidate(seekBounds)
                // requests a redraw.
                // ExoPlayer's DefaultTimeBar keeps its scrubber scale and seek bounds private; they are
                // set as its own scrubber animator sets them.
                val timeBar = target as DefaultTimeBar
                scrubberScale.setFloat(timeBar, animation.animatedValue as Float)
                timeBar.invalidate(seekBounds.get(timeBar) as Rect)
            }

            1 -> {
                val item = target as Exercise11Fragment.AnswerItem.TextAnswerItem
                val root = item.binding.root as CompanyColorMaterialButton
                root.setStrokeColor(ColorStateList.valueOf(animation.animatedValue as Int))
            }

            2 -> {
                val background = target as GradientDrawable
                background.setColor(animation.animatedValue as Int)
            }

            3 -> {
                val tabsView = target as LearnTabsView
                val animationRect = tabsView.indicatorRect
                // offsetTo moves the rect's left edge to the animated x and keeps its top and
                // size, so the indicator slides horizontally before the redraw.
                animationRect.offsetTo(
                    animation.animatedValue as Float,
                    animationRect.top
                )
                tabsView.invalidate()
            }

            4 -> {
                val button = target as MaterialButton
                button.backgroundTintList =
                    ColorStateList.valueOf(animation.animatedValue as Int)
            }

            else -> {
                // Any kind outside 0 to 4 lands here, and the Float value is taken as degrees of
                // rotation around the Y axis.
                val view = target as MediumRewardView
                view.rotationY = animation.animatedValue as Float
            }
        }
    }

    private companion object {
        /**
         * These fields are looked up once, when the class initializes, and all instances share
         * them; if DefaultTimeBar lacks either field, the lookup throws and the class fails to
         * load.
         */
        val scrubberScale = DefaultTimeBar::class.java.getDeclaredField("scrubberScale").apply { isAccessible = true }
        val seekBounds = DefaultTimeBar::class.java.getDeclaredField("seekBounds").apply { isAccessible = true }
    }
}
