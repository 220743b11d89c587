/*
 * A task wrapper that resumes its delegate while carrying over thread context saved in a
 * per-instance ThreadLocal.
 */
package coroutines

import extensions.recoverResult
import internals.DispatchedTask
import internals.UNDEFINED
import internals.restoreThreadContext
import internals.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Unconfined is added to the context only when it is not already there.
 */
internal class DispatchedContinuation<in T> internal constructor(
    delegate: Continuation<T>,
    context: CoroutineContext
) : DispatchedTask<T>(delegate, if (context[Unconfined] == null) context + Unconfined else context) {

    @Volatile
    private var threadLocalIsSet = false

    val threadLocal: ThreadLocal<Pair<CoroutineContext, Any?>> = ThreadLocal()

    /**
     * If the delegate has no CoroutineDispatcher as its interceptor, the thread context is updated
     * and restored right away. The returned pair is then saved so resumeWith on this thread can
     * restore it again.
     */
    init {
        if (delegate.context[ContinuationInterceptor] !is CoroutineDispatcher) {
            val oldValue = updateThreadContext(context, null)
            restoreThreadContext(context, oldValue)
            saveThreadLocal(context, oldValue)
        }
    }

    fun clearAndCheckThreadLocal(): Boolean {
        // The check is true when the flag says a pair was saved but this thread's slot is empty.
        // In that case the method returns false, and the slot is cleared either way.
        val lost = threadLocalIsSet && threadLocal.get() == null
        threadLocal.remove()
        return !lost
    }

    override fun resumeWith(result: Any?) {
        // Before resuming, any pair saved on this thread is restored and the slot is removed, so
        // it is not applied twice.
        if (threadLocalIsSet) {
            val localStatus = threadLocal.get()
            if (localStatus != null) {
                val (context, oldValue) = localStatus
                restoreThreadContext(context, oldValue)
            }
            threadLocal.remove()
        }
        val state = recoverResult<T>(result)
        val continuation = delegate
        val context = continuation.context
        var undispatchedCompletedResult: DispatchedContinuation<T>? = null
        val oldValue = updateThreadContext(context, null)
        if (oldValue !== UNDEFINED) {
            undispatchedCompletedResult = prepareUndispatched(continuation, context, oldValue)
        }
        try {
            delegate.resumeWith(state)
        } finally {
            // The context is restored unless an undispatched result was prepared and its
            // thread-local check reported the pair as missing.
            if (undispatchedCompletedResult == null || undispatchedCompletedResult.clearAndCheckThreadLocal()) {
                restoreThreadContext(context, oldValue)
            }
        }
    }

    fun saveThreadLocal(context: CoroutineContext, oldValue: Any?) {
        // The flag is set here and is never set back to false. Only the per-thread slot is ever
        // removed.
        threadLocalIsSet = true
        threadLocal.set(context to oldValue)
    }
}
