package app.collections

import android.util.SparseArray as IndexedList

internal class IndexedIterator<T>(private val list: IndexedList<T>) : IntIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < list.size()

    override fun nextInt(): Int {
        // Returns the key at the current position, then advances one step.
        return list.keyAt(index++)
    }
}
