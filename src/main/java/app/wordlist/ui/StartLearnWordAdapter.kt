/*
 * Wraps the fragment as a plain function, so any word passed in goes straight to its
 * startLearnWord.
 */
package app.wordlist.ui

import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment

class StartLearnWordAdapter(
    private val fragment: DictionaryTabFragment
) : Function1<WordListWord, Unit>{
    override fun invoke(word: WordListWord) {
        fragment.startLearnWord(word)
    }
}
