package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * One part of a deck (videos, words or exercises) and the user's progress in it.
 */
@Serializable
data class DeckResource(
    val count: Int,
    val ids: List<Int>,
    val total: Int,
    val trained: Int,
    val isFinished: Boolean
)
