/*
 * Serves as the per-frame listener for the animator built by animateProgress. Each update blends
 * startColor toward endColor by the animator's fraction, then writes that color and the current
 * animated value to the view.
 */
package app.progress

import android.animation.ValueAnimator
import android.view.View
import colors.ColorEvaluator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.views.SquareProgressIndicator
import me.tankery.lib.circularseekbar.CircularSeekBar
import kotlin.math.roundToInt

/**
 * Animates both the progress value and its color for a CircularSeekBar, a
 * SquareProgressIndicator or a LinearProgressIndicator; any other view type is left unchanged.
 */
class ProgressColorUpdater(
    private val startColor: Int,
    private val endColor: Int,
    private val view: View
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast assumes a float animator such as ValueAnimator.ofFloat; an animator of another
        // value type would throw here.
        val animatedValue = animation.animatedValue as Float
        // The animator's fraction already has its interpolator applied, so the color eases along
        // with the value. At the halfway point of the easing, the color is halfway between the two
        // endpoint colors.
        val fraction = animation.animatedFraction
        val color: Int = ColorEvaluator.evaluate(
            fraction,
            startColor,
            endColor
        )
        when (view) {
            is CircularSeekBar -> {
                view.setCircleProgressColor(color)
                view.pointerColor = color
                view.setProgress(animatedValue)
            }

            is SquareProgressIndicator -> {
                view.setIndicatorColor(color)
                view.setProgress(animatedValue)
            }

            is LinearProgressIndicator -> {
                // The value is rounded because this indicator takes an Int. The blended color is
                // not applied to this view type.
                view.setProgress(animatedValue.roundToInt())
            }
        }
    }
}
