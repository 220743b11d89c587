/*
 * Calls onComplete right away, or, when showLarge is set, hands it to the screen's showLargeReward
 * instead.
 */
package com.synoza.ui.learn

class AfterLargeEndCoroutine(
	private val showLarge: Boolean,
	private val screen: LearnScreen,
	private val onComplete: () -> Unit,
) : () -> Unit {

	override fun invoke() = with(screen) {
		if (showLarge) {
			showLargeReward(onComplete)
		} else {
			onComplete()
		}
	}
}
