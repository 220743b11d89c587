/*
 * Fetches the missions tree through callApi and wraps it in a serializable Data object. The init
 * block calls the base class start() as soon as the view model is built.
 */
package com.synoza.ui.main.tabs.missions

import app.data.ActionViewModel
import app.data.DataViewModel
import com.synoza.api.callApi
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class MissionsTabViewModel : DataViewModel<MissionsTabViewModel.Data>(Data.serializer()) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        start()
    }

    /**
     * The single async block is awaited at once, so this runs like one sequential call.
     */
    override suspend fun loadData(): Data = coroutineScope {
        val missions = async {
            callApi { ActionViewModel.component.getMissionsTree() }
        }
        Data(missions.await())
    }

    @Serializable
    data class Data(val missions: List<Mission>)
}
