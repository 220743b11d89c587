/*
 * Serializable reward summary; count, title and subtitle have no defaults, so all must be present
 * when decoding.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class MediumReward(
    val count: Int,
    val title: String,
    val subtitle: String,
)
