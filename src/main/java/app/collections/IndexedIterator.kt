package app.collections

import fe.v_2

internal class IndexedIterator<T>(private val list: IndexedList<T>) : v_2() {
    private var index = 0

    override fun hasNext(): Boolean = index < list.size()

    override fun a(): Int {
        // Returns the key at the current position, then advances one step.
        return list.keyAt(index++)
    }
}
