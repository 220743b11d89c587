/*
 * Handles a tap on a word: it ignores the tap until the fragment has data, then opens the word or
 * shows a branch picker.
 */
package com.synoza.ui.main.tabs.dictionary

import app.ui.util.findHostFragment
import app.wordlist.ui.StartLearnWordAdapter
import branchpicker.BranchPickerDialog
import com.synoza.models.wordList.WordListWord

class WordClickHandler(
    private val fragment: DictionaryTabFragment
): (WordListWord) -> Unit {
    override fun invoke(word: WordListWord) {
        fragment.data?.let { data ->
            word.branchIds.let { ids ->
                // A word in a single branch opens directly, otherwise the branch is picked first
                if(ids.size == 1) fragment.openWordDetail(word) else {
                    // An empty id list also lands here, because only exactly one id opens
                    // directly; the picker gets all loaded words.
                    fragment.findHostFragment().showDialog(
                        BranchPickerDialog(data.words, ids, StartLearnWordAdapter(fragment))
                    )
                }
            }
        }
    }
}
