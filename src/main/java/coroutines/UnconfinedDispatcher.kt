/*
 * A dispatcher with no queue or thread: dispatchTask runs the block before returning.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

/** Runs each block at once, on the thread that resumes it. */
internal object UnconfinedDispatcher : CoroutineDispatcher() {
    override fun dispatchTask(context: CoroutineContext, block: Runnable) = block.run()
}
