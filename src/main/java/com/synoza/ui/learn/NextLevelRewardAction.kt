/*
 * Shows the next-level reward, if there is one, by launching ShowRewardsCoroutine on the screen
 * with onDone. Without one it calls onDone directly, so the flow still moves on.
 */
package com.synoza.ui.learn

import app.learn.screens.ShowRewardsCoroutine
import com.synoza.models.Rewards
import extensions.launchIn

class NextLevelRewardAction(
    private val rewards: Rewards,
    private val screen: LearnScreen,
    private val onDone: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val nextLevel = rewards.nextLevel
        if (nextLevel != null) screen.launchIn(ShowRewardsCoroutine(screen, nextLevel, onDone)) else onDone()
    }
}
