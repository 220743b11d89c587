package com.synoza.ui.event_details

internal class EventVisitRequest(private val model: EventDetailsScreenViewModel, private val eventId: Int)
{
    suspend fun visit()
    {
        // Any API failure propagates to the caller; nothing is caught here.
        model.api().visitEvent(eventId)
    }
}
