package coroutines

import kotlin.coroutines.CoroutineContext

// Marker element that also serves as its own context key
internal object Unconfined : CoroutineContext.Element, CoroutineContext.Key<Unconfined> {

    /**
     * Because the key is the object itself, context[Unconfined] finds this element.
     */
    override val key: CoroutineContext.Key<*> get() = this

}
