package com.synoza.models.learn

import com.synoza.models.branchesTree.DeckExam
import kotlinx.serialization.Serializable

/**
 * The deck a learn response belongs to, with the user's progress in it.
 */
@Serializable
data class LearnDeck(
    val learnedCount: Int,
    val totalCount: Int,
    val progress: Float,
    val exercisesCount: Int,
    val isAvailable: Boolean,
    val error: String? = null,
    val exam: DeckExam? = null
)
