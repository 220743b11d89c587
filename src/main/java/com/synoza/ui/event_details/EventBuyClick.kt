package com.synoza.ui.event_details

import androidx.lifecycle.g0_2
import com.synoza.models.Event
import kotlinx.coroutines.delay

internal class EventBuyClick(
    private val screen: EventDetailsScreen,
    private val event: Event
)
{
    suspend fun click()
    {
        // Waits 200 ms first; cancelling the coroutine during this wait skips the purchase update.
        delay(200)

        val eventBuyUpdate = EventBuyUpdate(event, screen)

        // Runs the update once the screen's lifecycle allows it
        g0_2.a(screen) {
            eventBuyUpdate.buy()
        }
    }
}
