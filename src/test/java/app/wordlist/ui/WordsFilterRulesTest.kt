/*
 * Checks WordsAdapter's filtering on a fixed five-entry WordListWord list, without any screen
 * shown. filter builds a fresh adapter with a subject and sets its words and showSource. It then
 * builds WordsFilters from letter, branch and deck strings plus showItems and filterBySource, and
 * runs filterWords on Dispatchers.Default inside runBlocking. The tests pin the result's order,
 * the merging of entries that share a word id, and the learned state. The last two tests drive
 * asyncUpdateWords and updateItemsDeprecated, then read the adapter's items after several updates
 * in a row.
 */
package app.wordlist.ui

import com.synoza.models.CourseType
import com.synoza.models.EventSettings
import com.synoza.models.Subject
import com.synoza.models.SubjectWordsSettings
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.WordClickHandler
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The rules the word list filters by, on a list of its own. */
@RunWith(RobolectricTestRunner::class)
class WordsFilterRulesTest {
    /**
     * Word 1 appears twice under branch 101 with the same text: learned in deck 1001, not learned
     * in deck 1002. Word 2 is the only one the PHRASES filter keeps. Words 3 and 4 share branch
     * 201 and deck 2001.
     */
    private val words = listOf(
        WordListWord(1, 101, 1001, "hello", "привіт", false, true),
        WordListWord(1, 101, 1002, "hello", "привіт", false, false),
        WordListWord(2, 101, 1001, "good morning", "доброго ранку", true, true),
        WordListWord(3, 201, 2001, "éclair", "еклер", false, true),
        WordListWord(4, 201, 2001, "apple", "яблуко", false, true),
    )

    private fun adapter() = WordsAdapter(WordClickHandler(DictionaryTabFragment())).apply {
        subject = Subject(11, "English", CourseType.values().first(), SubjectWordsSettings("en", false),
            SubjectWordsSettings("uk", false), true, true, true, true, true, EventSettings(true))
    }

    /**
     * WordsFilters takes the letter, branch and deck items in that order, and an empty string is
     * what these tests pass for no choice.
     */
    private fun filters(branch: String = "", deck: String = "", letter: String = "") =
        WordsFilters(WordsFiltersItem(0, "", letter), WordsFiltersItem(1, "", branch), WordsFiltersItem(2, "", deck))

    private fun filter(branch: String = "", deck: String = "", letter: String = "", show: ShowItems = ShowItems.ALL, bySource: Boolean = false) =
        runBlocking {
            val adapter = adapter()
            adapter.words = words
            adapter.showSource = bySource
            val filters = filters(branch, deck, letter)
            filters.showItems = show
            filters.filterBySource = bySource
            // filterWords runs off the test thread on Dispatchers.Default, and runBlocking hands
            // its list back to the caller.
            withContext(Dispatchers.Default) { adapter.filterWords(filters) }
        }

    @Test
    fun aWordInSeveralDecksIsListedOnceAndLearnedOnlyIfLearnedInAll() {
        val list = filter()
        // With no filters, word 1's two entries become one. The order 2, 3, 1, 4 follows the
        // translations in Cyrillic alphabetical order, since showSource is false here.
        assertEquals(listOf(2, 3, 1, 4), list.map { it.id })
        // The merged entry counts as unlearned because one of its two decks has it unlearned.
        assertEquals(false, list.first { it.id == 1 }.isLearned)
    }

    @Test
    fun aChosenDeckKeepsItsOwnEntry() {
        val list = filter(branch = "101", deck = "1001")
        assertEquals(listOf(2, 1), list.map { it.id })
        // With deck 1001 chosen, only that deck's entry of word 1 is kept, and that entry is
        // learned.
        assertEquals(true, list.first { it.id == 1 }.isLearned)
    }

    @Test
    fun phrasesAndWordsAreShownApart() {
        assertEquals(listOf(2), filter(show = ShowItems.PHRASES).map { it.id })
        assertEquals(listOf(3, 1, 4), filter(show = ShowItems.WORDS).map { it.id })
    }

    @Test
    fun aLetterMatchesWordsStartingWithItWithoutTheirMarksAndOverridesTheBranch() {
        // With bySource, the letter e is matched against source words with their accents removed,
        // so éclair matches. Branch 101 is set, yet word 3 from branch 201 is the result, because
        // the letter wins over the branch.
        assertEquals(listOf(3), filter(letter = "e", branch = "101", bySource = true).map { it.id })
    }

    @Test
    fun aNewWordListForAListWithoutLaidOutRowsIsShown() {
        val adapter = adapter()
        val context = RuntimeEnvironment.getApplication()
        // The list holds words but has laid out no row (hidden, say).
        RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        runBlocking {
            adapter.asyncUpdateWords(words, filters(), this)
            // The second update drops word 4 (apple), and the items must follow it even though no
            // row was ever laid out.
            adapter.asyncUpdateWords(words.dropLast(1), filters(), this)
        }
        // The expected order is the Cyrillic order of the remaining three translations.
        assertEquals(listOf(2, 3, 1), adapter.items.map { (it as WordListWord).id })
    }

    @Test
    fun anEmptyListWhileADiffIsPendingStaysEmpty() {
        val adapter = adapter()
        runBlocking {
            adapter.updateItemsDeprecated(words.take(1), this, null)
            // This one's diff is still to be worked out when the list is emptied.
            adapter.updateItemsDeprecated(words, this, null)
            adapter.updateItemsDeprecated(emptyList(), this, null)
        }
        // The last update, to an empty list, decides the result even though an earlier diff was
        // still unfinished when it came.
        assertEquals(emptyList<Any>(), adapter.items)
    }
}
