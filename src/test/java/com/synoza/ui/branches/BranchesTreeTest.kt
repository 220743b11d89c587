/*
 * Drives the app through AppRunner to the branches tree of the home tab, then checks what its two
 * lists show, how a tapped branch or deck reacts, and how a failed load recovers. Each test starts
 * with openBranch, which sets the activity field that every lookup helper reads. tree, decks and
 * texts walk the fragment managers and RecyclerView children again on every call, so they reflect
 * the screen after each settle. While a fragment or view is not there yet, they return null
 * instead of throwing, so settle conditions can poll them.
 */
package com.synoza.ui.branches

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

/** The branches tree, opened from a branch of the home tab. */
@RunWith(RobolectricTestRunner::class)
class BranchesTreeTest {
    private lateinit var activity: MainActivity

    /**
     * The home tab is a child of the MainScreen that is the nav host's primary fragment; when
     * another screen is primary the cast gives null, and so does every helper built on it.
     */
    private fun homeTab() = (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen)
        ?.childFragmentManager?.findFragmentByTag("HOME")

    private fun tree() = homeTab()?.childFragmentManager?.findFragmentByTag("BRANCHES_TREE") as? BranchesTreeFragment

    /**
     * Reads only the rows the RecyclerView has laid out, not the adapter's items, so a list longer
     * than the screen yields only its visible rows; the !! fails the test if a row has no
     * textName.
     */
    private fun texts(recycler: RecyclerView) = (0 until recycler.childCount).map {
        recycler.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString()
    }

    private fun decks() = tree()?.view?.findViewById<RecyclerView>(R.id.recyclerDecks)

    /** Opens the home tab and taps its branch at index. */
    private fun openBranch(index: Int) {
        activity = AppRunner.openOlenasBranch(index)
        // Settles until either some deck rows exist or the error view is shown, so openBranch
        // returns on the success path and on the failed-load path alike.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { (decks()?.childCount ?: 0) > 0 || tree()?.view?.findViewById<View>(R.id.dataExceptionLoadingView)?.isShown == true }
    }

    @Test
    fun aBranchShowsItsDecksAndADeckOpensTheLearnScreen() {
        // Index 1 of the home tab's branches opens the branch titled Starter, whose carousel lists
        // two branches and whose decks are the three below.
        openBranch(1)
        val view = tree()!!.requireView()
        assertEquals("Starter", view.findViewById<TextView>(R.id.textTitle)!!.text.toString())
        assertEquals(listOf("Greetings", "Numbers"), texts(view.findViewById(R.id.recyclerBranches)!!))
        assertEquals(listOf("One to ten", "Prices", "Numbers test"), texts(decks()!!))
        assertEquals("80%", decks()!!.getChildAt(0).findViewById<TextView>(R.id.textPercent)!!.text.toString())

        // Another branch of the carousel shows its decks.
        view.findViewById<RecyclerView>(R.id.recyclerBranches)!!.getChildAt(0).performClick()
        // The condition waits for the new titles themselves, because the previous branch's rows
        // already make the deck count non-zero.
        AppRunner.settle(realMillis = 2000) { texts(decks()!!) == listOf("Hello and goodbye", "Introductions") }
        assertEquals(listOf("Hello and goodbye", "Introductions"), texts(decks()!!))

        // A learned deck asks first; yes opens the learn screen.
        decks()!!.getChildAt(0).performClick()
        // Lets the confirmation dialog appear before the latest dialog is read and its positive
        // button pressed.
        AppRunner.settle(realMillis = 300)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(realMillis = 500)
        assertTrue(activity.navHostFragment.childFragmentManager.primaryNavigationFragment is com.synoza.ui.learn.LearnScreen)
    }

    @Test
    fun anExamDeckShowsWhatUnlocksItAndAClosedDeckSaysItIsNotOpen() {
        // Index 2 opens a branch whose third deck is an exam deck and whose second deck is not
        // open yet.
        openBranch(2)
        assertEquals(listOf("At the airport", "At the hotel", "Travel test"), texts(decks()!!))
        decks()!!.getChildAt(2).performClick()
        AppRunner.settle(realMillis = 500)
        val main = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as MainScreen
        // single() fails the test if the popup is missing or present more than once.
        val popup = main.childFragmentManager.fragments.filterIsInstance<app.popups.ExamActionPopup>().single()
        assertEquals("Your teacher opens this test after the lessons of the topic.", popup.binding.textMessage.text.toString())
        popup.binding.buttonClose.performClick()
        AppRunner.settle(realMillis = 800)
        assertTrue(main.childFragmentManager.fragments.none { it is app.popups.ExamActionPopup })

        decks()!!.getChildAt(1).performClick()
        AppRunner.settle(realMillis = 300)
        // The closed deck answers with a Snackbar, found through the Material library's
        // snackbar_text id.
        assertEquals("This lesson is not open yet", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString())
    }

    @Test
    fun aFailedLoadShowsRetryAndRetryLoads() {
        // Marks the branchesTree request to fail once, so the first load shows the error view and
        // the retry gets a normal answer.
        AppRunner.backend.failOnce += "branchesTree"
        openBranch(0)
        val error = tree()!!.requireView().findViewById<View>(R.id.dataExceptionLoadingView)!!
        assertTrue(error.isShown)
        assertEquals(0, decks()!!.childCount)

        error.findViewById<View>(R.id.buttonTryAgain)!!.performClick()
        // The retry has to reload on its own; the test only waits for deck rows to appear.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { (decks()?.childCount ?: 0) > 0 }
        assertEquals(listOf("Hello and goodbye", "Introductions"), texts(decks()!!))
    }
}
