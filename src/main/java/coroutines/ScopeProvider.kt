package coroutines

import kotlinx.coroutines.CoroutineScope as MainScope

/**
 * This supplies a MainScope plus a flag for whether it is cancelled.
 */
interface ScopeProvider {

    val scope: MainScope

    val isCancelled: Boolean

}
