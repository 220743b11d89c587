/*
 * Drives an exam deck from start to end: openExam goes from the exam info popup through the learn
 * screen to its Exercises tab, and the test then reads the tab's exam bar, answers both exercises
 * and checks the result popup and the view model's exam status. The private lookups chain from the
 * nav host's primary fragment to the learn screen, to its fragment tagged EXERCISES, and then to
 * that tab's child in R.id.fragment. Each call looks the fragments up again, so no step holds one
 * that has since been replaced. Every step waits with AppRunner.settle on a condition, because
 * loading, navigation and popups finish later than the click that starts them.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.studyless.R
import com.synoza.models.branchesTree.DeckExam
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import exam.ExamInfoPopup
import popups.ExamResultPopup
import start.AppRunner

/** An exam deck's exercises: the exam bar with position and time, each answer once, and the result at the end. */
@RunWith(RobolectricTestRunner::class)
class ExamExercisesTest {
    /**
     * Set only by openExam; being lateinit, any lookup made before openExam throws.
     */
    private lateinit var activity: MainActivity

    /**
     * While the info popup shows this is the MainScreen, and once the deck opens it is the
     * LearnScreen, so learn() gives null until then.
     */
    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun learn() = top() as? LearnScreen

    private fun tab() = learn()?.childFragmentManager?.findFragmentByTag("EXERCISES") as? TabExercisesFragment

    private fun exercise(): Fragment? = tab()?.childFragmentManager?.findFragmentById(R.id.fragment)

    /**
     * Gives null while the exercise, its view or its title is not shown, and the waits use that
     * null to mean the exercise has not loaded yet.
     */
    private fun title() = exercise()?.view?.findViewById<TextView>(R.id.textTitle)?.takeIf { it.isShown }?.text?.toString()

    /**
     * Reads from the tab's own view (position, timer, finished text), not from the exercise, and
     * throws if the tab or the view is missing.
     */
    private fun tabText(id: Int) = tab()!!.requireView().findViewById<TextView>(id)!!.text.toString()

    /**
     * Depth-first search in child order: a hidden view stops the search of its whole subtree, and
     * the first shown match wins.
     */
    private fun shownWithText(text: String, root: View): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> shownWithText(text, root.getChildAt(i))?.let { return it } }
        return null
    }

    /**
     * Searches only inside the current exercise, so a matching text elsewhere on the screen is
     * never tapped.
     */
    private fun tap(text: String) {
        shownWithText(text, exercise()!!.requireView())!!.performClick()
        AppRunner.settle(realMillis = 100)
    }

    /** Signs Olena in and opens the exam deck "Numbers test" of her branch "Numbers" through its info. */
    private fun openExam() {
        // The exam deck shows its info first; its confirming button opens it.
        activity = AppRunner.openOlenasDeck(branch = 1, deck = 2)
        // A lambda, so each check of the wait looks the popup up again instead of keeping a view
        // from before it appeared.
        val info = { (top() as MainScreen).childFragmentManager.fragments.filterIsInstance<ExamInfoPopup>().firstOrNull()?.view }
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { info()?.isShown == true }
        info()!!.findViewById<View>(R.id.buttonEnd)!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learn()?.view?.findViewById<View>(R.id.layoutContent)?.isShown == true }
        val tabs = learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text.toString() == "Exercises" }.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { title() != null }
    }

    @Test
    fun anExamRunsItsTimerTakesEachAnswerOnceAndEndsWithItsResult() {
        openExam()
        assertEquals("Count in order", title())
        assertEquals("1 / 2", tabText(R.id.textPosition))
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { tabText(R.id.textTimer).isNotEmpty() }
        // The timer starts from ten minutes, so within its first seconds it reads 10:00 or 9:5x.
        // For example, after 3 s it reads 9:57. The assertion message is the timer's own text.
        assertTrue(tabText(R.id.textTimer), Regex("(9:5\\d|10:00)").matches(tabText(R.id.textTimer)))

        // A right answer counts and the exam goes on to the exercise not answered yet.
        listOf("one", "two", "three").forEach { tap(it) }
        tap("Check")
        // It waits both for the second exercise's title and for the tab's interceptor to be gone,
        // which the tests take as the sign that the new exercise is ready for taps.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { title() == "Say a price" && tab()!!.requireView().findViewById<View>(R.id.viewInterceptor)!!.visibility == View.GONE }
        assertEquals("2 / 2", tabText(R.id.textPosition))

        // Done ends the exam: one of two passed is a pass, and the result shows.
        tap("Done")
        val popup = { learn()!!.childFragmentManager.fragments.filterIsInstance<ExamResultPopup>().firstOrNull()?.view }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { popup()?.isShown == true }
        assertEquals("Exam passed", popup()!!.findViewById<TextView>(R.id.textStatus)!!.text.toString())
        // The progress reads 2 / 2 even though only one of the two answers was right.
        assertEquals("2 / 2", popup()!!.findViewById<TextView>(R.id.textProgress)!!.text.toString())
        // The exam brought no rewards: no Rewards button.
        assertTrue(!popup()!!.findViewById<View>(R.id.buttonStart)!!.isShown)
        // The pass is checked in the tab's view model data as well as in the popup's text.
        assertEquals(DeckExam.Status.FINISHED_PASSED, tab()!!.viewModel.data.value!!.response.deck.exam!!.status)
        assertEquals("Exam passed", tabText(R.id.textExamFinished))
        // The exam bar is hidden once the exam has finished.
        assertEquals(View.GONE, tab()!!.requireView().findViewById<View>(R.id.layoutExam)!!.visibility)

        popup()!!.findViewById<View>(R.id.buttonEnd)!!.performClick()
        // Closing the popup removes it from the learn screen's fragments, so the lookup gives
        // null.
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { popup() == null }
        assertEquals(null, popup())
    }
}
