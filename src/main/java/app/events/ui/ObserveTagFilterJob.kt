/*
 * Keeps the events tab's filter indicator in step with the tag filter, until the calling coroutine
 * is cancelled.
 */
package app.events.ui

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun observeTagFilterJob(fragment: EventsTabFragment) {
    fragment.viewModel.run {
        // Never returns on its own; each eventFilter emission redraws the indicator.
        eventFilter.collect {
            // refreshFilterIndicator is an extension declared in EventsTabFragment's companion,
            // brought into scope by with.
            with(EventsTabFragment) { fragment.refreshFilterIndicator() }
        }
    }
}
