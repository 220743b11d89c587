/*
 * Handles a buy tap: after a 200 ms pause it marks the event purchased and redraws the screen
 * through EventBuyUpdate once started.
 */
package com.synoza.ui.event_details

import androidx.lifecycle.whenStarted
import com.synoza.models.Event
import kotlinx.coroutines.delay

internal class EventBuyClick(
    private val screen: EventDetailsScreen,
    private val event: Event
)
{
    suspend fun click()
    {
        delay(200)

        val eventBuyUpdate = EventBuyUpdate(event, screen)

        // Runs the update once the screen's lifecycle allows it
        screen.whenStarted {
            eventBuyUpdate.buy()
        }
    }
}
