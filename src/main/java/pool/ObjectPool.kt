/*
 * Holds up to maxPoolSize reusable instances in a fixed array used as a stack, with size as both
 * the count and the next free slot: release pushes at index size and acquire pops from size - 1,
 * so the last released instance is handed out first. Outside mode 0, release throws
 * IllegalStateException for an instance that is already pooled.
 */
package pool

import androidx.core.util.Pools

class ObjectPool<T : Any>(
    maxPoolSize: Int,
    val mode: Int
) : Pools.Pool<T> {

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    val elements = arrayOfNulls<Any>(maxPoolSize)
    var size = 0

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        return if (size > 0) {
            val lastPooledIndex: Int = size - 1
            val instance = elements[lastPooledIndex] as T
            // Clearing the slot stops the pool from keeping a reference to an instance it has
            // handed out.
            elements[lastPooledIndex] = null
            size--
            instance
        } else {
            null
        }
    }

    override fun release(instance: T): Boolean {
        var added = false
        when (mode) {
            // Mode 0 does not check whether the instance is already pooled.
            0 -> {
                if (size < elements.size) {
                    elements[size] = instance
                    size++
                    added = true
                }
            }
            else -> {
                var contains = false

                for (i in 0 until size) {
                    // Uses ===, so only the same reference counts as pooled; an equal but distinct
                    // object is accepted.
                    if (elements[i] === instance) {
                        contains = true
                        break
                    }
                }

                if (contains) {
                    throw IllegalStateException("Already in the pool!")
                }

                if (size < elements.size) {
                    elements[size] = instance
                    size++
                    added = true
                }
            }
        }
        return added
    }
}
