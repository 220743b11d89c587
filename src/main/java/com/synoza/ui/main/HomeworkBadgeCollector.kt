/*
 * MainScreen collects the homework badge cache with it while its view is at least started, so the
 * badge follows every cached count.
 */
package com.synoza.ui.main

import kotlinx.coroutines.flow.FlowCollector

class HomeworkBadgeCollector(
    private val screen: MainScreen
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Each emitted count becomes the homework tab badge, animated only when the screen allows
        // it.
        screen.binding.tabItemHomework.setBadgeCount(
            count = value,
            animated = screen.shouldAnimate())
    }
}
