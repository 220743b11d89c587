/*
 * When invoked, resets the filters that were not selected to their defaults, refreshes the filter
 * views, reloads the word list with the resulting filters and clears the selection.
 */
package app.wordlist.ui

import androidx.lifecycle.lifecycleScope
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment

class ApplyFilterAction(
    private val fragment : DictionaryTabFragment
) : Function0<Unit>{
    override fun invoke() {

        val selectedFilter = fragment.selectedFilter
        val filters = fragment.filters
        val branch = filters.branch
        val az = filters.az
        // Only the selected filter is kept; the other ones fall back to their defaults
        if(selectedFilter === az){
            branch.copyFrom(fragment.defaultFilters.branch)
            fragment.filters.deck.copyFrom(fragment.defaultFilters.deck)
        } else if (selectedFilter === branch){
            az.copyFrom(fragment.defaultFilters.az)
            fragment.filters.deck.copyFrom(fragment.defaultFilters.deck)
        }
        fragment.updateFilterViews()
        fragment.wordsAdapter.updateWords(null, fragment.filters, fragment.viewLifecycleOwner.lifecycleScope, null)
        // The selection is cleared only after the reload has been requested with the kept filters.
        fragment.selectedFilter = null
    }

}
