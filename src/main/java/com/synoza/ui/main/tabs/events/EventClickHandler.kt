/*
 * Turns a click on an event into navigation from the main screen to that event's details screen,
 * through the fragment's nav controller.
 */
package com.synoza.ui.main.tabs.events

import com.synoza.models.Event
import app.navigation.mainscreen.ActionMainScreenToEventDetailsScreen

class EventClickHandler(private val fragment: EventsTabFragment) : (Event) -> kotlin.Unit {
    /**
     * Only the event's id reaches the details screen, not the Event itself.
     */
    override fun invoke(event: Event): Unit =
        fragment.getNavController().navigate(
            ActionMainScreenToEventDetailsScreen(
                event.id))
}
