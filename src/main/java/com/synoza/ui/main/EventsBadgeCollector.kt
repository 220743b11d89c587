/*
 * Turns each emitted count into the events tab badge of the given MainScreen, which collects the
 * events badge cache with it while started.
 */
package com.synoza.ui.main

import kotlinx.coroutines.flow.FlowCollector

class EventsBadgeCollector(
    private val screen: MainScreen
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Each emitted count becomes the events tab badge, animated only when the screen allows
        // it.
        screen.binding.tabItemEvents.setBadgeCount(
            count = value,
            animated = screen.shouldAnimate())
    }
}
