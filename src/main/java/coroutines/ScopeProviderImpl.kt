package coroutines

import kotlinx.coroutines.CoroutineScope as MainScope

class ScopeProviderImpl(
    override val scope: MainScope,
) : ScopeProvider {

    /**
     * This is fixed: it always reports not cancelled, whatever the scope's state.
     */
    override val isCancelled: Boolean
        get() = false

}
