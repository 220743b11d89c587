/*
 * Passes coroutine exceptions that no handler caught to the current thread's handler.
 */
package internals

import kotlin.coroutines.CoroutineContext

/**
 * Last resort for an exception no handler in the context took: the current thread's uncaught
 * exception handler, as kotlinx.coroutines does on the JVM (its own function is internal).
 */
fun handleUncaughtCoroutineException(context: CoroutineContext, exception: Throwable) {
    val thread = Thread.currentThread()
    // When the thread returns no handler, nothing is reported.
    thread.uncaughtExceptionHandler?.uncaughtException(thread, exception)
}
