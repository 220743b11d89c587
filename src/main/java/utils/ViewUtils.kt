/*
 * View helpers for pixel conversion, view rectangles, fade and hint animations, and tying a
 * ValueAnimator's life to whether its view is attached to the window.
 */
package utils

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

fun Float.dpToPx(context: Context): Float = this * context.resources.displayMetrics.density

/**
 * Uses the system density and rounds the result, so 10 dp at density 2.625 gives 26.
 */
fun dpToPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

fun Float.roundToPx(): Int = roundToInt()

/** The view's box in its parent, without its translation. */
fun View.viewRect(): Rect = Rect(left, top, right, bottom)

/** Shown and resumed: what the user sees now. */
val Fragment.screenIsVisibleOnScreen: Boolean get() = isResumed && isVisible

/**
 * withEndAction runs onEnd only when the fade ends normally, not when it is cancelled.
 */
fun View.animateAlpha(alpha: Float, duration: Long, onEnd: () -> Unit) {
    animate().alpha(alpha).setDuration(duration).withEndAction(onEnd)
}

/** Starts the animator and cancels it when the view leaves the window. */
fun ValueAnimator.bindViewLifecycleForAutoCancel(view: View) {
    val animator = this
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            // The listener removes itself first, so a later attach and detach cannot cancel the
            // animator again.
            v.removeOnAttachStateChangeListener(this)
            animator.cancel()
        }
    })
    // The listener is added before start, so a detach at any time after start cancels the
    // animator.
    start()
}

/** Shows the view (a finger) swiping up and down once, hides it and calls onEnd. */
fun View.showHintAnimation(onEnd: () -> Unit) {
    // Converts 60 dp to pixels, so the swipe covers the same physical distance at any screen
    // density.
    val distance = 60f * resources.displayMetrics.density
    visibility = View.VISIBLE
    translationY = 0f
    // Moves up for 400 ms, then down through zero to plus the distance for 800 ms, then back for
    // 400 ms, for 1.6 s in all. Each step starts in the previous step's end action.
    animate().translationY(-distance).setDuration(400).withEndAction {
        animate().translationY(distance).setDuration(800).withEndAction {
            animate().translationY(0f).setDuration(400).withEndAction {
                visibility = View.GONE
                onEnd()
            }
        }
    }
}
