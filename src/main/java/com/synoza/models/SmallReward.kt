/*
 * Serializable holder of one required integer points value, with no default.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SmallReward(val points: Int)
