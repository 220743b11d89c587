/*
 * Launches NextActionCoroutine in the screen's scope for the large reward when one is present;
 * without one it does nothing.
 */
package com.synoza.ui.learn

import com.synoza.models.Rewards
import scopes.scopeOf

class LargeRewardDialogAction(
    private val rewards: Rewards,
    private val screen: LearnScreen
) : Function0<Unit> {
    override fun invoke() {
        val large = rewards.large
        if (large != null) screen.scopeOf().launch(NextActionCoroutine(large, screen))
    }
}
