/*
 * Holds marker objects that are compared by identity.
 */
package internals

object ReusableSymbols {
    /** Marks a ReusableContinuation claimed for reuse. */
    val REUSABLE_CLAIMED = Any()
}
