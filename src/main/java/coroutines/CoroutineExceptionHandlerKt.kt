/*
 * Sends a coroutine exception to the context's CoroutineExceptionHandler, or to
 * handleUncaughtCoroutineException when no handler is present.
 */
package coroutines

import internals.handleUncaughtCoroutineException
import kotlin.coroutines.CoroutineContext

internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        // A handler that rethrows the same exception has it passed on unchanged. Any other failure
        // is wrapped, with the original exception added as suppressed.
        handleUncaughtCoroutineException(context, if (exception === t) exception else {
            RuntimeException("Exception while trying to handle coroutine exception", t).also {
                it.addSuppressed(exception)
            }
        })
        return
    }
    handleUncaughtCoroutineException(context, exception)
}
