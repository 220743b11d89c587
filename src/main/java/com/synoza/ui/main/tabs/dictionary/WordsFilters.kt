/*
 * Serializable filter state for the word list, made of three fixed filter items plus mutable
 * search text, display mode and source flag.
 */
package com.synoza.ui.main.tabs.dictionary

import app.wordlist.ui.ShowItems
import kotlinx.serialization.Serializable

@Serializable data class WordsFilters(
    val az: WordsFiltersItem,
    val branch: WordsFiltersItem,
    val deck: WordsFiltersItem,
    var search: String,
    var showItems: ShowItems,
    var filterBySource: Boolean
) {
    /**
     * By default there is no search text, all items are shown and there is no filtering by source.
     */
    constructor(az: WordsFiltersItem, branch: WordsFiltersItem, deck: WordsFiltersItem) :
        this(az, branch, deck, "", ShowItems.ALL, false)
}
