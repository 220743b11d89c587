/*
 * Stores the search text in the dictionary filters and asks the words adapter to reload with them
 * after a pause.
 */
package app.wordlist.ui

import androidx.lifecycle.lifecycleScope
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment
import kotlinx.coroutines.delay

suspend fun DictionaryTabFragment.applySearchText(searchText: String) {
    // Waits 500 ms before applying searchText; cancelling this coroutine drops the update.
    delay(500)
    filters.search = searchText
    wordsAdapter.updateWords(null, filters, viewLifecycleOwner.lifecycleScope, null)
}
