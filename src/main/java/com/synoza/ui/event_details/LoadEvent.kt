package com.synoza.ui.event_details

internal class LoadEvent(private val model: EventDetailsScreenViewModel)
{
    suspend fun invoke() : Any?
    {
        // Fetches the event whose id is held by the view model.
        return model.api().getEvent(model.eventId)
    }
}
