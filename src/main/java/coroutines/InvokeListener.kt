package coroutines

import kotlinx.coroutines.CancellableContinuation

/**
 * Callback that is given a cancellable continuation and an integer mode each time it is invoked.
 */
internal interface InvokeListener {

    fun onInvoke(continuation: CancellableContinuation<*>, mode: Int)
}
