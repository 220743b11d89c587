/*
 * Holds one deck's full detail, adding theory and a communication link to the summary fields.
 */
package com.synoza.models.branchesTree

import com.synoza.models.ClosedReason
import kotlinx.serialization.Serializable

/**
 * communicationLink and exam may be null, but because they have no default, their keys must be
 * present in the input.
 */
@Serializable
data class DeckOne(
    val id: Int,
    val subjectId: Int,
    val branchId: Int,
    val name: String,
    val learned: Boolean,
    val open: Boolean,
    val closedReason: ClosedReason = ClosedReason.NONE,
    val available: Boolean,
    val percent: Float,
    val theory: DeckTheory,
    val videos: DeckResource,
    val communicationLink: String?,
    val words: DeckResource,
    val exercises: DeckResource,
    val exam: DeckExam?
)
