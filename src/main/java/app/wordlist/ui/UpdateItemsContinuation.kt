/*
 * Suspending wrapper that passes items, filters, scope and the optional callback unchanged to
 * asyncUpdateWords.
 */
package app.wordlist.ui

import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import kotlinx.coroutines.CoroutineScope

suspend fun WordsAdapter.updateItemsContinuation(
    items: List<WordListWord>,
    filters: WordsFilters,
    scope: CoroutineScope,
    function: (suspend () -> Unit)?
) {
    asyncUpdateWords(items, filters, scope, function)
}
