/*
 * Keeps the events tab's filter indicator in step with the leader filter, until the calling
 * coroutine is cancelled.
 */
package app.events.ui

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun observeLeaderFilterJob(fragment: EventsTabFragment) {
    fragment.viewModel.run {
        // Never returns on its own; each leaderFilter emission redraws the indicator.
        leaderFilter.collect {
            // refreshFilterIndicator is an extension declared in EventsTabFragment's companion,
            // brought into scope by with.
            with(EventsTabFragment) { fragment.refreshFilterIndicator() }
        }
    }
}
