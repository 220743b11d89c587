/*
 * Layout listener that resumes a suspended coroutine on the next layout change of targetView. It
 * detaches itself before resuming, so later layouts do not resume it again.
 */
package app.ui.util

import android.view.View
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class OneShotLayoutChangeListener(
	private val targetView: View,
	private val continuation: CancellableContinuation<Unit>
) : View.OnLayoutChangeListener {
	override fun onLayoutChange(
		view: View,
		left: Int, top: Int, right: Int, bottom: Int,
		oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
	) {
		targetView.removeOnLayoutChangeListener(this)
		continuation.resume(Unit)
	}
}
