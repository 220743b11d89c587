/*
 * Gives learn fragments a circular reveal: the view fades in while a clip circle grows from its
 * centre over the same 300 ms, and then the callback runs.
 */
package ui.learn.deck

import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import app.ui.util.fadeIn
import kotlin.math.hypot

abstract class CircularRevealFragment<T>(@LayoutRes layout: Int) : BaseLearnFragment<T>(layout) {
    val revealDurationMs: Long = 300L

    fun startCircularReveal(revealView: FrameLayout, onAnimationEnd: () -> Unit) {
        revealView.fadeIn(revealDurationMs)

        // The view must already be laid out. For example, a 200 x 100 view gives centre (100, 50)
        // and final radius hypot(100, 50) ≈ 111.8, the distance to a corner, so the circle ends up
        // covering the whole view.
        val cx = (revealView.width / 2)
        val cy = (revealView.height / 2)
        val finalRadius = hypot(
            cx.toDouble(),
            cy.toDouble()
        ).toFloat()

        // The reveal starts from a tenth of the final radius around the view's centre
        val anim = android.view.ViewAnimationUtils.createCircularReveal(
            revealView,
            cx,
            cy,
            finalRadius / 10f,
            finalRadius
        )
        anim.interpolator = AccelerateInterpolator()
        anim.duration = revealDurationMs
        anim.addListener(AnimationEndListener(onAnimationEnd))
        anim.start()
    }
}
