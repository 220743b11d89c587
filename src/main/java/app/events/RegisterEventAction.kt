/*
 * Callback that, when invoked, runs EventBuyClick(screen, event).click() through the screen's
 * launchWithLifecycle. PayEventClickListener hands it to PaymentDialog.
 */
package app.events

import app.ui.util.launchWithLifecycle
import com.synoza.models.Event
import com.synoza.ui.event_details.EventBuyClick
import com.synoza.ui.event_details.EventDetailsScreen

class RegisterEventAction(
    private val event: Event,
    private val screen: EventDetailsScreen
) : () -> Unit {

    override fun invoke() {
        screen.launchWithLifecycle { EventBuyClick(screen, event).click() }
    }
}
