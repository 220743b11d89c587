/*
 * Supplies training history pages to the paging adapter. Each load fetches the given page number
 * and size through the app-wide API service inside callApi, running in the scope passed to
 * PagingDataSource.
 */
package trainings.history

import app.paging.PagingDataSource
import com.synoza.App
import com.synoza.api.callApi
import com.synoza.models.trainings.Training
import kotlinx.coroutines.CoroutineScope

public class TrainingsDataSource(
    scope: CoroutineScope
) : PagingDataSource(scope) {
    override suspend fun load(page: Int, pageSize: Int): List<Training> =
        callApi {
            App.ServiceLocator.appInstance()
                .apiService
                .getTrainingWords(page, pageSize)
        }
}
