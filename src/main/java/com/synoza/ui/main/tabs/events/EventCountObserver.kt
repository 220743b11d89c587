/*
 * Keeps the label of the events tab's "only joined" button in step with the view model's event
 * count, with the count added in brackets.
 */
package com.synoza.ui.main.tabs.events

import com.studyless.R

class EventCountObserver(private val fragment: EventsTabFragment) : (Int) -> Unit {

    fun invoke() {
        // Call this only once the view exists. The observer is bound to viewLifecycleOwner and
        // ends with it.
        fragment.viewModel.eventCount.observe(fragment.viewLifecycleOwner) { invoke(it) }
    }

    override fun invoke(count: Int) {
        // With a count of 3, the label is the event_only_joined text followed by " (3)".
        val text = fragment.resources.getText(R.string.event_only_joined).toString() + " (" + count + ")"
        fragment.binding.onlySelectedEventsButton.text = text
    }
}
