/*
 * Opens an exercises tab for each exercise type, answers it through its views and checks the
 * answer the test backend records. goTo reaches an exercise of a given type by counting taps on
 * the next or previous arrow from the first exercise the tab shows. tap and shownWithText find
 * views by their visible text, and sentAnswer waits until the backend has recorded an answer and
 * then unpacks it. Every step waits on AppRunner.settle, because loading and sending finish after
 * the click that starts them.
 */
package com.synoza.ui.learn.tabs.exercises

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise12Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise5Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** Each exercise type as Olena answers it in a deck's exercises tab, and what the backend then holds. */
@RunWith(RobolectricTestRunner::class)
class ExerciseTypesTest {
    /**
     * Set by openExercises; every lookup below goes through it.
     */
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun learn() = top() as? LearnScreen

    /**
     * Looked up again on every call, so a replaced tab is never kept.
     */
    private fun tab() = learn()?.childFragmentManager?.findFragmentByTag("EXERCISES") as? TabExercisesFragment

    /** The exercise fragment the exercises tab shows. */
    private fun exercise(): Fragment? = tab()?.childFragmentManager?.findFragmentById(R.id.fragment)

    /**
     * Gives null until the exercise's title is shown, and the waits use that null to mean the
     * exercise has not loaded.
     */
    private fun shownTitle() = exercise()?.view?.findViewById<TextView>(R.id.textTitle)?.takeIf { it.isShown }?.text?.toString()

    /** Signs Olena in and opens the exercises tab of the deck at index of her first branch. */
    private fun openExercises(index: Int) {
        // Both decks used here are in branch 0; index picks the deck.
        activity = AppRunner.openOlenasDeck(branch = 0, deck = index)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { learn()?.view?.findViewById<View>(R.id.layoutContent)?.isShown == true }
        // The Exercises tab is taken by its position, 3, in layoutTabs.
        learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!.getChildAt(3).performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { shownTitle() != null }
    }

    /**
     * The tests treat a gone interceptor as the sign that the exercise is ready for taps.
     */
    private fun interceptorGone() = tab()!!.requireView().findViewById<View>(R.id.viewInterceptor)!!.visibility == View.GONE

    /** Taps an arrow of the deck progress bar until an exercise of type T shows. */
    private inline fun <reified T : Fragment> goTo(arrow: Int, steps: Int) {
        repeat(steps) {
            // The current fragment is kept so the wait can tell when a new instance replaces it.
            // The check uses identity (!==), not equality.
            val before = exercise()
            exercise()!!.requireView().findViewById<View>(arrow)!!.performClick()
            // Each step waits for three things: a new fragment, its shown title, and the
            // interceptor gone. Without them the next click could hit the old exercise.
            AppRunner.settle(realMillis = 5000, stepMillis = 100) { exercise() !== before && shownTitle() != null && interceptorGone() }
        }
        // The failure message names the fragment that is actually shown.
        assertTrue("shows ${exercise()}", exercise() is T)
    }

    /** The shown view in the exercise (or a popup over the screen) whose text is text. */
    private fun shownWithText(text: String, root: View = activity.window.decorView): View? {
        // A hidden view ends the search of its whole subtree; the first match in child order wins.
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> shownWithText(text, root.getChildAt(i))?.let { return it } }
        return null
    }

    private fun tap(text: String) {
        (shownWithText(text, exercise()!!.requireView()) ?: shownWithText(text)!!).performClick()
        AppRunner.settle(realMillis = 100)
    }

    private fun check() = tap("Check")

    /** Waits for the backend to hold count answers and gives the last. */
    private fun sentAnswer(count: Int = 1): JsonObject {
        // First waits for at least count answers, then asserts exactly count, so an extra send
        // makes the test fail instead of passing silently.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { AppRunner.backend.sentExerciseAnswers.size >= count }
        assertEquals(count, AppRunner.backend.sentExerciseAnswers.size)
        // Only the "answer" object of the last recorded request is returned.
        return AppRunner.backend.sentExerciseAnswers.last().getValue("answer").jsonObject
    }

    /**
     * Gives a primitive as its string content, which is why booleans are compared as "true" and
     * "false".
     */
    private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.content

    @Test
    fun type5TakesTheMissingWordsInAnyOrder() {
        openExercises(0)
        // In deck 0, one next from the first exercise shown is type 5.
        goTo<Exercise5Fragment>(R.id.imageNextExercise, 1)
        assertEquals("Fill in the words", shownTitle())
        tap("soon")
        tap("bye")
        check()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        // The words are joined with ", " in the order they were tapped.
        assertEquals("soon, bye", answer.getValue("payload").jsonObject.text("answerValue"))
    }

    @Test
    fun type7SendsTheWrittenAnswer() {
        openExercises(0)
        // In deck 0, two nexts from the first exercise shown is type 7.
        goTo<Exercise7Fragment>(R.id.imageNextExercise, 2)
        val form = exercise()!!.requireView()
        // The deck's progress shows under the form.
        assertTrue(form.findViewById<View>(R.id.textProgress)!!.isShown)
        form.findViewById<EditText>(R.id.editMessage)!!.setText("Bye, see you soon")
        // Type 7 is sent by its send icon; it has no Check.
        form.findViewById<View>(R.id.imageSendMedia)!!.performClick()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        assertEquals("Bye, see you soon", answer.getValue("payload").jsonObject.text("text"))
    }

    @Test
    fun type7FailedSendShowsItsMessageUntilOkAndNextGoesOn() {
        openExercises(0)
        goTo<Exercise7Fragment>(R.id.imageNextExercise, 2)
        // The key is made of the exercise id and the deck id. It makes the next send of this
        // answer fail once.
        AppRunner.backend.failOnce += "exercises/5003/1001"
        exercise()!!.requireView().findViewById<EditText>(R.id.editMessage)!!.setText("Bye")
        exercise()!!.requireView().findViewById<View>(R.id.imageSendMedia)!!.performClick()
        // The error comes as an AlertDialog, which is why it is read through ShadowDialog.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Server error", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(realMillis = 300)
        // The failed request is not recorded, so nothing counts as sent.
        assertTrue(!dialog.isShowing && AppRunner.backend.sentExerciseAnswers.isEmpty())
        // The deck progress bar's next arrow goes on to the deck's next exercise.
        goTo<Exercise12Fragment>(R.id.imageNextExercise, 1)
    }

    @Test
    fun type12IsDoneWithoutACheck() {
        openExercises(0)
        // Previous from the first exercise of deck 0 wraps round to its last exercise, which is
        // type 12 (next order: 3, 5, 7, 12).
        goTo<Exercise12Fragment>(R.id.imagePreviousExercise, 1)
        assertEquals("Write a greeting", shownTitle())
        // Type 12 shows a Check button but keeps it disabled.
        assertTrue(!shownWithText("Check", exercise()!!.requireView())!!.isEnabled)
        tap("Done")
        val answer = sentAnswer()
        assertEquals("false", answer.text("learned"))
        // Done sends a skip that is not learned.
        assertEquals("true", answer.text("skip"))
    }

    @Test
    fun type11SelectedAnswersAreCheckedAndTheirDescriptionShown() {
        // Deck 1 holds the type 11, 6, 8 and 9 exercises used below.
        openExercises(1)
        goTo<Exercise11Fragment>(R.id.imageNextExercise, 1)
        assertEquals("Choose the right answer", shownTitle())
        // The question's recording plays and pauses.
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { shownWithText("greetings.mp3") != null }
        val audio = exercise()!!.requireView().findViewById<View>(R.id.audioView)!!
        audio.findViewById<View>(R.id.buttonPlay)!!.performClick()
        // Play swaps itself for pause, and pause brings play back.
        assertTrue(audio.findViewById<View>(R.id.buttonPause)!!.isShown && !audio.findViewById<View>(R.id.buttonPlay)!!.isShown)
        audio.findViewById<View>(R.id.buttonPause)!!.performClick()
        assertTrue(audio.findViewById<View>(R.id.buttonPlay)!!.isShown)
        tap("Hello")
        // Type 11 takes more than one choice here.
        tap("Good morning")
        check()
        // The chosen correct answer's description shows before the answer is sent.
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { shownWithText("Hello greets someone at any time of day.") != null }
        // Dismissing the description with OK is what sends the answer.
        tap("OK")
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        assertEquals("Hello, Good morning", answer.getValue("payload").jsonObject.text("answerValue"))
    }

    @Test
    fun type11AfterItsLastWrongAttemptShowsTheCorrectAnswer() {
        openExercises(1)
        goTo<Exercise11Fragment>(R.id.imageNextExercise, 1)
        // Two attempts: the first wrong one loads the exercise again, the second shows the correct answer.
        tap("Table")
        check()
        // A wrong first check raises attemptCount to 2 and loads the exercise again, so the wait
        // needs the choice "Table" shown anew and the interceptor gone.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { tab()!!.viewModel.attemptCount.value == 2 && shownWithText("Table") != null && interceptorGone() }
        tap("Table")
        check()
        // The correct answers show joined by a line break.
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { shownWithText("Hello\nGood morning") != null }
        // Nothing is sent after the last wrong attempt until Next is tapped.
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
        tap("Next")
        val answer = sentAnswer()
        assertEquals("false", answer.text("learned"))
        // The sent value is the last wrong choice, not the correct answer.
        assertEquals("Table", answer.getValue("payload").jsonObject.text("answerValue"))
    }

    @Test
    fun type11TypedAnswerIsComparedWithoutCaseAndSpaces() {
        openExercises(1)
        // In deck 1, the second type 11 exercise (two nexts) takes a typed answer.
        goTo<Exercise11Fragment>(R.id.imageNextExercise, 2)
        // The question's video plays in the question.
        val question = (exercise() as Exercise11Fragment).getExerciseQuestionFragment()
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { question.childFragmentManager.findFragmentById(R.id.videoPlayerNewFragment)?.view?.isShown == true }
        assertTrue(question.childFragmentManager.findFragmentById(R.id.videoPlayerNewFragment) is VideoPlayerNewFragment)
        // Leading and trailing spaces are typed on purpose; the answer still counts as learned.
        exercise()!!.requireView().findViewById<EditText>(R.id.editKeyboardAnswer)!!.setText("  Name ")
        check()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
    }

    @Test
    fun type6LetterTracedAlongItsStrokePasses() {
        openExercises(1)
        // Three nexts into deck 1 reach type 6.
        goTo<Exercise6Fragment>(R.id.imageNextExercise, 3)
        assertEquals("Write the letter", shownTitle())
        val fragment = exercise() as Exercise6Fragment
        val letterView = fragment.binding.letterDrawView
        // The test maps the stroke's points only after the letter data and its bitmap have loaded.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { letterView.getArabicLetter() != null && letterView.drawableBitmap != null }
        // Nothing is sent before the letter is drawn.
        check()
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
        // The finger goes down on the stroke's first point and along its points to the last.
        val points = letterView.getArabicLetter()!!.tracks[0].map { letterView.toPixels(it) }
        fun touch(action: Int, x: Float, y: Float) =
            letterView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, points[0].x, points[0].y)
        // Every point of the stroke gets a move, including the first.
        points.forEach { touch(MotionEvent.ACTION_MOVE, it.x, it.y) }
        touch(MotionEvent.ACTION_UP, points.last().x, points.last().y)
        AppRunner.settle(realMillis = 300)
        // A finished animation and the shown letter image mark the letter as drawn.
        assertTrue(fragment.animationFinished && fragment.binding.imageLetter.isShown)
        check()
        assertEquals("true", sentAnswer().text("learned"))
    }

    @Test
    fun type6StrokeLiftedBeforeItsEndStartsOverWithItsHint() {
        openExercises(1)
        goTo<Exercise6Fragment>(R.id.imageNextExercise, 3)
        val fragment = exercise() as Exercise6Fragment
        val letterView = fragment.binding.letterDrawView
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { letterView.getArabicLetter() != null && letterView.drawableBitmap != null }
        val points = letterView.getArabicLetter()!!.tracks[0].map { letterView.toPixels(it) }
        fun touch(action: Int, x: Float, y: Float) =
            letterView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, points[0].x, points[0].y)
        // The hint stays hidden while the finger is down.
        assertTrue(!fragment.binding.hintView.isShown)
        // Down, move and up all land on the first point, so the stroke is lifted at its start.
        touch(MotionEvent.ACTION_MOVE, points[0].x, points[0].y)
        touch(MotionEvent.ACTION_UP, points[0].x, points[0].y)
        // The stroke's hint runs again and the letter is not drawn: Check sends nothing.
        AppRunner.settle(realMillis = 100)
        assertTrue(fragment.binding.hintView.isShown && !fragment.animationFinished)
        check()
        AppRunner.settle(realMillis = 300)
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
    }

    @Test
    fun anUnknownTypeShowsNothing() {
        openExercises(1)
        goTo<Exercise6Fragment>(R.id.imageNextExercise, 3)
        // Two more nexts after type 6 reach type 9, five nexts in all.
        goTo<Exercise9Fragment>(R.id.imageNextExercise, 2)

        // Type 4 is no type of this app: the tab shows no exercise.
        exercise()!!.requireView().findViewById<View>(R.id.imageNextExercise)!!.performClick()
        // It waits both for the data to hold type 4 and for the fragment to be gone, since the
        // data can arrive before the old fragment is removed.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { tab()!!.viewModel.data.value?.response?.exercise?.type == 4 && exercise() == null }
        assertNull(exercise())
    }

    @Test
    fun type8SendsTheWordsPairedUp() {
        openExercises(1)
        // Four nexts into deck 1 reach type 8.
        goTo<Exercise8Fragment>(R.id.imageNextExercise, 4)
        assertEquals("Match the words", shownTitle())
        // A wrong pair comes loose when one of its words is tapped again.
        tap("hello")
        tap("стіл")
        tap("стіл")
        listOf("hello" to "привіт", "table" to "стіл", "name" to "ім'я").forEach { (left, right) -> tap(left); tap(right) }
        check()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        // The pairs are not sent in the order they were tapped: here hello, name, table.
        assertEquals("hello - привіт, name - ім'я, table - стіл", answer.getValue("payload").jsonObject.text("answerValue"))
        // The backend's passed exercises under key 2 now include this exercise.
        assertTrue(5009 in AppRunner.backend.passedExercises.getValue(2))
    }

    /** Taps a word card of exercise 9 (the card around the word) and waits for its move. */
    private fun tapCard(text: String) {
        (shownWithText(text, exercise()!!.requireView())!!.parent as View).performClick()
        // A full second lets the card's move run.
        AppRunner.settle(realMillis = 1000)
    }

    @Test
    fun type9SendsTheChosenWordsAndAGapGivesItsWordBack() {
        openExercises(1)
        // Five nexts into deck 1 reach the type 9 exercise with word cards.
        goTo<Exercise9Fragment>(R.id.imageNextExercise, 5)
        assertEquals("Choose the missing words", shownTitle())
        tapCard("evening")
        // The word left the words to choose for the first gap; tapped there it goes back.
        val words = exercise()!!.requireView().findViewById<ViewGroup>(R.id.flexboxSelect)!!
        // Once placed in the first gap, the word is gone from the words to choose.
        assertNull(shownWithText("evening", words))
        tapCard("evening")
        assertTrue(shownWithText("evening", words) != null)
        tapCard("morning")
        tapCard("name")
        check()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        // The chosen words are sent in gap order.
        assertEquals("morning, name", answer.getValue("payload").jsonObject.text("answerValue"))
        assertTrue(5010 in AppRunner.backend.passedExercises.getValue(2))
    }

    @Test
    fun type9TypedWordsAreComparedWithoutCase() {
        openExercises(1)
        // Previous from the first exercise of deck 1 wraps round to its last one, which is the
        // typed type 9.
        goTo<Exercise9Fragment>(R.id.imagePreviousExercise, 1)
        assertEquals("Type the missing words", shownTitle())
        val sentence = exercise()!!.requireView().findViewById<ViewGroup>(R.id.flexboxText)!!
        // The gaps are the EditText children of the sentence, in their order.
        val gaps = (0 until sentence.childCount).map { sentence.getChildAt(it) }.filterIsInstance<EditText>()
        gaps[0].setText("Thank ")
        gaps[1].setText("WELCOME")
        check()
        val answer = sentAnswer()
        assertEquals("true", answer.text("learned"))
        // The words are sent trimmed ("Thank " becomes "Thank") but with the case as typed.
        assertEquals("Thank, WELCOME", answer.getValue("payload").jsonObject.text("answerValue"))
    }

    @Test
    fun type9WrongWordsTakeAnotherAttempt() {
        openExercises(1)
        goTo<Exercise9Fragment>(R.id.imageNextExercise, 5)
        tapCard("evening")
        tapCard("name")
        check()
        // A wrong answer starts a second attempt and sends nothing.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { tab()!!.viewModel.attemptCount.value == 2 && interceptorGone() }
        assertEquals(2, tab()!!.viewModel.attemptCount.value)
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
    }
}
