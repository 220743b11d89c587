/*
 * Word and phrase counts, both required, each a TrainingsCountsItem.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingsCounts(
    val words: TrainingsCountsItem,
    val phrases: TrainingsCountsItem
)
