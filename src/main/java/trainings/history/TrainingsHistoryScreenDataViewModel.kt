/*
 * Backs the trainings history screen. loadData fetches the first trainings, and the view model
 * also owns a paging data source tied to viewModelScope.
 */
package trainings.history

import androidx.lifecycle.viewModelScope
import app.data.ActionViewModel.Companion.component
import app.data.DataViewModel
import app.data.initialize
import com.synoza.api.callApi
import com.synoza.models.trainings.Training
import kotlinx.serialization.builtins.ListSerializer

public class TrainingsHistoryScreenDataViewModel : DataViewModel<List<Training>>(
    ListSerializer(Training.serializer())
    ) {

    /**
     * Fetches page 0 with pageSize * 2, that is 40 entries.
     */
    override suspend fun loadData(): List<Training> = callApi {
        component
        .getTrainingWords(0, pageSize * 2)
}

public val pageSize = 20

public val dataSource: TrainingsDataSource = TrainingsDataSource(viewModelScope)

/**
 * Runs after pageSize and dataSource are assigned, because Kotlin runs property initializers and
 * init blocks in declaration order.
 */
init {
    initialize()
}
}
