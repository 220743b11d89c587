/*
 * Wraps a continuation so that whichever comes first reaches the delegate: a resume, or the parent
 * job completing with a cause. Later resumes are dropped by the resumed flag.
 */
package coroutines

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** A continuation tied to its parent job: the job's cancellation resumes it with the cause, until it is resumed. */
internal class CancellableContinuationImpl<in T>(private val delegate: Continuation<T>) : Continuation<T> {

    @Volatile
    private var resumed = false

    /**
     * Registered at construction. A job that completes normally passes a null cause and leaves the
     * continuation alone.
     */
    private var parentHandle: DisposableHandle? = delegate.context[Job]?.invokeOnCompletion { cause ->
        if (cause != null) resumeWith(Result.failure(cause))
    }

    override val context: CoroutineContext get() = delegate.context

    override fun resumeWith(result: Result<T>) {
        if (resumed) return
        resumed = true
        delegate.resumeWith(result)
    }

    /** Once resumed it can't be resumed again, so the parent job lets it go. */
    fun detachChildIfNonResumable() {
        if (!resumed) return
        parentHandle?.dispose()
        parentHandle = null
    }
}
