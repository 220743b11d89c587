/*
 * Opens a PaymentDialog bound to the screen's view lifecycle and passes it a RegisterEventAction
 * as its completion callback.
 */
package app.events

import android.view.View
import app.dialog.PaymentDialog
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

class PayEventClickListener(
    private val event: Event,
    private val screen: EventDetailsScreen
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Registration happens once the payment has been completed.
        PaymentDialog(
            screen.requireContext(),
            screen.viewLifecycleOwner.lifecycle,
            "${System.getProperty("backend.url") ?: "https://api.learning-app.example/api/v1/"}pay/event/${event.id}",
            RegisterEventAction(event, screen)
        )
    }
}
