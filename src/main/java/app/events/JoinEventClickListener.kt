/*
 * On click, opens the event's meeting URL through ExternalLinkOpener, then starts
 * joinEventCoroutine through the screen's launchWithLifecycle.
 */
package app.events

import android.view.View
import app.util.ExternalLinkOpener
import app.ui.util.launchWithLifecycle
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

class JoinEventClickListener(
    private val event: Event,
    private val screen: EventDetailsScreen
) : View.OnClickListener {
    override fun onClick(v: View) {
        ExternalLinkOpener.open(
            screen.requireContext(),
            event.meetingUrl,
            false
        )
        // The join call does not wait for the link to open.
        screen.launchWithLifecycle { joinEventCoroutine(screen, event) }
    }
}
