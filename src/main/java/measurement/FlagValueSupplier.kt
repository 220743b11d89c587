/*
 * A callback interface; each call to get may return a new value.
 */
package measurement

/** Supplies one value on each call (a flag's, for the measurement library). */
interface FlagValueSupplier {
    fun get(): Any?
}
