/*
 * Pairs data with a suspend consume call, so marking an event handled may suspend.
 */
package app.common

/** An event for the screens: its data, and the consumer that marks it handled. */
open class SingleEvent<T>(val data: T, val consumer: Consumer) {

    fun interface Consumer {
        suspend fun consume()
    }
}
