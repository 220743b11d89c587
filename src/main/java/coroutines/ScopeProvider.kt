package coroutines

import kotlinx.coroutines.CoroutineScope

/**
 * This supplies a coroutine scope plus a flag for whether it is cancelled.
 */
interface ScopeProvider {

    val scope: CoroutineScope

    val isCancelled: Boolean

}
