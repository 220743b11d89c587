/*
 * Builds the word list tutorial. After a pause it gathers the rows the list's layout manager has
 * attached, then creates a GarbeTorDialog that highlights them with the first word list tip under
 * the WORD_LIST_SCREEN flag.
 */
package app.wordlist.ui

import android.graphics.RectF
import android.view.View
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment
import com.studyless.R
import kotlinx.coroutines.delay
import garbetor.HighlightInfo
import garbetor.SharedPrefsProvider
import garbetor.GarbeTorDialog

suspend fun DictionaryTabFragment.showTargets() {
    // Gives the list time to lay out rows before they are collected.
    delay(500L)
    // Without a layout manager there is nothing to highlight.
    val layoutManager = binding.recyclerView.layoutManager ?: return
    val wordListViews = mutableListOf<View>()

    // Highlight at most the first six visible word rows
    for(i in 0 until layoutManager.childCount.coerceAtMost(6)){
        // getChildAt can return null and such slots are skipped, so fewer than six rows may be
        // collected.
        layoutManager.getChildAt(i)?.let {
            wordListViews.add(it)
        }
    }
    // No dialog is created when no rows are attached.
    if(wordListViews.isEmpty()) return
    GarbeTorDialog(
        requireContext(), viewLifecycleOwner.lifecycle, listOf(
        HighlightInfo(
            wordListViews,
            R.string.tutorial_word_list_1,
            RectF()
        )
    ), SharedPrefsProvider.GarbeTorFlag.WORD_LIST_SCREEN
    )
}
