/*
 * Tests the learn screen that opens on a deck: its tab bar, the branch's deck list, the cards on
 * the words tab, the video list and the retry shown when a deck fails to load. top() is the
 * navigation host's primary fragment and learn() casts it to LearnScreen. learnShows() is the
 * ready check: the deck's name is shown and its content is visible. The words tab is found by its
 * fragment tag, and nextShown() waits for its card to change before each assert.
 */
package com.synoza.ui.learn

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import learn.tabs.words.TabWordsFragment
import start.AppRunner

/** The learn screen, opened on a deck of the branches tree. */
@RunWith(RobolectricTestRunner::class)
class LearnScreenTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun homeTab() = (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")

    private fun learn() = top() as? LearnScreen

    /**
     * True only when this deck's name is shown and the content layout is visible; either one alone
     * is not enough.
     */
    private fun learnShows(deck: String) = learn()?.view?.findViewById<TextView>(R.id.textCurrentDeck)?.text?.toString() == deck &&
        learn()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE

    /** Signs Olena in, opens her first branch's tree from the home tab and taps the deck at index. */
    private fun openDeck(index: Int, name: String) {
        // Keeps the activity that openOlenasDeck returns, because top() reads through it.
        activity = AppRunner.openOlenasDeck(branch = 0, deck = index)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learnShows(name) }
    }

    /**
     * Reads each tab's label in order; every child of layoutTabs must be a TextView, or the cast
     * throws.
     */
    private fun tabTexts() = learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.let { tabs ->
        (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aDeckShowsItsTabsAndBranchDecksAndSwitchesBoth() {
        openDeck(0, "Hello and goodbye")
        val screen = learn()!!
        assertEquals(listOf("Videos", "Theory", "Terms", "Exercises"), tabTexts())
        // The first tab, Videos, is the MEDIA tab; it is selected on opening, and its page is
        // added under the tag MEDIA.
        assertEquals(LearnScreen.Tab.MEDIA, screen.currentTab)
        assertNotNull(screen.childFragmentManager.findFragmentByTag("MEDIA"))

        // Another tab shows its page and hides the one before.
        screen.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(2).performClick()
        AppRunner.settle(realMillis = 300)
        // Tab index 2 is Terms, the WORDS tab; its page is shown, while the MEDIA page stays added
        // but hidden.
        assertEquals(LearnScreen.Tab.WORDS, screen.currentTab)
        assertFalse(screen.childFragmentManager.findFragmentByTag("WORDS")!!.isHidden)
        assertTrue(screen.childFragmentManager.findFragmentByTag("MEDIA")!!.isHidden)

        // The branch's decks list under the deck's name; another deck opens on the same tab.
        screen.binding.layoutDecks.performClick()
        // Tapping the deck's name shows the branch's decks, whose names are read from the laid-out
        // rows.
        AppRunner.settle(realMillis = 300)
        assertTrue(screen.binding.layoutRecyclerDecks.isShown)
        val names = (0 until screen.binding.recyclerDecks.childCount).map {
            screen.binding.recyclerDecks.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString()
        }
        assertEquals(listOf("Hello and goodbye", "Introductions"), names)
        screen.binding.recyclerDecks.getChildAt(1).performClick()
        // learn() !== screen keeps the wait going until a new LearnScreen has replaced this one,
        // so the old screen cannot satisfy it; the new screen keeps the WORDS tab.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learn() !== screen && learnShows("Introductions") }
        assertTrue(learnShows("Introductions"))
        assertEquals(LearnScreen.Tab.WORDS, learn()!!.currentTab)
    }

    private fun wordsPage() = learn()?.childFragmentManager?.findFragmentByTag("WORDS") as? TabWordsFragment

    private fun shownWord() = wordsPage()?.view?.findViewById<TextView>(R.id.textSource)?.text?.toString()

    /** Waits until the words page shows a word other than before and returns it. */
    private fun nextShown(before: String?): String {
        // Waits for a non-empty word that differs from the one before, then 400 ms more so the
        // card has finished appearing; the later alpha == 1f checks rely on that.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { shownWord().let { it != null && it != before && it.isNotEmpty() } }
        AppRunner.settle(realMillis = 400)
        return shownWord()!!
    }

    @Test
    fun theWordsTabShowsACardThatIsAnsweredAndTurned() {
        openDeck(0, "Hello and goodbye")
        learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(2).performClick()
        // The random card of the deck is one of its words the user does not know yet.
        assertEquals("good morning", nextShown(null))
        val page = wordsPage()!!.requireView()
        assertTrue(page.isShown && page.alpha == 1f)
        // Progress reads learned words over the total: 2 of 3 is 66.7 %, shown rounded as 67 %,
        // and one more known word makes it 3 /3 (100%).
        assertEquals("2 /3 (67%)", page.findViewById<TextView>(R.id.textProgress)!!.text.toString())

        // Knowing it is sent to the backend, and the card turns to the deck's next word.
        page.findViewById<View>(R.id.buttonAnswerEnd)!!.performClick()
        assertEquals("hello", nextShown("good morning"))
        // A general course's later cards, as its first, show no translation.
        assertFalse(page.findViewById<View>(R.id.textTranslation)!!.isShown)
        assertEquals("3 /3 (100%)", page.findViewById<TextView>(R.id.textProgress)!!.text.toString())
        // The backend now stores word 3 as learned.
        assertTrue(AppRunner.backend.deckWord(3)!!.getValue("learned").toString() == "true")

        // Next and previous turn the card without an answer.
        page.findViewById<View>(R.id.imageNextExercise)!!.performClick()
        assertEquals("goodbye", nextShown("hello"))
        page.findViewById<View>(R.id.imagePreviousExercise)!!.performClick()
        assertEquals("hello", nextShown("goodbye"))

        // Back on Videos the card is gone, and a video tapped opens its player.
        learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 500)
        // The words page is hidden, not removed, so the page view fetched earlier is still the one
        // being checked.
        assertFalse(page.isShown)
        val media = learn()!!.childFragmentManager.findFragmentByTag("MEDIA")!!.requireView()
        assertTrue(media.isShown && media.alpha == 1f)
        // Tapping the first video row shows the player view inside the media page.
        media.findViewById<RecyclerView>(R.id.recyclerVideos)!!.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 1000)
        assertTrue(media.findViewById<View>(R.id.exoPlayerView)!!.isShown)
    }

    @Test
    fun aDictionaryWordOpensTheWordsTabOnThatWord() {
        // Written with commit(), so the sign-in values are stored before the app launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { (top() as? MainScreen)?.view?.findViewById<View>(R.id.layoutContent)?.isShown == true }
        (top() as MainScreen).binding.tabItemDictionary.performClick()
        // The dictionary list and its row are looked up through lambdas, so each wait check reads
        // the current views.
        val list = { (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("DICTIONARY")?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // Finds the laid-out row whose text matches, and stays null until the dictionary has
        // loaded that row.
        val row = { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }?.firstOrNull { it.findViewById<TextView>(R.id.textView)?.text?.toString() == "ім'я" } }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { row() != null }
        row()!!.performClick()

        // The word opens the deck that holds it, directly on the WORDS tab with that word's card.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learnShows("Introductions") }
        assertEquals(LearnScreen.Tab.WORDS, learn()!!.currentTab)
        assertEquals("name", nextShown(null))
        assertTrue(wordsPage()!!.requireView().let { it.isShown && it.alpha == 1f })
    }

    @Test
    fun aDeckThatFailsToLoadShowsRetryAndRetryLoadsIt() {
        // The deck request is set to fail once, so opening the deck first shows the error view.
        AppRunner.backend.failOnce += "decks/1001"
        openDeck(0, "no deck")
        val error = learn()!!.requireView().findViewById<View>(R.id.dataExceptionLoadingView)!!
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { error.isShown }
        assertTrue(error.isShown)

        // Try again reloads the deck, which now opens on its default MEDIA tab.
        error.findViewById<View>(R.id.buttonTryAgain)!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learnShows("Hello and goodbye") }
        assertTrue(learnShows("Hello and goodbye"))
        assertEquals(LearnScreen.Tab.MEDIA, learn()!!.currentTab)
    }
}
