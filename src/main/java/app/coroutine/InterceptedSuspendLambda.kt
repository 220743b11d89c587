/*
 * Runs a receiver-taking suspend block as a coroutine body that carries its own context: the first
 * resume rethrows a failed result or else calls the block with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InterceptedSuspendLambda(completion: Continuation<Any?>?, context: CoroutineContext?, private val block: (Any?, Continuation<Any?>)->Any?, private val receiver: Any?):ContinuationImpl(completion, context) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>)=when(label){
        0->{label=1;result.getOrThrow();block(receiver,this)}
        // Reached only after the block suspended; the resumed value is returned, and any further
        // resume throws.
        1->{label=2;result.getOrThrow()}
        else->throw IllegalStateException("This coroutine had already completed")}
}
