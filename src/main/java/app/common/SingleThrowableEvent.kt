/*
 * Narrows SingleEvent's data to a State paired with a Throwable that may be null.
 */
package app.common

/** An API call's state for the screens: its START, or its FAIL with the error. */
class SingleThrowableEvent(data: Pair<State, Throwable?>, consumer: Consumer) :
    SingleEvent<Pair<SingleThrowableEvent.State, Throwable?>>(data, consumer) {

    enum class State { START, FAIL }
}
