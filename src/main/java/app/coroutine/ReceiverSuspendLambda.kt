/*
 * Same three-state body as the context-carrying variant, but only the completion is passed to the
 * restricted continuation base.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class ReceiverSuspendLambda(private val receiver: Any?, completion: Continuation<Any?>?, private val block: (Any?, Continuation<Any?>)->Any?
):RestrictedContinuationImpl(completion) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>)=when(label){
        0->{
            // A failed start result is rethrown here, before the block ever runs.
            label=1;result.getOrThrow();block(receiver,this)}
        1->{label=2;result.getOrThrow()}
        else->throw IllegalStateException("This coroutine had already completed")}
}
