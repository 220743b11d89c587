package com.synoza.models.branchesTree

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

/**
 * The theory part of a deck: its PDF, which the theory tab shows (none when the deck has no theory).
 */
@Serializable
data class DeckTheory(val pdf: ApiFileUrl? = null)
