/*
 * Holds the leaders list as serializable Data and hands the actual loading to LoadDataCoroutine.
 */
package com.synoza.ui.leaders

import app.data.DataViewModel
import com.synoza.models.Leader
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class LeadersScreenViewModel : DataViewModel<LeadersScreenViewModel.Data>(
    dataSerializer = Data.serializer()
) {

    @Serializable
    data class Data(
        val leaders: List<Leader>
    )

    init {
        /**
         * Loading starts as soon as the instance is created, without any call from the screen.
         */
        load()
    }

    override suspend fun loadData(): Data = coroutineScope {
        LoadDataCoroutine(viewModel = this@LeadersScreenViewModel)
    }

}
