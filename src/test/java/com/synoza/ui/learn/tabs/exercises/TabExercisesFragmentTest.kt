/*
 * Opens the first deck's exercises tab and drives a type 3 exercise: it taps words into the
 * answer, sends them and checks the reward view, the backend's points and the recorded answer. It
 * also checks how the question text expands and collapses, and what happens when the send fails.
 * Lookups go from the nav host's primary fragment to the learn screen, its fragment tagged
 * EXERCISES and that tab's child in R.id.fragment, and each call looks them up again. Steps wait
 * on AppRunner.settle because loading and sending finish after the click that starts them.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.widgets.SmallRewardView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner

/** A deck's exercises tab as Olena drives it: the exercise of its type shows and her answer reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class TabExercisesFragmentTest {
    /**
     * Set by openExercises before any lookup.
     */
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun learn() = top() as? LearnScreen

    /** The exercise fragment the exercises tab shows. */
    private fun exercise(): Fragment? = (learn()?.childFragmentManager?.findFragmentByTag("EXERCISES") as? TabExercisesFragment)
        ?.childFragmentManager?.findFragmentById(R.id.fragment)

    /**
     * Gives null until the view with this id is shown in the exercise.
     */
    private fun shown(id: Int) = exercise()?.view?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    /** Signs Olena in, opens deck "Hello and goodbye" from her first branch's tree and its exercises tab. */
    private fun openExercises() {
        activity = AppRunner.openOlenasDeck(branch = 0, deck = 0)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learn()?.view?.findViewById<View>(R.id.layoutContent)?.isShown == true }
        // The Exercises tab is taken by its position, 3, in layoutTabs.
        learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(3).performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { shown(R.id.textTitle) != null }
    }

    /** Taps the word in the exercise's row of words to pick. */
    private fun tapWord(word: String) {
        val row = exercise()!!.requireView().findViewById<ViewGroup>(R.id.layoutInput)!!
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text.toString() == word }.performClick()
    }

    @Test
    fun anExerciseShowsInTheExercisesTabAndItsAnswerIsSent() {
        openExercises()
        // The deck's first exercise not passed yet: type 3, the words of a sentence to put in order.
        assertEquals("Put the words in order", shown(R.id.textTitle))
        listOf("Hello", "how", "are", "you").forEach { tapWord(it) }
        // The rewards come and go over the learn screen: kept as they come.
        val shown = mutableListOf<View>()
        (learn()!!.requireView() as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { shown += child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        exercise()!!.requireView().findViewById<View>(R.id.buttonAnswerEnd)!!.performClick()

        // The newly passed exercise earns its points.
        AppRunner.settle(realMillis = 5000, stepMillis = 20) { shown.any { it is SmallRewardView } }
        // Exactly one reward view came, and it shows +10.
        assertEquals("+10", shown.filterIsInstance<SmallRewardView>().single().findViewById<TextView>(R.id.textPoints)!!.text.toString())
        // The backend's points under key 2 read 55 after the reward.
        assertEquals(55, AppRunner.backend.counts(2).getValue("points").toString().toInt())
        val sent = AppRunner.backend.sentExerciseAnswers.single()
        // The exercise id is compared as its string content, "5001".
        assertEquals("5001", sent.getValue("exerciseId").jsonPrimitive.content)
        val answer = sent.getValue("answer").jsonObject
        assertEquals("true", answer.getValue("learned").jsonPrimitive.content)
        assertEquals("Hello, how, are, you", answer.getValue("payload").jsonObject.getValue("answerValue").jsonPrimitive.content)
    }

    @Test
    fun aQuestionShowsUpToItsMarkerAndTheRestAfterShowMore() {
        openExercises()
        // The question fragment is reached through the BaseExerciseTypeFragment, which every
        // exercise type here extends.
        val question = (exercise() as BaseExerciseTypeFragment).getExerciseQuestionFragment()
        // Reads the data last passed to the WebView's loadDataWithBaseURL.
        val text = { shadowOf(question.binding.questionWebView).lastLoadDataWithBaseURL?.data }
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { text() != null }
        // Collapsed, the question holds only the plain text up to its marker.
        assertEquals("Hello, how are you?", text())
        assertEquals("Show more", question.binding.showHideText.text.toString())
        question.binding.showHideText.performClick()
        // Expanded, it holds the whole text as an HTML page.
        assertEquals("<html><body><p>Hello, how are you?A friend asks how you are.</p></body></html>", text())
        assertEquals("Hide", question.binding.showHideText.text.toString())
        // Hide shows the text up to the marker again.
        question.binding.showHideText.performClick()
        // The collapsed text is read only after a short wait.
        AppRunner.settle(realMillis = 300)
        assertEquals("Hello, how are you?", text())
        assertEquals("Show more", question.binding.showHideText.text.toString())
    }

    @Test
    fun aFailedAnswerShowsTheErrorAndKeepsTheExercise() {
        openExercises()
        // Makes the next send of this exercise's answer in this deck fail once.
        AppRunner.backend.failOnce.add("exercises/5001/1001")
        listOf("Hello", "how", "are", "you").forEach { tapWord(it) }
        exercise()!!.requireView().findViewById<View>(R.id.buttonAnswerEnd)!!.performClick()

        // Reads the Material snackbar's text view; it gives null while no snackbar shows.
        val snackbar = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { snackbar() != null }
        // The message is the app's server error string.
        assertEquals(activity.getString(R.string.error_server), snackbar())
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
        // The words stay as they were put, so the answer can be sent again.
        val answerRow = exercise()!!.requireView().findViewById<ViewGroup>(R.id.layoutAnswer)!!
        // The answer row keeps the four words in the order they were tapped.
        assertEquals(listOf("Hello", "how", "are", "you"), (0 until answerRow.childCount).map { (answerRow.getChildAt(it) as TextView).text.toString() })
    }
}
