/*
 * Applies a finished interested toggle to the screen: it ends the progress state, updates the
 * button and flips event.interested. When data has been drawn, it also redraws the event with an
 * adjusted attendee count.
 */
package com.synoza.ui.event_details

import android.view.View
import app.ui.util.hideKeyboard
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.models.Event
import com.studyless.R

internal class EventInterestedUpdate(
    private val screen: EventDetailsScreen,
    private val event: Event,
    private val response: EventInterestedResponse
)
{
    suspend fun update()
    {
        screen.binding.progressBackground.visibility = View.GONE
        screen.binding.buttonInterested.isEnabled = true
        // Gets the value from before the flip below, and the info message shows only when going
        // from not interested to interested.
        screen.updateInterestButton(event.interested)
        if (!event.interested)
        {
            screen.showMessage(screen.getString(R.string.event_registered_info), false)
        }
        event.interested = !event.interested

        if (screen.lastData != null)
        {
            screen.hideKeyboard()

            // Counted from the stored count, which the copy leaves unchanged: with 10 registered,
            // toggling on binds 11 while event still holds 10.
            val registeredCount = if (event.interested)
            {
                event.registeredPersons.inc()
            }
            else
            {
                event.registeredPersons.dec()
            }

            screen.bindEvent(event.copy(registeredPersons = registeredCount))
        }

    }
}
