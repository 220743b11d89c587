/*
 * Toggles registration on click. An event not yet marked interested goes straight to
 * launchInterested. An interested one first shows a yes/no question, and only the yes answer runs
 * CancelRegistrationAction.
 */
package app.events

import android.view.View
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import com.studyless.R

class JoinOrCancelClickListener(
    private val event: Event,
    private val screen: EventDetailsScreen
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag is read on every click from the event instance given to the constructor.
        if (!event.interested) {
            EventDetailsScreen.launchInterested(event, screen)
        } else {
            // Cancelling an existing registration has to be confirmed first.
            screen.showAlertDialog(
                message = screen.getString(R.string.event_registered_cancel_question),
                cancelText = screen.getString(R.string.common_no),
                okText = screen.getString(R.string.common_yes),
                onOkClick = CancelRegistrationAction(event, screen)
            )
        }
    }
}
