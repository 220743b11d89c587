package dd

import com.synoza.App
import com.synoza.api.callApi
import app.paging.PagingDataSource as PagedDataSource
import kotlinx.coroutines.CoroutineScope as a0_2

class HomeworkListPendingDataSource(scope: a0_2) : PagedDataSource(scope) {

    /**
     * Fetches one page of pending homework and returns only the response's items.
     */
    override suspend fun load(page: Int, pageSize: Int) = callApi {

        val response = App.instance.apiService.getPendingHomeworks(
            page,
            pageSize,
            true
        )

        response.items
    }
}
