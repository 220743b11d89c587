/*
 * Yields a SparseArray's values by index, so in ascending key order, matching
 * SparseArrayKeyIterator's keys position for position.
 */
package app.collections

import android.util.SparseArray

internal class SparseArrayValueIterator<T>(private val list: SparseArray<T>) : Iterator<T> {
    private var index = 0
    /**
     * Size is read on every call, so it tracks the list's current length.
     */
    override fun hasNext(): Boolean {
        return index < list.size()
    }

    override fun next(): T {
        return list.valueAt(index++)
    }
}
