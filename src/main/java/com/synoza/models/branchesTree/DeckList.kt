/*
 * Holds a deck summary decoded by kotlinx.serialization, with ids, progress flags, a percent, and
 * video, word and exercise resources.
 */
package com.synoza.models.branchesTree

import com.synoza.models.ApiFileUrl
import com.synoza.models.ClosedReason
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * selected is transient, so it is never encoded and is false after decoding; an absent
 * closedReason becomes NONE.
 */
@Serializable
data class DeckList(
    val id: Int,
    val subjectId: Int,
    val branchId: Int,
    val name: String,
    val learned: Boolean,
    val open: Boolean,
    val illustrationImage: ApiFileUrl? = null,
    val illustrationImageUrl: String? = null,
    val closedReason: ClosedReason = ClosedReason.NONE,
    val available: Boolean,
    val percent: Float,
    val hasTheory: Boolean,
    val videos: DeckResource,
    val words: DeckResource,
    val exercises: DeckResource,
    val exam: DeckExam?,
    @Transient val selected: Boolean = false
)
