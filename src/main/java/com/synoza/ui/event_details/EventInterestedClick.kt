/*
 * Handles the interested toggle: it shows a progress overlay and disables the button, then runs
 * the API call built by EventInterestedData. It passes the response to EventInterestedUpdate once
 * the screen is started. On ApiException, the screen's error handler receives an
 * EventInterestedRetry, which starts the same flow again for this event.
 */
package com.synoza.ui.event_details

import android.view.View
import androidx.lifecycle.whenStarted
import com.synoza.api.ApiException
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.models.Event

internal class EventInterestedClick(private val event: Event, private val screen: EventDetailsScreen)
{
    suspend fun click()
    {
        screen.binding.progressBackground.visibility = View.VISIBLE
        screen.binding.buttonInterested.isEnabled = false

        try
        {
            val callback = EventInterestedData(event, screen).asCallback()
            val response = callback() as EventInterestedResponse
            val eventInterestedUpdate = EventInterestedUpdate(screen, event, response)

            // Runs the update once the screen's lifecycle allows it
            screen.whenStarted {
                eventInterestedUpdate.update()
            }
        }
        catch (e: ApiException)
        {
            screen.handleError(e, retry = EventInterestedRetry(event, screen))
        }
    }
}
