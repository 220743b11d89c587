/*
 * Cancellation handler that detaches the one-shot layout listener from the view for any cause,
 * including null.
 */
package app.ui.util

import android.view.View

class RemoveLayoutListenerAction(
	private val view: View,
	private val listener: OneShotLayoutChangeListener
) : (Throwable?) -> Unit {
	override fun invoke(cause: Throwable?) {
		view.removeOnLayoutChangeListener(listener)
	}
}
