/*
 * Serializable set of four optional reward fields, each decoding as null when absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Rewards(
    val small: SmallReward? = null,
    val medium: MediumReward? = null,
    val large: LargeReward? = null,
    val nextLevel: NextLevelReward? = null,
)
