/*
 * Emits the registered-only flag into the view model's onlyInterested flow.
 */
package app.events.ui

import com.synoza.ui.main.tabs.events.EventsFragmentViewModel

suspend fun setOnlyRegisteredEventsJob(viewModel: EventsFragmentViewModel, registeredOnly: Boolean) {
    viewModel.onlyInterested.emit(registeredOnly)
}
