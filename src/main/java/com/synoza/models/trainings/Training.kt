/*
 * Serializable record of a training's timestamps, counts, duration and branches.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Training(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val wordsCount: Int,
    val phrasesCount: Int,
    val wordsTrainedCount: Int,
    val phrasesTrainedCount: Int,
    val duration: Long,
    val branches: List<TrainingBranch>
) {
    /**
     * Skipped by serialization and declared outside the constructor, so it is left out of equals,
     * hashCode and copy.
     */
    @Transient var expanded = false
}
