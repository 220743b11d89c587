package com.synoza.ui.event_details

import app.ui.util.hideKeyboard
import com.synoza.models.Event

internal class EventBuyUpdate(
    private val event: Event,
    private val screen: EventDetailsScreen
)
{
    suspend fun buy()
    {
        // Set before the null check, so with no drawn data the flag still changes but no view
        // refreshes.
        event.purchased = true

        val lastData = screen.lastData

        lastData?.let { data->

            screen.hideKeyboard()
            screen.bindEvent(event)

            val eventDeck = data.event.deck
            screen.bindDeck(data.deckOne, eventDeck, event)
        }
    }
}
