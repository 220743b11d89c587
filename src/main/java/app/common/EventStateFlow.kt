/*
 * Wraps each value in an Event whose consume resets the flow to null, so later collectors receive
 * null instead of the handled event.
 */
package app.common

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * For one-time event callback
 */
class EventStateFlow<T>(
    private val state: MutableStateFlow<EventStateFlow.Event<T>?> = MutableStateFlow(null)
) : StateFlow<EventStateFlow.Event<T>?> by state {
    data class Event<T>(val data: T, val consume: suspend () -> Unit)

    suspend fun emit(t: T) {
        state.emit(Event(t, consume = { state.emit(null) }))
    }
}
