/*
 * Keeps the events tab's filter indicator in step with the interested-only switch, until the
 * calling coroutine is cancelled.
 */
package app.events.ui

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun observeRegisteredOnlyJob(fragment: EventsTabFragment) {
    fragment.viewModel.run {
        // Never returns on its own; each onlyInterested emission redraws the indicator.
        onlyInterested.collect  {
            // refreshFilterIndicator is an extension declared in EventsTabFragment's companion,
            // brought into scope by with.
            with(EventsTabFragment) { fragment.refreshFilterIndicator() }
        }
    }
}
