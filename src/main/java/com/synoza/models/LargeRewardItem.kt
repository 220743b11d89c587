/*
 * Serializable reward entry pairing a RewardType with its string content.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class LargeRewardItem(
    val type: RewardType,
    val content: String
)
