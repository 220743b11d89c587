/*
 * Pairs a total count with how many of those are learned.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class CountsItem(
    val count: Int,
    val learnedCount: Int
)
