/*
 * When the rewards include a large reward, launches RewardsCoroutine in the screen's scope with
 * that reward and onDone; otherwise it does nothing.
 */
package com.synoza.ui.learn

import com.synoza.models.Rewards
import scopes.scopeOf

class LargeRewardAction(
    private val rewards: Rewards,
    private val screen: LearnScreen,
    private val onDone: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val large = rewards.large
        if (large != null) screen.scopeOf().launch(RewardsCoroutine(screen, large, onDone))
    }
}
