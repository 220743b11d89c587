package com.synoza.ui.event_details

import com.synoza.api.callApi
import com.synoza.models.Event

internal class EventInterestedData(private val event: Event, private val screen: EventDetailsScreen)
{
    fun asCallback() : suspend() -> Any?
    {
        // The request runs only when the returned lambda is invoked, inside callApi.
        return { callApi { EventInterestedRequest(screen, event).process() } }
    }
}
