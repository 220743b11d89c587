/*
 * Fetches the events and tags concurrently, then hands the result to the DataViewModel base and
 * the events to NewsStore; it also holds the events screen's filter and count state, with filters
 * as state flows and tag, leader and count values as live data.
 */
package com.synoza.ui.main.tabs.events

import androidx.lifecycle.MutableLiveData
import com.synoza.api.callApi
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Tag
import app.data.DataViewModel
import app.data.ActionViewModel.Companion.component
import app.data2.NewsStore
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable

class EventsFragmentViewModel : DataViewModel<EventsFragmentViewModel.Data>(Data.serializer()) {

    val eventFilterFlow = MutableStateFlow<Set<Tag>>(emptySet())
    /**
     * This is the same object as eventFilterFlow, so a write through either name is seen by both.
     */
    val eventFilter = eventFilterFlow

    val leaderFilterFlow = MutableStateFlow<Set<Leader>>(emptySet())
    val leaderFilter = leaderFilterFlow

    val mutableTags = MutableLiveData<Set<Tag>>()
    val tags = mutableTags
    val mutableLeaders = MutableLiveData<Set<Leader>>()
    val leaders = mutableLeaders

    val mutableEventCount = MutableLiveData<Int>()
    val eventCount = mutableEventCount
    val mutableSelectedCount = MutableLiveData<Int>()


    val mutableOnlyInterested = MutableStateFlow(false)
    val onlyInterested = mutableOnlyInterested


    override suspend fun loadData(): Data{
        return coroutineScope {
            // Both requests start before either await, so they run in parallel; if one throws,
            // coroutineScope cancels the other and rethrows.
            val eventsRes = async { callApi { component.getEvents() } }
            val tagsRes = async { callApi { component.getTags() } }
            Data(eventsRes.await(), tagsRes.await())
        }
    }

    override suspend fun emitDataWithTime(data: Data) {
        super.emitDataWithTime(data)
        // Runs only after the base class has emitted the data.
        NewsStore.store(data.events)
    }

    init {
        // Loading starts as soon as the view model is constructed.
        load()
    }

    @Serializable
    data class Data(val events: List<Event>, val tags: List<Tag>)
}
