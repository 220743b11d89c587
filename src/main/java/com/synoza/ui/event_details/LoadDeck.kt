/*
 * Fetches the event's deck by id; the deck must be non-null, which EventLoadData checks before
 * calling.
 */
package com.synoza.ui.event_details

import app.data.ActionViewModel.Companion.component
import com.synoza.models.Event

internal class LoadDeck(private val model: EventDetailsScreenViewModel, private val event: Event)
{
    suspend fun invoke() : Any
    {
        return component.getDeck(event.deck!!.id)
    }
}
