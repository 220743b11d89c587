/*
 * Applies each emitted UserInfo to the main screen's bottom tabs. It shows or hides the
 * dictionary, missions and events tabs to match the subject's settings, and it enables or disables
 * tabs according to whether the user is active.
 */
package com.synoza.ui.main

import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.models.UserInfo
import kotlinx.coroutines.flow.FlowCollector

class UserInfoCollector(
    private val screen: MainScreen
) : FlowCollector<UserInfo> {

    override suspend fun emit(value: UserInfo) {
        val subject = value.subject

        var itemsVisibilityChanged = false

        // One mismatch is enough, so the later checks are skipped. For example, a visible
        // dictionary tab with dictionaryEnabled false sets the flag, and then all three
        // visibilities are rewritten together.
        if (screen.binding.tabItemDictionary.isVisible != subject.dictionaryEnabled) {
            itemsVisibilityChanged = true
        } else if (screen.binding.tabItemMissions.isVisible !=
            subject.missionsEnabled) {
            itemsVisibilityChanged = true
        } else if (screen.binding.tabItemEvents.isVisible !=
            subject.eventSettings.isEventsListAvailable) {
            itemsVisibilityChanged = true
        }

        if (itemsVisibilityChanged) {
            // The transition must begin before the visibility changes so that layoutBottomTabs
            // animates them over 200 ms.
            if (screen.shouldAnimate()) {
                TransitionManager.beginDelayedTransition(
                    screen.binding.layoutBottomTabs,
                    AutoTransition().setDuration(200L))
            }
            screen.binding.tabItemDictionary.isVisible =
                subject.dictionaryEnabled
            screen.binding.tabItemMissions.isVisible =
                subject.missionsEnabled
            screen.binding
                .tabItemEvents.isVisible = subject.eventSettings.isEventsListAvailable
        }

        // Enabled state is reapplied on every emission, even when visibility is unchanged, and the
        // home tab is not touched.
        val tabsEnabled = value.isActive()
        screen.binding.tabItemDictionary.isEnabled = tabsEnabled
        screen.binding.tabItemHomework.isEnabled = tabsEnabled
        screen.binding.tabItemEvents.isEnabled = tabsEnabled
        screen.binding.tabItemMissions.isEnabled = tabsEnabled
        screen.binding.tabItemEvents.isEnabled = tabsEnabled
    }
}
