/*
 * Yields a SparseArray's keys by index, checking its size each time, so in the array's ascending
 * key order.
 */
package app.collections

import android.util.SparseArray

internal class SparseArrayKeyIterator<T>(private val list: SparseArray<T>) : IntIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < list.size()

    override fun nextInt(): Int {
        // Returns the key at the current position, then advances one step.
        return list.keyAt(index++)
    }
}
