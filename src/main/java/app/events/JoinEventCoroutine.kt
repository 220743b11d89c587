/*
 * Passes the event's id to the screen's view model joinEvent call and suspends until that call
 * returns.
 */
package app.events

import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

suspend fun joinEventCoroutine(
    screen: EventDetailsScreen,
    event: Event
) {
    screen.viewModel.joinEvent(event.id)
}
