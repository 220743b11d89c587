/*
 * Holds one decoded branch of the tree with its level, purchase and progress state and its decks;
 * selected is never serialized and starts false.
 */
package com.synoza.models.branchesTree

import com.synoza.models.ApiFileUrl
import com.synoza.models.ClosedReason
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only the fields with defaults (both illustration fields, levelClosedReason, selected) may be
 * missing from the input; any other missing field makes decoding fail.
 */
@Serializable
data class Branch(
    val id: Int,
    val name: String,
    val description: String,
    val levelId: Int,
    val levelName: String,
    val levelOpen: Boolean,
    val illustrationImage: ApiFileUrl? = null,
    val illustrationImageUrl : String? = null,
    val levelClosedReason : ClosedReason = ClosedReason.NONE,
    val learned: Boolean,
    val open: Boolean,
    val color: String,
    val price: Float,
    val purchased: Boolean,
    val percent: Float,
    val rating: Int,
    val decks: List<DeckList>,

    @Transient
    val selected: Boolean = false
)
