/*
 * Tests the rewards that the learn screen shows when words are answered on the words tab.
 * openWords reaches a deck through the home branch's tree, opens it and switches to WORDS, and
 * answer() taps the known or the unknown button. Short-lived reward views are caught with a
 * hierarchy listener on the learn screen's root, and dialogs are caught through ShadowDialog by
 * class name. Each outcome is then checked against the backend's points, words and branch records
 * for user 2.
 */
package com.synoza.ui.learn

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.MediumRewardView
import app.ui.widgets.SmallRewardView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.branches.BranchesTreeFragment
import com.synoza.ui.main.MainScreen
import learn.tabs.words.TabWordsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** Rewards the backend grants for learned words, shown on the learn screen. */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun homeTab() = (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")

    private fun learn() = top() as? LearnScreen

    private fun wordsPage() = learn()?.childFragmentManager?.findFragmentByTag("WORDS") as? TabWordsFragment

    private fun shownWord() = wordsPage()?.view?.findViewById<TextView>(R.id.textSource)?.text?.toString()

    /** Signs Olena in, opens the branches tree of her home branch at branchIndex and the words tab of its deck named deck. */
    private fun openWords(branchIndex: Int, deck: String) {
        activity = AppRunner.openOlenasBranch(branchIndex)
        // The deck list lives in the home tab's BRANCHES_TREE fragment and is read through a
        // lambda, so each wait check sees the current rows.
        val decks = { (homeTab()?.childFragmentManager?.findFragmentByTag("BRANCHES_TREE") as? BranchesTreeFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerDecks) }
        // The laid-out row whose name matches deck; null until that row is shown.
        val row = { decks()?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }?.firstOrNull { it.findViewById<TextView>(R.id.textName)?.text?.toString() == deck } }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { row() != null }
        row()!!.performClick()
        AppRunner.answerYes()
        // currentTab becomes non-null once the learn screen is up; the tab is then picked by its
        // index in screen.tabs, so the tap follows the screen's own tab order.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learn()?.currentTab != null }
        val screen = learn()!!
        screen.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(screen.tabs.indexOf(LearnScreen.Tab.WORDS)).performClick()
        // Waits for the first card to show, then 400 ms more before the test answers it.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { !shownWord().isNullOrEmpty() }
        AppRunner.settle(realMillis = 400)
    }

    /**
     * known taps buttonAnswerEnd; otherwise buttonAnswerStart is tapped.
     */
    private fun answer(known: Boolean) =
        wordsPage()!!.requireView().findViewById<View>(if (known) R.id.buttonAnswerEnd else R.id.buttonAnswerStart)!!.performClick()

    /** Waits for a dialog of the given class to show and returns it. */
    private fun dialog(name: String): Dialog {
        // Matches both the simple class name and isShowing, so an older or closed dialog cannot
        // end the wait; the assert fails with the name if a different dialog came last.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { ShadowDialog.getLatestDialog()?.let { it.javaClass.simpleName == name && it.isShowing } == true }
        return ShadowDialog.getLatestDialog()!!.also { assertEquals(name, it.javaClass.simpleName) }
    }

    @Test
    fun aLearnedWordShowsItsPointsAndTheDecksLastWordTheDeck() {
        openWords(1, "One to ten")
        assertEquals("ten", shownWord())
        // The small and medium rewards come and go over the screen: kept as they come.
        val shown = mutableListOf<View>()
        (learn()!!.requireView() as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { shown += child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        answer(known = true)

        // Two additions are awaited; single() then requires exactly one view of each reward type
        // among them.
        AppRunner.settle(realMillis = 5000, stepMillis = 20) { shown.size >= 2 }
        val small = shown.filterIsInstance<SmallRewardView>().single()
        assertEquals("+10", small.findViewById<TextView>(R.id.textPoints)!!.text.toString())
        val medium = shown.filterIsInstance<MediumRewardView>().single()
        assertEquals("Deck learned", medium.findViewById<TextView>(R.id.textTitle)!!.text.toString())
        assertEquals("One to ten", medium.findViewById<TextView>(R.id.textSubtitle)!!.text.toString())
        // Points rise by the +10 shown: 45 before the answer, as the other tests keep, and 55
        // after it.
        assertEquals(55, AppRunner.backend.counts(2).getValue("points").toString().toInt())

        // Both go again after a moment; the deck's branch is not learned yet, so no dialog follows.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { small.parent == null && medium.parent == null }
        assertNull(medium.parent)
        // No dialog of any kind has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun anUnknownWordOrOneLearnedBeforeEarnsNothing() {
        openWords(1, "One to ten")
        val shown = mutableListOf<View>()
        (learn()!!.requireView() as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { shown += child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        // An unknown answer moves on to the next card, "one", without a reward.
        answer(known = false)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { shownWord() == "one" }
        AppRunner.settle(realMillis = 400)
        // "one" was learned before.
        answer(known = true)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { shownWord() == "ten" }
        AppRunner.settle(realMillis = 1000)
        // No reward view was ever added, and points stay at 45, since nothing was added to them.
        assertTrue(shown.none { it is SmallRewardView || it is MediumRewardView })
        assertEquals(45, AppRunner.backend.counts(2).getValue("points").toString().toInt())
    }

    @Test
    fun anAnswerTheServerFailsKeepsTheWordAndEarnsNothing() {
        openWords(1, "One to ten")
        // Set after the deck is open, so only the answer's request is affected.
        AppRunner.backend.failOnce += "words/7/1003"
        answer(known = true)
        val message = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        // The failed answer shows the server error in a snackbar, found by Material's snackbar
        // text id.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { message() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_server), message())
        assertEquals("ten", shownWord())
        assertEquals(45, AppRunner.backend.counts(2).getValue("points").toString().toInt())
        // The word stays on the card and remains unlearned on the backend.
        assertEquals("false", AppRunner.backend.deckWord(7)!!.getValue("learned").toString())
    }

    @Test
    fun theBranchsLastWordShowsTheBranchAndLevelRewardsAndAsksForARating() {
        // Olena learned "ten" of the branch's other deck before.
        AppRunner.learnWord("token-olena", 7, 1003)
        openWords(1, "Prices")
        assertEquals("price", shownWord())
        answer(known = true)

        // The branch is learned: the large reward, then the next level's reward.
        val large = dialog("LargeRewardDialog")
        assertEquals("Branch learned", large.findViewById<TextView>(R.id.textTitle)!!.text.toString())
        large.findViewById<View>(R.id.buttonNext)!!.performClick()
        val level = dialog("LevelsRewardDialog")
        assertEquals("Explorer", level.findViewById<TextView>(R.id.textLevelName)!!.text.toString())
        // Her own count of learned words: the six before, "ten" and "price".
        assertEquals("8", level.findViewById<TextView>(R.id.textCountWords)!!.text.toString())

        // Sharing sends a screenshot of the screen to the apps that share images.
        level.findViewById<View>(R.id.buttonShare)!!.performClick()
        // Sharing starts its activity asynchronously, so the test waits for one to be started
        // before taking it.
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        @Suppress("DEPRECATION") val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.studyless.fileprovider", image.authority)
        // The screenshot is written under the cache dir, and the file must be non-empty.
        assertTrue(java.io.File(activity.cacheDir, "screenshots/large_reward.png").length() > 0)

        // Then the branch's rating: good reaches the backend.
        level.findViewById<View>(R.id.buttonOk)!!.performClick()
        val rating = dialog("BranchRatingDialog")
        // Next stays disabled until a rating is chosen.
        assertEquals(false, rating.findViewById<View>(R.id.buttonNext)!!.isEnabled)
        rating.findViewById<View>(R.id.buttonRatingGood)!!.performClick()
        rating.findViewById<View>(R.id.buttonNext)!!.performClick()
        // Good is stored as rating 3 on branch 102, the branch is now learned, and the dialog
        // closes.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { AppRunner.backend.branch(102).getValue("rating").toString() == "3" }
        assertEquals("3", AppRunner.backend.branch(102).getValue("rating").toString())
        assertEquals("true", AppRunner.backend.branch(102).getValue("learned").toString())
        assertTrue(!rating.isShowing)
        // Last, the large reward's next action: the deck's next tab (after its words, round to its theory).
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { learn()!!.currentTab == LearnScreen.Tab.THEORY }
        assertEquals(LearnScreen.Tab.THEORY, learn()!!.currentTab)
    }
}
