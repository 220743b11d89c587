/*
 * Grows items page by page through the subclass's load, and loadMore is the only path that
 * appends. job doubles as the busy flag that both loadMore and isLoading read. setFirstPage and
 * reload cancel a pending page. reload fetches without touching items and returns the rows
 * instead.
 */
package app.paging

import com.synoza.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A list that loads from the backend one page at a time, by offset and limit, as its adapter asks
 * for more. A page shorter than the limit ends the list.
 */
abstract class PagingDataSource(
    private val scope: CoroutineScope,
    var pageSize: Int = 20
) {
    val items = ArrayList<Any>()

    var endReached = false
        private set

    /** Told of the items a page added (position, count). */
    var onPageLoaded: ((Int, Int) -> Unit)? = null

    /** Told of an error of a page's call; the same page is asked again on the next loadMore. */
    var onError: (suspend (ApiException) -> Unit)? = null

    private var job: Job? = null

    val isLoading: Boolean get() = job?.isActive == true

    abstract suspend fun load(offset: Int, limit: Int): List<Any>

    /** Loads the next page unless one is loading or the list has ended. */
    fun loadMore() {
        if (endReached || job?.isActive == true) return
        job = scope.launch {
            val page = try {
                // The offset is the count already held: with pageSize 20 and 40 items, this asks
                // for load(40, 20).
                load(items.size, pageSize)
            } catch (e: ApiException) {
                job = null
                onError?.invoke(e)
                return@launch
            }
            if (page.size < pageSize) endReached = true
            val start = items.size
            items.addAll(page)
            // job is cleared before either callback, so a listener that calls loadMore from inside
            // it isn't turned away as busy.
            job = null
            onPageLoaded?.invoke(start, page.size)
        }
    }

    /** Shows first as the list's first page, in place of what was loaded. */
    fun setFirstPage(first: List<Any>) {
        job?.cancel()
        items.clear()
        items.addAll(first)
        endReached = first.size < pageSize
        onPageLoaded?.invoke(0, first.size)
    }

    /** Loads the list again from its first page, as far as it was loaded. */
    suspend fun reload(): List<Any> {
        job?.cancel()
        val fresh = load(0, maxOf(items.size, pageSize))
        // The result is compared with the size that was asked for. With 52 items, load(0, 52)
        // returning 52 rows sets endReached to false, so the next loadMore goes on from offset 52.
        endReached = fresh.size < maxOf(items.size, pageSize)
        return fresh
    }
}
