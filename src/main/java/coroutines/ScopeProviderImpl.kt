package coroutines

import kotlinx.coroutines.CoroutineScope

/**
 * A ScopeProvider that exposes the scope it was built with and always reports isCancelled as
 * false.
 */
class ScopeProviderImpl(
    override val scope: CoroutineScope,
) : ScopeProvider {

    override val isCancelled: Boolean
        get() = false

}
