/*
 * Reports a visit to the given event id through component.markEventVisit and ignores any result.
 */
package com.synoza.ui.event_details

import app.data.ActionViewModel.Companion.component

internal class EventVisitRequest(private val model: EventDetailsScreenViewModel, private val eventId: Int)
{
    suspend fun visit()
    {
        component.markEventVisit(eventId)
    }
}
