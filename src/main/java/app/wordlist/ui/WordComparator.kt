/*
 * Compares translations only, so words with equal translations rank as equal, and the collator's
 * strength decides what counts as equal.
 */
package app.wordlist.ui

import com.synoza.models.wordList.WordListWord
import java.text.Collator

/** Orders words by their translation, as the collator of the translation's language does. */
class WordComparator(private val collator: Collator) : Comparator<WordListWord> {
    override fun compare(a: WordListWord, b: WordListWord): Int = collator.compare(a.translation, b.translation)
}
