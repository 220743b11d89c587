/*
 * One shared ArgbEvaluator blends the colors, so fraction 0 gives startColor and fraction 1 gives
 * endColor.
 */
package colors

import android.animation.ArgbEvaluator

/** Blends two ARGB colours by fraction. */
object ColorEvaluator {
    private val evaluator = ArgbEvaluator()

    fun evaluate(fraction: Float, startColor: Int, endColor: Int): Int =
        evaluator.evaluate(fraction, startColor, endColor) as Int
}
