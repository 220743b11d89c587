package app.ui.util

import android.animation.Animator
import android.view.View

fun bindAnimatorToViewLifecycle(animator: Animator, view: View) {
	val attachListener = object : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(p0: View) = Unit
		override fun onViewDetachedFromWindow(p0: View) {
			if (animator.isRunning) {
				animator.removeAllListeners()
				animator.cancel()
			}
		}
	}
	view.addOnAttachStateChangeListener(attachListener)
	animator.addListener(object : Animator.AnimatorListener {
		override fun onAnimationStart(p0: Animator) = Unit
		override fun onAnimationRepeat(p0: Animator) = Unit
		override fun onAnimationCancel(p0: Animator) = Unit
		override fun onAnimationEnd(p0: Animator) {
			view.removeOnAttachStateChangeListener(attachListener)
		}
	})
	animator.start()
}
