/*
 * Shows a LargeRewardDialog for the reward, bound to the screen's view lifecycle, and uses
 * onComplete as its OK handler.
 */
package com.synoza.ui.learn

import com.synoza.models.LargeReward
import app.dialog.LargeRewardDialog

class RewardsCoroutine(
	private val screen: LearnScreen,
	private val reward: LargeReward,
	private val onComplete: () -> Unit,
) : () -> Unit {

	override fun invoke() {
		LargeRewardDialog(
			context = screen.requireContext(),
			lifecycle = screen.viewLifecycleOwner.lifecycle,
			reward = reward,
			onOkClick = onComplete
		)
	}
}
