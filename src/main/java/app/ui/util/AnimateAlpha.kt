/*
 * Starts a 200 ms alpha fade through the view's ViewPropertyAnimator and returns at once.
 */
package app.ui.util

import android.view.View

/** Fades the view to alpha. */
fun View.animateAlpha(alpha: Float) {
    animate().alpha(alpha).setDuration(200L)
}
