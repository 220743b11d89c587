/*
 * Tests the exercises view model without its fragment. Each test writes the test user's sign-in to
 * shared preferences, launches the app through AppRunner, and then builds a model for deck 1001
 * whose start() loads an exercise from the test backend. The tests send answers, step through the
 * deck order and make a send fail, and read the results from data, errors and the backend's
 * recorded requests.
 */
package com.synoza.ui.learn.tabs.exercises

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** A deck's exercises as the exercises tab loads them and sends their answers, for Olena. */
@RunWith(RobolectricTestRunner::class)
class TabExercisesViewModelTest {
    @Before
    fun signIn() {
        // commit() writes at once, so the app launched next starts already signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        AppRunner.launch()
        AppRunner.settle(realMillis = 500)
    }

    private fun model(vararg args: Pair<String, Any>) =
        TabExercisesViewModel(SavedStateHandle(mapOf("ARG_DECK_ID" to 1001, *args))).apply { start() }

    /**
     * Gives null until the data holds a loaded exercise.
     */
    private fun TabExercisesViewModel.exercise() = data.value?.response?.exercise

    @Test
    fun aRandomExerciseLoadsAndAPassedAnswerReachesTheBackend() {
        val model = model()
        AppRunner.settle(realMillis = 5000) { model.exercise() != null }
        assertEquals(5001, model.exercise()!!.id)
        assertEquals(3, model.exercise()!!.type)
        assertFalse(model.exercise()!!.passed)

        model.sendAnswer(passedExercise = true, passedExam = false, patch = null)
        AppRunner.settle(realMillis = 5000) { model.exercise()?.passed == true }
        val sent = AppRunner.backend.sentExerciseAnswers.single()
        assertEquals(5001, sent.getValue("exerciseId").jsonPrimitive.int)
        assertEquals(1001, sent.getValue("deckId").jsonPrimitive.int)
        assertTrue(sent.getValue("answer").jsonObject.getValue("learned").jsonPrimitive.boolean)
        // The deck's learned count rises to 1 once the sent answer has passed.
        assertEquals(1, model.data.value!!.response.deck.learnedCount)

        // The next random exercise is one not passed yet.
        val again = model()
        AppRunner.settle(realMillis = 5000) { again.exercise() != null }
        assertEquals(5002, again.exercise()!!.id)
    }

    @Test
    fun nextAndPreviousFollowTheDeckOrder() {
        // Without a start id the model loads a random unpassed exercise; with it, exercise 5003
        // (type 7) loads.
        val model = model("ARG_START_EXERCISE_ID" to 5003)
        AppRunner.settle(realMillis = 5000) { model.exercise() != null }
        assertEquals(7, model.exercise()!!.type)

        model.nextExercise()
        // It waits for any other id, because next gives the deck's following exercise, here type
        // 12.
        AppRunner.settle(realMillis = 5000) { model.exercise()?.id != 5003 }
        assertEquals(12, model.exercise()!!.type)

        model.previousExercise()
        AppRunner.settle(realMillis = 5000) { model.exercise()?.id == 5003 }
        model.previousExercise()
        // Two steps back from 12 go to 5003 and then to 5002, which is type 5.
        AppRunner.settle(realMillis = 5000) { model.exercise()?.id == 5002 }
        assertEquals(5, model.exercise()!!.type)
    }

    @Test
    fun aFailedSendKeepsTheExerciseAndShowsTheError() {
        val model = model()
        AppRunner.settle(realMillis = 5000) { model.exercise() != null }
        AppRunner.backend.failOnce.add("exercises/5001/1001")
        model.sendAnswer(passedExercise = true, passedExam = false, patch = null)
        // The error is stored under SEND_ANSWER in the errors map, and the exercise stays
        // unpassed.
        AppRunner.settle(realMillis = 5000) { model.errors.value[TabExercisesViewModel.Action.SEND_ANSWER] != null }
        assertNotNull(model.errors.value[TabExercisesViewModel.Action.SEND_ANSWER])
        assertFalse(model.exercise()!!.passed)
        assertTrue(AppRunner.backend.sentExerciseAnswers.isEmpty())
    }
}
