package com.synoza.ui.event_details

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
        event.isBought = true

        val featureGateHolder = screen.featureGateHolder

        featureGateHolder?.let { gateHolder->

            screen.hideKeyboard()
            screen.updateEventView(event)

            val eventDeck = gateHolder.event.deck
            screen.initGate(gateHolder.deckOne, eventDeck, event)
        }
    }
}
