/*
 * Supplies pages of pending homework for paging: each load requests one page of the given size
 * from the app's API service and returns only its items, run through callApi.
 */
package homework.pending

import com.synoza.App
import com.synoza.api.callApi
import app.paging.PagingDataSource
import kotlinx.coroutines.CoroutineScope

class HomeworkListPendingDataSource(scope: CoroutineScope) : PagingDataSource(scope) {

    override suspend fun load(page: Int, pageSize: Int) = callApi {

        val response = App.instance.apiService.getPendingHomeworks(
            page,
            pageSize,
            true
        )

        response.items
    }
}
