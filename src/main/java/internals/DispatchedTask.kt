/*
 * Base of a resumption that carries a raw state, either a plain value or a Result. Subclasses take
 * the state once and split it into a failure or a value.
 */
package internals

import extensions.recoverResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A resumption of [delegate] in [context]; subclasses resume it with a raw state (a value, or a
 * Result).
 */
abstract class DispatchedTask<in T>(val delegate: Continuation<T>, val context: CoroutineContext) {

    /** The raw state this task carries to its delegate, until it is taken. */
    @Volatile
    var state: Any? = null

    abstract fun resumeWith(result: Any?)

    /**
     * Returns the state and clears it, so a second take gets null.
     */
    fun takeState(): Any? = state.also { state = null }

    fun getExceptionalResult(state: Any?): Throwable? = (state as? Result<*>)?.exceptionOrNull()

    fun <R> getSuccessfulResult(state: Any?): R = recoverResult<R>(state).getOrThrow()
}
