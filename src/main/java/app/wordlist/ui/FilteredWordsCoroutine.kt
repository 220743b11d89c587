/*
 * A private suspending wrapper that forwards the filters to the adapter's filterWords.
 */
package app.wordlist.ui

import com.synoza.ui.main.tabs.dictionary.WordsFilters

private suspend fun WordsAdapter.filteredWords(filters: WordsFilters) = filterWords(filters)
