/*
 * Robolectric tests of the main screen's dictionary tab. openDictionary writes a session into
 * shared preferences, launches the activity, uses a FragmentFactory to swap the learn screen for
 * an empty Fragment, and opens the tab. The helpers tell the rows the list has laid out apart from
 * every item its adapter holds, and pick opens a filter and taps one of its values by text. The
 * tests check ordering, the branch, deck and letter filters, search, and where a tapped word
 * navigates, read from the nav controller's back stack entry.
 */
package com.synoza.ui.main.tabs.dictionary

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.RecyclerView
import branchpicker.BranchPickerDialog
import com.studyless.R
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The dictionary tab of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DictionaryTabTest {
    private lateinit var activity: MainActivity

    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /**
     * Null until the main screen has added the DICTIONARY fragment.
     */
    private fun tab() = mainScreen()?.childFragmentManager?.findFragmentByTag("DICTIONARY") as? DictionaryTabFragment

    /** The rows the list shows on screen, top to bottom. */
    private fun rows() = tab()!!.binding.recyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Throws if a laid-out row has no textView.
     */
    private fun shown() = rows().map { it.findViewById<TextView>(R.id.textView)!!.text.toString() }

    /** Every word the list holds, scrolled to or not. */
    private fun words() = tab()!!.wordsAdapter.items.map { (it as WordListWord).translation }

    /** Olena signs in, the main screen opens, and she taps the dictionary tab. */
    private fun openDictionary() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        // The learn screen that a word opens is another issue's; an empty page stands in for it.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // Matched by its full class name. Every other fragment is built as usual, so
            // navigation still records the learnScreen destination and its arguments.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == "com.synoza.ui.learn.LearnScreen") Fragment() else super.instantiate(classLoader, className)
        }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        mainScreen()!!.binding.tabItemDictionary.performClick()
        // Waits for the tab's view and at least one laid-out row.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { tab()?.view != null && rows().isNotEmpty() }
        AppRunner.settle(realMillis = 300)
    }

    /** Taps the filter's view, then the value of that name in the list it opens. */
    private fun pick(filterView: View, value: String) {
        filterView.performClick()
        AppRunner.settle(realMillis = 300)
        // Whichever filter opened it, the values show in the tab's own recyclerFilter list.
        val list = tab()!!.binding.recyclerFilter
        // Only laid-out rows are searched, and first throws if the value is not among them.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textView)!!.text.toString() == value }
        row.performClick()
        AppRunner.settle(realMillis = 500)
    }

    private fun search(text: String) {
        tab()!!.binding.editSearch.setText(text)
        // Gives the list time to update after the search text changes.
        AppRunner.settle(realMillis = 1200)
    }

    @Test
    fun theTabListsTheUsersWordsFromEveryBranchAndDeck() {
        openDictionary()
        // Each word once, in the order of its translation; the list shows them from the top.
        assertEquals(listOf("де ліфт", "десять", "доброго ранку", "до побачення", "ім'я", "квиток", "кімната",
            "один", "паспорт", "привіт", "приємно познайомитися", "ціна"), words())
        // The laid-out rows are the list's first items, in the same order.
        assertEquals(words().take(rows().size), shown())
        assertEquals(View.GONE, tab()!!.binding.noContentView.visibility)
    }

    @Test
    fun aBranchShowsItsWordsItsDeckNarrowsThemAndALetterResetsBoth() {
        openDictionary()
        val binding = tab()!!.binding
        pick(binding.filterBranch.root, "Travel")
        assertEquals(listOf("де ліфт", "до побачення", "квиток", "кімната", "паспорт"), words())
        assertEquals("Travel", binding.filterBranch.text.text.toString())
        pick(binding.filterDeck.root, "At the hotel")
        // The deck narrows within the chosen branch: two of its five words remain.
        assertEquals(listOf("де ліфт", "кімната"), words())
        // A letter of the first filter sets the branch and deck back to all.
        pick(binding.filterAz.root, "П")
        // The letter keeps the words, from every branch, whose translation starts with it.
        assertEquals(listOf("паспорт", "привіт", "приємно познайомитися"), words())
        assertEquals("All branches", binding.filterBranch.text.text.toString())
        assertEquals("All decks", binding.filterDeck.text.text.toString())
        // Its first value shows every word again.
        pick(binding.filterAz.root, "All")
        // All brings back the full twelve words.
        assertEquals(12, words().size)
    }

    @Test
    fun searchNarrowsAsTheTextChangesAndNoMatchShowsTheEmptyState() {
        openDictionary()
        search("при")
        assertEquals(listOf("привіт", "приємно познайомитися"), words())
        assertEquals(listOf("привіт", "приємно познайомитися"), shown())
        // Case and marks don't count.
        search("ПРИЄМНО")
        // Upper-case text still matches the lower-case word.
        assertEquals(listOf("приємно познайомитися"), words())
        search("xyz")
        assertEquals(emptyList<String>(), words())
        assertEquals(View.VISIBLE, tab()!!.binding.noContentView.visibility)
        search("")
        // Empty text shows all twelve again and hides the empty state.
        assertEquals(12, words().size)
        assertEquals(View.GONE, tab()!!.binding.noContentView.visibility)
    }

    @Test
    fun aWordOfOneBranchOpensInTheLearnScreenAtItsDeck() {
        openDictionary()
        // This word belongs to one branch only, so the tap navigates straight away.
        rows().first { it.findViewById<TextView>(R.id.textView)!!.text.toString() == "ім'я" }.performClick()
        AppRunner.settle(realMillis = 500)
        val entry = activity.navHostFragment.navController.currentBackStackEntry!!
        assertEquals(R.id.learnScreen, entry.destination.id)
        // The deck id, the fragment name and, nested in fragmentArgs, the word's id all reach the
        // learn screen as arguments.
        assertEquals(1002, entry.arguments!!.getInt("deckId"))
        assertEquals("WORDS", entry.arguments!!.getString("fragmentName"))
        assertEquals(4, entry.arguments!!.getBundle("fragmentArgs")!!.getInt(DictionaryTabFragment.ARG_START_WORD_ID))
    }

    @Test
    fun aWordOfSeveralBranchesAsksForTheBranchFirst() {
        openDictionary()
        rows().first { it.findViewById<TextView>(R.id.textView)!!.text.toString() == "до побачення" }.performClick()
        AppRunner.settle(realMillis = 500)
        // The picker is a dialog fragment of the main screen, and single fails if there is none or
        // more than one.
        val dialog = mainScreen()!!.childFragmentManager.fragments.filterIsInstance<BranchPickerDialog>().single()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        fun texts(id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }
        assertEquals(listOf("Greetings", "Travel"), texts(R.id.textView))
        // Tapping the second branch makes the same list show that branch's words, read from
        // textName.
        list.getChildAt(1).performClick()
        AppRunner.settle(realMillis = 300)
        assertEquals(listOf("квиток", "паспорт", "до побачення", "кімната", "де ліфт"), texts(R.id.textName))
        // The third row is the tapped word, and the learn screen then opens at its deck in this
        // branch.
        list.getChildAt(2).performClick()
        AppRunner.settle(realMillis = 500)
        val entry = activity.navHostFragment.navController.currentBackStackEntry!!
        assertEquals(R.id.learnScreen, entry.destination.id)
        assertEquals(2001, entry.arguments!!.getInt("deckId"))
    }
}
