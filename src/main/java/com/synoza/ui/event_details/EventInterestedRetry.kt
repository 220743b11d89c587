/*
 * Function object that starts the interested flow again for the same event and screen.
 */
package com.synoza.ui.event_details

import com.synoza.models.Event

internal class EventInterestedRetry(private val event: Event, private val screen: EventDetailsScreen) : () -> Unit
{
    override fun invoke()
    {
        EventDetailsScreen.launchInterested(event, screen)
    }
}
