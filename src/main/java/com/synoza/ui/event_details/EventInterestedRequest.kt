/*
 * Calls component.markEventInterested with the event's id and returns the untyped result to the
 * caller.
 */
package com.synoza.ui.event_details

import app.data.ActionViewModel.Companion.component
import com.synoza.models.Event

internal class EventInterestedRequest(private val screen: EventDetailsScreen, private val event: Event)
{
    suspend fun process() : Any =
        component.markEventInterested(event.id)
}
