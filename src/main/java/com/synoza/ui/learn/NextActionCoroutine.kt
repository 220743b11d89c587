package com.synoza.ui.learn

import com.synoza.models.LargeReward

class NextActionCoroutine(
	private val reward: LargeReward,
	private val screen: LearnScreen,
) : () -> Unit {

	override fun invoke() {
		// Branches on enum declaration order, so reordering the enum changes behaviour. Ordinal 3
		// does nothing.
		val ordinal = reward.nextAction.ordinal
		if (ordinal == 0) {
			val tabs = screen.tabs
			// With a single tab nothing switches.
			if (tabs.size != 1) {
				// Switch to the next tab, wrapping around to the first one.
				val index = tabs.indexOf(screen.currentTab)
				screen.selectTab(tabs[if (index == tabs.lastIndex) 0 else index + 1])
			}
		} else if (ordinal != 3) {
			screen.continueAfterReward()
		}
	}
}
