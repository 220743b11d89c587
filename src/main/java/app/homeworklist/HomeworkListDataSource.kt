/*
 * Supplies homework pages for PagingDataSource: each load skips offset items, asks the API for
 * limit more and returns only the items list.
 */
package app.homeworklist

import app.paging.PagingDataSource
import com.synoza.App
import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineScope

class HomeworkListDataSource(scope: CoroutineScope) : PagingDataSource(
    scope
) {
    override suspend fun load(offset: Int, limit: Int) = callApi {
        App.instance.apiService.getHomeworks(
            skip = offset, limit = limit, returnObject = true
        ).items
    }
}
