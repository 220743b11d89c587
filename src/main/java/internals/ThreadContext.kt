/*
 * Swaps thread-local values in and out around a coroutine's run. The update returns each element
 * paired with its old value, and the restore puts them back, last first.
 */
package internals

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/** What updateThreadContext returns when the context holds no ThreadContextElement: nothing to restore. */
val UNDEFINED = Any()

/**
 * Puts each ThreadContextElement of the context (or only [element], when one is given) on this
 * thread and returns the old values for restoreThreadContext.
 */
@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, element: Any?): Any? {
    // A given element that is not a ThreadContextElement is ignored, and every such element in the
    // context is used instead.
    val elements = (element as? ThreadContextElement<Any?>)?.let { listOf(it) }
        ?: context.fold(listOf<ThreadContextElement<Any?>>()) { acc, e ->
            if (e is ThreadContextElement<*>) acc + (e as ThreadContextElement<Any?>) else acc
        }
    if (elements.isEmpty()) return UNDEFINED
    return elements.map { it to it.updateThreadContext(context) }
}

/** Puts back, in reverse order, the old values that updateThreadContext returned. */
@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // Reverse order matters when two elements touch the same thread local: with A set and then B,
    // B is undone before A.
    if (oldState === UNDEFINED) return
    (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()
        .forEach { (element, oldValue) -> element.restoreThreadContext(context, oldValue) }
}
