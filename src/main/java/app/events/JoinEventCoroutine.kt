package app.events

import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import com.synoza.ui.event_details.EventDetailsScreenViewModel

/**
 * Forwards only the event's id to the screen's view model.
 */
suspend fun joinEventCoroutine(
    screen: EventDetailsScreen,
    event: Event
) {
    val vm: EventDetailsScreenViewModel = screen.viewModel
    vm.joinEvent(event.id)
}
