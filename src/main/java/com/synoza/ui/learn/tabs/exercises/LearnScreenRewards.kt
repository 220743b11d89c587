package com.synoza.ui.learn.tabs.exercises

import com.synoza.models.Rewards
import com.synoza.ui.learn.LearnScreen

/**
 * Stand-in until the learn screen shows rewards itself (the rewards issue, branch wt-B): a
 * LearnScreen.showRewards member, once written, takes over every call and this goes. Shows nothing.
 */
fun LearnScreen.showRewards(rewards: Rewards) {
    app.log.AppLog.log("LearnScreen.showRewards (not shown yet): $rewards")
}
