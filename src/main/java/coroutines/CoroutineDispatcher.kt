/*
 * Base class for coroutine dispatchers that sit in a context under the ContinuationInterceptor
 * key. Subclasses implement dispatchTask, which dispatch forwards to. interceptContinuation wraps
 * each continuation in a ReusableContinuation. releaseInterceptedContinuation later waits until
 * that wrapper is no longer claimed and may then detach its child. The Key companion and the get
 * and minusKey overrides let lookups by this sub-key find or remove the dispatcher.
 */
package coroutines

import internals.ReusableContinuation
import internals.ReusableSymbols
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

@OptIn(ExperimentalStdlibApi::class)
public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    /**
     * The cast lambda yields the element when it is a CoroutineDispatcher and null for any other
     * interceptor.
     */
    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(
        ContinuationInterceptor,
        { it as? CoroutineDispatcher })

    public abstract fun dispatchTask(context: CoroutineContext, block: Runnable)

    /**
     * Unless overridden, only an UnconfinedDispatcher reports that no dispatch is needed.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is UnconfinedDispatcher

    public open fun dispatch(context: CoroutineContext, block: Runnable) = dispatchTask(context, block)

    public final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        ReusableContinuation(this, continuation)

    public final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // The cast throws ClassCastException for any continuation that interceptContinuation did
        // not wrap.
        val reusable = continuation as ReusableContinuation<*>
        // Spin while the continuation is still claimed for reuse
        do {
            val state = ReusableContinuation.updater.get(reusable)
        } while (state === ReusableSymbols.REUSABLE_CLAIMED)
        // The state is read again after the spin, and only a CancellableContinuationImpl state
        // gets detachChildIfNonResumable; other states are left as they are.
        val state = ReusableContinuation.updater.get(reusable)
        (state as? CancellableContinuationImpl<*>)?.detachChildIfNonResumable()
    }

    // Matches this element for ContinuationInterceptor and for any polymorphic sub-key
    public final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        getPolymorphicElement(key)

    public final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        minusPolymorphicKey(key)

    override fun toString(): String = "${javaClass.simpleName}@${DebugStrings.hexAddress(this)}"
}
