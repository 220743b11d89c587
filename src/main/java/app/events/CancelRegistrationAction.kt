/*
 * Runs when the user confirms cancelling a registration: shows an information alert on the screen,
 * then calls EventDetailsScreen.launchInterested with the same event.
 */
package app.events

import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import com.studyless.R

class CancelRegistrationAction(
    private val event: Event,
    private val screen: EventDetailsScreen
) : () -> Unit {

    override fun invoke() {
        screen.showAlertDialog(
            message = screen.getString(R.string.event_registered_cancel_info)
        )
        EventDetailsScreen.launchInterested(event, screen)
    }
}
