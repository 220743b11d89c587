/*
 * Text helpers for debug output that name an object without calling its own toString.
 */
package coroutines

object DebugStrings {
    /** The object's identity hash in hex, as toString shows it. */
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
