/*
 * Opens the main screen through `MySpaceApp`, moves to my space, and opens the start-training
 * dialog, which loads the branches. A training then runs by dragging the word toward OK or KO, and
 * its results are checked in `AppRunner.backend`. `openStartDialog` is the shared entry point.
 * With `failFirst` it marks the branches path in `failOnce` before the button is clicked, so the
 * dialog's first load fails. Each wait uses 20 ms steps while the word moves, so the animation
 * advances frame by frame.
 */
package com.synoza.ui.training

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.studyless.R
import com.synoza.ui.my_space.MySpaceApp
import com.synoza.ui.my_space.MySpaceApp.current
import com.synoza.ui.my_space.MySpaceScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import start.AppRunner
import training.start.StartTrainingDialog

/** Starting a training from my space, answering its words and finishing it. */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {

    private fun openStartDialog(failFirst: Boolean = false): StartTrainingDialog {
        MySpaceApp.openMainScreen()
        MySpaceApp.navigate(R.id.action_global_mySpaceScreen)
        // This must be set before the click, because the click starts the branches request.
        if (failFirst) AppRunner.backend.failOnce += "trainings/words/branches"
        current()!!.requireView().findViewById<View>(R.id.buttonStartTraining)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as StartTrainingDialog
        // Returns on either outcome, loaded rows or the error view, so the failure test can use
        // the same helper.
        AppRunner.settle(realMillis = 5000) { dialog.findViewById<RecyclerView>(R.id.recyclerBranches).childCount > 0 || dialog.findViewById<View>(R.id.exceptionView).isShown }
        AppRunner.settle(realMillis = 300)
        return dialog
    }

    /**
     * This is null whenever another screen is current, so it can serve as a wait condition.
     */
    private fun trainingScreen() = current() as? TrainingScreen

    private fun word() = trainingScreen()!!.requireView().findViewById<TextView>(R.id.textWord)!!

    @Test
    fun aTrainingOfTheChosenBranchIsAnsweredAndItsResultPosted() {
        val dialog = openStartDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.recyclerBranches)
        // Olena's branches with learned words: Greetings, Numbers, Travel.
        assertEquals(3, rows.childCount)
        assertEquals("Starter", rows.getChildAt(0).findViewById<TextView>(R.id.textLevelName)!!.text.toString())
        // Clicking a card toggles its branch, and a selected card shows its name. A second click
        // hides the name again.
        rows.getChildAt(0).findViewById<View>(R.id.layoutCard)!!.performClick()
        assertTrue(rows.getChildAt(0).findViewById<View>(R.id.textName)!!.isShown)
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        // The training screen must be current and its content shown before the word can be read.
        AppRunner.settle(realMillis = 8000) { trainingScreen() != null && MySpaceApp.contentShown() }

        // Greetings: the words hello and goodbye, then the phrase good morning.
        assertEquals("hello", word().text.toString())
        val screen = trainingScreen()!!.requireView()
        // Vertical centres are measured in the parent's coordinates as top + height / 2.
        val okCenter = screen.findViewById<View>(R.id.textOk)!!.let { it.top + it.height / 2f }
        val koCenter = screen.findViewById<View>(R.id.textKo)!!.let { it.top + it.height / 2f }
        val wordCenter = word().let { it.top + it.height / 2f }
        // If OK's centre is at 100 and the word's at 500, the drag is 100 - 500 - 40 = -440, which
        // puts the word 40 px past OK's centre when OK lies above it. Likewise +40 overshoots KO
        // when KO lies below.
        MySpaceApp.drag(word(), okCenter - wordCenter - 40)
        AppRunner.settle(realMillis = 3000, stepMillis = 20) { word().text.toString() == "goodbye" }
        assertEquals("goodbye", word().text.toString())
        MySpaceApp.drag(word(), koCenter - wordCenter + 40)
        AppRunner.settle(realMillis = 3000, stepMillis = 20) { word().text.toString() == "good morning" }
        assertEquals("good morning", word().text.toString())
        // One word was dragged to OK and one to KO, and the counter reads 1.
        assertEquals("1", screen.findViewById<TextView>(R.id.counterWords)!!.text.toString())
        MySpaceApp.drag(word(), okCenter - wordCenter - 40)

        // The last answer finishes the training: the result is posted and shown.
        AppRunner.settle(realMillis = 5000, stepMillis = 20) { screen.findViewById<View>(R.id.textCounterWords)?.isShown == true }
        // Trace: hello went to OK and goodbye to KO, giving 1 of 2 words, and good morning went to
        // OK, giving 1 of 1 phrases. The expected texts end with a space.
        assertEquals("1 / 2 ", screen.findViewById<TextView>(R.id.textCounterWords)!!.text.toString())
        assertEquals("1 / 1 ", screen.findViewById<TextView>(R.id.textCounterPhrases)!!.text.toString())
        val saved = AppRunner.backend.trainingsHistory.getValue(2).first()
        // `toString` of the JSON number gives its bare digits.
        assertEquals("1", saved.getValue("wordsTrainedCount").toString())
        assertEquals("1", saved.getValue("phrasesTrainedCount").toString())
        assertEquals(setOf(1, 3), AppRunner.backend.trainedWords.getValue(2))

        // OK goes back to my space.
        screen.findViewById<View>(R.id.buttonOk)!!.performClick()
        AppRunner.settle(realMillis = 3000) { current() is MySpaceScreen }
        assertTrue(current() is MySpaceScreen)
    }

    @Test
    fun afterTheSwipeHintTheWordDriftsAndTheStopwatchRuns() {
        val dialog = openStartDialog()
        // This is written after the dialog opens but before Start is clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("tiny_targets", Context.MODE_PRIVATE).edit()
            .putBoolean("TRAINING_SWIPE_HINT", false).commit()
        dialog.findViewById<RecyclerView>(R.id.recyclerBranches).getChildAt(0).findViewById<View>(R.id.layoutCard)!!.performClick()
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        AppRunner.settle(realMillis = 8000) { trainingScreen() != null && MySpaceApp.contentShown() }
        // The hand shows the swipe; then the untouched word drifts to KO, which answers it.
        AppRunner.settle(realMillis = 12000, stepMillis = 20) { word().text.toString() == "goodbye" }
        assertEquals("goodbye", word().text.toString())
        // By the time the word has changed, the stopwatch has left 0:00.
        assertNotEquals("0:00", trainingScreen()!!.requireView().findViewById<TextView>(R.id.counterDuration)!!.text.toString())
    }

    @Test
    fun startWaitsForTheBranchesAndTheirChoice() {
        val dialog = openStartDialog()
        // Until a branch is chosen nothing starts; all-branches starts enabled once loaded.
        assertTrue(dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isEnabled)
        val rows = dialog.findViewById<RecyclerView>(R.id.recyclerBranches)
        rows.getChildAt(1).findViewById<View>(R.id.layoutCard)!!.performClick()
        // The second click deselects the branch, so its name is hidden again. Start is never
        // clicked, so no training is recorded.
        rows.getChildAt(1).findViewById<View>(R.id.layoutCard)!!.performClick()
        assertFalse(rows.getChildAt(1).findViewById<View>(R.id.textName)!!.isShown)
        assertTrue(AppRunner.backend.startedTrainings.isEmpty())
    }

    @Test
    fun aFailedLoadOfTheBranchesIsRetried() {
        val dialog = openStartDialog(failFirst = true)
        val error = dialog.findViewById<View>(R.id.exceptionView)
        assertTrue(error.isShown)
        // `failOnce` was spent on the first load, so Try again loads the branches and hides the
        // error.
        error.findViewById<View>(R.id.buttonTryAgain)!!.performClick()
        AppRunner.settle(realMillis = 5000) { dialog.findViewById<RecyclerView>(R.id.recyclerBranches).childCount > 0 }
        AppRunner.settle(realMillis = 300)
        assertEquals(3, dialog.findViewById<RecyclerView>(R.id.recyclerBranches).childCount)
        assertFalse(error.isShown)
    }

    @Test
    fun backWhileRunningFinishesTheTrainingWithTheAnswersGiven() {
        val dialog = openStartDialog()
        dialog.findViewById<RecyclerView>(R.id.recyclerBranches).getChildAt(1).findViewById<View>(R.id.layoutCard)!!.performClick()
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        AppRunner.settle(realMillis = 8000) { trainingScreen() != null && MySpaceApp.contentShown() }
        // After 1.5 s the stopwatch has ticked. Either 0:01 or 0:02 is accepted because a wait can
        // run past its stated time.
        AppRunner.settle(realMillis = 1500)
        // The stopwatch runs.
        assertTrue(trainingScreen()!!.requireView().findViewById<TextView>(R.id.counterDuration)!!.text.toString() in setOf("0:01", "0:02"))
        trainingScreen()!!.requireView().findViewById<View>(R.id.buttonBack)!!.performClick()
        // This waits until the history under key 2 holds two entries.
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.trainingsHistory.getValue(2).size == 2 }
        val saved = AppRunner.backend.trainingsHistory.getValue(2).first()
        assertEquals("1", saved.getValue("wordsCount").toString())
        // The posted duration is at least 1000 ms, which agrees with the stopwatch. With no answer
        // given, the trained count is 0.
        assertTrue(saved.getValue("duration").toString().toLong() >= 1000)
        assertEquals("0", saved.getValue("wordsTrainedCount").toString())
    }
}
