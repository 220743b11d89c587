/*
 * Copies the name and value of a tapped filter into the fragment's selected filter, then clears
 * the selection.
 */
package com.synoza.ui.main.tabs.dictionary

import app.wordlist.ui.ApplyFilterAction
import app.wordlist.ui.FilterItem

class FilterItemClickHandler(
    private val fragment: DictionaryTabFragment
): (FilterItem) -> Unit {
    override fun invoke(filter: FilterItem) {
        // With no selected filter, nothing is copied but the selection is still cleared.
        fragment.selectedFilter?.name = filter.name
        fragment.selectedFilter?.value = filter.value
        fragment.clearFilterSelection(ApplyFilterAction(fragment))
    }
}
