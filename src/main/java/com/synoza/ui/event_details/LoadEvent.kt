/*
 * Fetches the event whose id the view model holds, returned untyped for callApi.
 */
package com.synoza.ui.event_details

import app.data.ActionViewModel.Companion.component

internal class LoadEvent(private val model: EventDetailsScreenViewModel)
{
    suspend fun invoke() : Any
    {
        return component.getEvent(model.eventId)
    }
}
