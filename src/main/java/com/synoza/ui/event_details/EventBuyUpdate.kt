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
        // Set before the null check, so with no featureGateHolder the flag still changes but no
        // view refreshes.
        event.purchased = true

        val featureGateHolder = screen.lastData

        featureGateHolder?.let { gateHolder->

            screen.hideKeyboard()
            screen.bindEvent(event)

            val eventDeck = gateHolder.event.deck
            screen.bindDeck(gateHolder.deckOne, eventDeck, event)
        }
    }
}
