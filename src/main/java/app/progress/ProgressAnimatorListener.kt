/*
 * One animator update listener that serves two targets, chosen by kind. Kind 0 passes the animated
 * value to a BranchProgressBinder's bar and label. Any other kind interpolates two angle pairs on
 * a gauge view and then redraws it. The target and the two extra arguments are untyped and are
 * cast according to kind, so their types must match the kind given or the casts fail.
 */
package app.progress

import android.animation.ValueAnimator
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.ui.my_space.views.MySpaceGaugeView

class ProgressAnimatorListener(
    private val kind: Int,
    private val target: Any,
    private val arg1: Any,
    private val arg2: Any,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (kind) {
            0 -> {
                val branchProgressBinder = target as BranchProgressBinder
                val linearProgressIndicator = arg1 as LinearProgressIndicator
                val textView = arg2 as TextView
                branchProgressBinder.updateProgress(linearProgressIndicator, textView, valueAnimator.animatedValue as Float)
            }
            else -> {
                val mySpaceGaugeView = target as MySpaceGaugeView
                @Suppress("UNCHECKED_CAST")
                val learnedAngles = arg1 as Pair<Float, Float>
                @Suppress("UNCHECKED_CAST")
                val trainedAngles = arg2 as Pair<Float, Float>
                // Uses the fraction rather than the value, so the animator's own range does not
                // matter; for example, a fraction of 0.25 over the pair (0, 180) gives 45.
                val f = valueAnimator.animatedFraction
                // Interpolate each angle from its start (first) to its end (second)
                mySpaceGaugeView.progressAngle = (learnedAngles.second - learnedAngles.first) * f + learnedAngles.first
                mySpaceGaugeView.learnedAngle = (trainedAngles.second - trainedAngles.first) * f + trainedAngles.first
                // Invalidates the view so the gauge redraws with both new angles.
                mySpaceGaugeView.invalidate()
            }
        }
    }
}
