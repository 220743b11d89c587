/*
 * Builds the continuation an unconfined resume uses, holding the thread-local value saved before
 * the switch. Without the Unconfined marker there is nothing to restore, and the caller gets null.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * For a context that carries the Unconfined marker: a record of the continuation that keeps the
 * thread context value replaced on this thread (oldValue), so that it is restored only once.
 */
internal fun <T> prepareUndispatched(
    continuation: Continuation<T>,
    context: CoroutineContext,
    oldValue: Any?
): DispatchedContinuation<T>? {
    if (context[Unconfined] == null) return null
    return DispatchedContinuation(continuation, context).also { it.saveThreadLocal(context, oldValue) }
}
