package com.synoza.models.wordList

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A word as one deck holds it; the same word (id) may stand in several decks and branches. */
@Serializable
data class WordListWord(
    val id: Int,
    val branchId: Int,
    val deckId: Int,
    val source: String,
    val translation: String,
    val isPhrase: Boolean,
    var isLearned: Boolean
) {
    /** The word's entries in every deck that holds it (filled by the list). */
    @Transient
    val duplicates: MutableList<WordListWord> = mutableListOf()

    /** The branches that hold this word. */
    val branchIds: List<Int> get() = duplicates.map { it.branchId }.distinct()
}
