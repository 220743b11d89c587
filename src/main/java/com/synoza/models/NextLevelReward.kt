/*
 * Serializable pair of a level name and the image of its reward.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NextLevelReward(
    val levelName: String,
    val levelRewardImage: ApiFileUrl
)
