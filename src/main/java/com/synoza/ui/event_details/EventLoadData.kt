/*
 * Loads the screen's data in order: it fetches the event by model.eventId, then fetches its deck
 * only if it has one. Both go into Data, with deckOne null when there is no deck.
 */
package com.synoza.ui.event_details

import com.synoza.api.callApi
import com.synoza.models.Event
import com.synoza.models.branchesTree.DeckOne

internal class EventLoadData(private val model: EventDetailsScreenViewModel)
{
    suspend fun load(): EventDetailsScreenViewModel.Data
    {
        val event = loadEvent()

        var deckOne: DeckOne? = null
        // Guards the non-null assertion on the deck in LoadDeck.
        if (event.deck != null)
        {
            deckOne = loadDeckOne(event)
        }

        return EventDetailsScreenViewModel.Data(event = event, deckOne = deckOne)
    }

    private suspend fun loadEvent(): Event
    {
        return callApi { LoadEvent(model).invoke() } as Event
    }

    private suspend fun loadDeckOne(event: Event): DeckOne
    {
        return callApi { LoadDeck(model, event).invoke() } as DeckOne
    }
}
