/*
 * Fetches homework lists through callApi as soon as the view model is created, and decodes them
 * with the homework list serializer.
 */
package ui.missions.tree

import app.data.DataViewModel
import app.serialization.listSerializer
import com.synoza.api.callApi
import com.synoza.models.learn.homeworks.HomeworkList

class HomeworkListForMissionsViewModel : DataViewModel<List<HomeworkList<HomeworkList.HomeworkData>>>(
    HomeworkList.Companion.listSerializer()) {

    private val limit = 100

    init {
        start()
    }

    override suspend fun loadData(): List<HomeworkList<HomeworkList.HomeworkData>> =
        callApi {
            // Only the items of the response are kept, with at most 100 requested.
            component.getHomeworks(0, limit, true).items
        }
}
