/*
 * Shows the given rewards on the learn screen; with null rewards, invoking it does nothing.
 */
package com.synoza.ui.learn.tabs.exercises

import com.synoza.models.Rewards

internal class ShowRewardsLambda(
	private val rewards: Rewards?,
	private val fragment: TabExercisesFragment,
) : () -> Unit {
	override fun invoke() {
		rewards?.let {
			fragment.learnScreen.showRewards(it)
		}
	}
}
