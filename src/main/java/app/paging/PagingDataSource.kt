package app.paging

import com.synoza.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The items of a list the backend serves in pages: the first page is given, the next one is
 * loaded from where the list ends (load(skip, pageSize)) until a page comes back empty.
 */
abstract class PagingDataSource(private val scope: CoroutineScope) {

    abstract suspend fun load(page: Int, pageSize: Int): List<Any>

    var pageSize = 20

    var items: List<Any> = emptyList()
        private set

    private var hasMore = true
    private var loadJob: Job? = null

    /** Gets each new list of items. */
    var onItemsChanged: (suspend (List<Any>) -> Unit)? = null

    /** Gets a page's load error; the page is asked again when the list's end is shown next. */
    var onError: (suspend (ApiException) -> Unit)? = null

    suspend fun setFirstPage(first: List<Any>) {
        loadJob?.cancel()
        items = first
        hasMore = first.isNotEmpty()
        onItemsChanged?.invoke(items)
    }

    fun loadNext() {
        if (!hasMore || loadJob?.isActive == true) return
        loadJob = scope.launch {
            try {
                val page = load(items.size, pageSize)
                hasMore = page.isNotEmpty()
                items = items + page
                onItemsChanged?.invoke(items)
            } catch (e: ApiException) {
                onError?.invoke(e)
            }
        }
    }
}
