/*
 * Holds the home tab's state as one Data snapshot. loadData builds it and updateData publishes a
 * changed copy. The chosen level's id and the reviews to give sit beside it as separate observable
 * fields.
 */
package com.synoza.ui.main.tabs.home

import androidx.lifecycle.MutableLiveData
import app.data.DataViewModel
import com.synoza.models.Company
import com.synoza.models.Counts
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Level
import com.synoza.models.News
import com.synoza.models.ReviewToProvide
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.flow.MutableStateFlow

/** The home tab's data: what startInfo gives, the level chosen, and the event reviews to give. */
class HomeViewModel : DataViewModel<HomeViewModel.Data>() {

    enum class Action { PATCH }

    /**
     * Every field is read-only, so a change means publishing a copied Data through updateData.
     */
    data class Data(
        val levels: List<Level>,
        val counts: Counts,
        val branches: List<Branch>,
        val leaders: List<Leader>?,
        val news: List<News>,
        val userInfo: UserInfo,
        val events: List<Event>,
        val missionsTree: List<Mission>,
        val company: Company,
        val selectedLevel: Level?,
        val levelBranches: List<Branch>,
    ) {
        /** The level whose points the header shows: the chosen one, else the last one open. */
        val currentLevel: Level? get() = selectedLevel ?: levels.lastOrNull { it.open }
    }

    /** The id of the level chosen, null until one is. */
    val selectedId = MutableStateFlow<Int?>(null)

    /** The events the user has yet to review. */
    val reviews = MutableLiveData<List<ReviewToProvide>?>()

    val pointsFlow = MutableStateFlow<List<ReviewToProvide>>(emptyList())

    /**
     * LoadDataCoroutine is built on this model and invoked at once. Its result becomes the Data.
     */
    override suspend fun loadData(): Data = LoadDataCoroutine(this)()

    /**
     * Publishes a snapshot built outside loadData as the current state, through emitDataWithTime.
     */
    suspend fun updateData(data: Data) = emitDataWithTime(data)
}
