/*
 * Starts an animator tied to a view. If the view leaves its window while the animator runs, the
 * animator's listeners are dropped and it is cancelled. When the animator ends normally, its
 * listener removes the attach listener from the view.
 */
package app.ui.util

import android.animation.Animator
import android.view.View

fun bindAnimatorToViewLifecycle(animator: Animator, view: View) {
	val attachListener = object : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(view: View) = Unit
		override fun onViewDetachedFromWindow(view: View) {
			if (animator.isRunning) {
				// Listeners are removed first, so the cancel that follows notifies none of them.
				animator.removeAllListeners()
				animator.cancel()
			}
		}
	}
	view.addOnAttachStateChangeListener(attachListener)
	animator.addListener(object : Animator.AnimatorListener {
		override fun onAnimationStart(animation: Animator) = Unit
		override fun onAnimationRepeat(animation: Animator) = Unit
		override fun onAnimationCancel(animation: Animator) = Unit
		override fun onAnimationEnd(animation: Animator) {
			view.removeOnAttachStateChangeListener(attachListener)
		}
	})
	animator.start()
}
