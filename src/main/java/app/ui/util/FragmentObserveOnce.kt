/*
 * Observer that waits for the fragment's view lifecycle owner LiveData to emit once, then
 * unregisters itself and resumes the suspended coroutine.
 */
package app.ui.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.ui.base.BaseFragment
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FragmentObserveOnce(
	private val fragment: BaseFragment,
	private val continuation: CancellableContinuation<Unit>
) : Observer<LifecycleOwner> {
	override fun onChanged(value: LifecycleOwner) {
		fragment.viewLifecycleOwnerLiveData.removeObserver(this)
		continuation.resume(Unit)
	}
}
