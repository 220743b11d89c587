/*
 * A branch and its decks from JSON; a deck without words decodes with an empty list.
 */
package com.synoza.models.wordList

import kotlinx.serialization.Serializable

@Serializable
data class WordListBranch(
    val id: Int,
    val name: String,
    val decks: List<Deck>
) {
    @Serializable
    data class Deck(
        val id: Int,
        val name: String,
        val words: List<WordListWord> = emptyList()
    )
}
