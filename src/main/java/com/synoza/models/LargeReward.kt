/*
 * Serializable reward with a title, items, confetti flag and next action; nextId defaults to -1
 * when absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class LargeReward(
    val title: String,
    val nextAction: RewardAction,
    val nextId: Int = -1,
    val showConfetti: Boolean,
    val items: List<LargeRewardItem>
)
