/*
 * Three required counts; none has a default, so each must be present.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingsCountsItem(
    val totalCount: Int,
    val trainedCount: Int,
    val learnedCount: Int
)
