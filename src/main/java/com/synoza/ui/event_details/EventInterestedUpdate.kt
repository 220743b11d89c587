package com.synoza.ui.event_details

import android.view.View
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
        screen.mainViewBinding.progressBackground.visibility = View.GONE
        screen.mainViewBinding.interestedButton.isEnabled = true
        // Receives the registration state from before the toggle below.
        screen.bindEventInterestedButton(event.isRegistered)
        if (!event.isRegistered)
        {
            // Shown only when the user is registering, not when leaving.
            screen.showMessage(screen.getString(R.string.event_registered_info), false)
        }
        // After the toggle, registering turns a count of 10 into 11 and leaving turns it into 9.
        event.isRegistered = !event.isRegistered

        if (screen.featureGateHolder != null)
        {
            screen.hideKeyboard()

            val registeredCount = if (event.isRegistered)
            {
                event.registeredCount.inc()
            }
            else
            {
                event.registeredCount.dec()
            }

            // Only the copy carries the new count; event.registeredCount is left as it was.
            screen.updateEventView(event.copy(registeredCount = registeredCount))
        }

        screen.eventInterestedConfirm?.confirm(response.isForPaid)
    }
}
