/*
 * Holds the event-details screen's data, the event and its possibly absent deck, loaded through
 * EventLoadData for the eventId argument, and sends the request that records a visit when the user
 * joins.
 */
package com.synoza.ui.event_details

import androidx.lifecycle.SavedStateHandle
import app.data.DataViewModel
import app.data.launchRequest
import com.synoza.models.Event
import com.synoza.models.branchesTree.DeckOne

/** The event of the details screen (its id is the screen's argument "eventId") and its deck. */
class EventDetailsScreenViewModel(savedStateHandle: SavedStateHandle) : DataViewModel<EventDetailsScreenViewModel.Data>() {

    enum class Key { JOIN_EVENT }

    /**
     * The !! throws if the screen was opened without an eventId argument.
     */
    val eventId: Int = savedStateHandle["eventId"]!!

    override suspend fun loadData(): Data = EventLoadData(this).load()

    /** Marks the user's visit of the event they join. */
    fun joinEvent(eventId: Int) = launchRequest(Key.JOIN_EVENT, { EventVisitRequest(this, eventId).visit() }) {}

    /**
     * The initializer comes after eventId, so that id is set before start triggers loadData.
     */
    init {
        start()
    }

    data class Data(val event: Event, val deckOne: DeckOne?)
}
