/*
 * Wraps a continuation so that each resume goes through the dispatcher. It is queued as a runnable
 * when the dispatcher asks to dispatch, and otherwise runs on the calling thread. reusableState is
 * changed atomically through the shared updater.
 */
package internals

import coroutines.CoroutineDispatcher
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The continuation a CoroutineDispatcher hands out: it resumes through the dispatcher when that asks to dispatch. */
class ReusableContinuation<in T>(
    private val dispatcher: CoroutineDispatcher,
    private val continuation: Continuation<T>
) : Continuation<T> {

    /** ReusableSymbols.REUSABLE_CLAIMED while claimed for reuse; else null or the continuation that reuses it. */
    @JvmField
    @Volatile
    var reusableState: Any? = null

    override val context: CoroutineContext get() = continuation.context

    override fun resumeWith(result: Result<T>) {
        if (dispatcher.isDispatchNeeded(context)) {
            // The result is captured in the runnable, so it reaches the wrapped continuation
            // wherever the dispatcher runs it.
            dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
        } else {
            continuation.resumeWith(result)
        }
    }

    companion object {
        val updater: AtomicReferenceFieldUpdater<ReusableContinuation<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(ReusableContinuation::class.java, Any::class.java, "reusableState")
    }
}
