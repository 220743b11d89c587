/*
 * Shows a word-choice exercise whose data arrives as JSON in the fragment arguments, checks the
 * words the user picked against the expected set and reports the result through the shared view
 * model. onViewCreated sets up the answer view, title, progress and question fragments, and
 * restores picked and remaining words saved under "answer" and "input". navigateToNextExercise
 * uses getSubmittedState to validate, then sends the answer, sends a failure in an exam, or counts
 * a failed attempt and fetches again. When the attempt limit is reached, onLastExercise shows the
 * correct answer and sends the failure only once that popup is dismissed.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.ExerciseBackCallback
import callbacks.ExerciseNextCallback
import com.synoza.App
import com.synoza.databinding.FragmentExercise3and5Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise5Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import com.studyless.R
import kotlinx.serialization.Serializable
import app.exercise.CorrectAnswerPopup
import exercise.ui.ExerciseTitles.exerciseTitle
import delegates.viewBinding

class Exercise5Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise3and5) {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise5Data>,
        val learnDeck: LearnDeck
    )

    private val binding: FragmentExercise3and5Binding
            by viewBinding(FragmentExercise3and5Binding::bind)

    /**
     * The argument string is decoded on first access only, and the same Data is reused afterwards.
     */
    private val argsData = lazy {
        App.ServiceLocator.json().decodeFromString(
            Data.serializer(),
            arguments?.getString("ARG_DATA") ?: ""
        )
    }

    private val data: Data
        get() = argsData.value

    override fun onLastExercise() {
        // Words ["cat", "dog"] are shown as "cat, dog".
        val correctAnswer = data.exercise.data.answer.words.joinToString(", ")
        // Nothing is sent until the popup is dismissed, and then the user's current words go as a
        // wrong answer.
        getLearnScreen().showPopup(
            CorrectAnswerPopup(
                correctAnswer,
                49,
                onDismiss = {
                    val userAnswer = joinAnswer(binding.exercise3And5View.answerWords)
                    viewModel.sendAnswer(false, false, BaseExercisePatchData(answerValue = userAnswer))
                }
            )
        )
    }

    /**
     * Returns null when no word is picked, after showing a snackbar, so callers must treat null as
     * "not submitted".
     */
    override fun getSubmittedState(): Boolean? {
        // Popups are hidden before the check so none stays open over the new result.
        getExerciseQuestionFragment().hidePopups()
        val correctAnswer = data.exercise.data.answer.words
        val userAnswer = binding.exercise3And5View.answerWords
        if (userAnswer.isEmpty()) {
            getLearnScreen().showSnackbar(getString(R.string.exercises_title_type3and5_choose_answer))
            return null
        }
        // Order does not matter: correct [a, b] and picked [b, a] give equal sizes and full
        // containment, so the result is true.
        return userAnswer.size == correctAnswer.size && userAnswer.containsAll(correctAnswer)
    }

    override fun navigateToNextExercise() {
        // A null result means the snackbar was already shown, so nothing is sent.
        val isValid = getSubmittedState() ?: return

        val userAnswer = joinAnswer(binding.exercise3And5View.answerWords)
        val submitData = BaseExercisePatchData(answerValue = userAnswer)

        if (isValid) {
            viewModel.sendAnswer(isValid, false, submitData)
        } else {
            // In an exam a wrong answer is sent at once, with no retries.
            if (viewModel.data.value?.response?.deck?.exam != null) {
                viewModel.sendAnswer(false, false, submitData)
                return
            } else {
                viewModel.data.value?.let { data ->
                    data.response?.exercise?.let { exercise ->
                        val failedAttempts = viewModel.attemptCount
                        // A limit of 0 skips the check below, so retries never end in the popup;
                        // with a limit of 3, counts 0, 1 and 2 each add one and fetch again, and a
                        // count of 3 shows the answer.
                        val exercisesAttempts = exercise.exercisesAttempts
                        // Once the allowed attempts are used up, the correct answer is shown
                        if (exercisesAttempts != 0 && failedAttempts.value == exercisesAttempts) {
                            onLastExercise()
                            return
                        }
                        // The counter must already hold a value here, or the non-null assertion
                        // throws.
                        failedAttempts.value = failedAttempts.value!! + 1
                        // Fetching again reloads the exercise for the next attempt.
                        viewModel.fetchExercise()
                    }
                }

            }
        }
    }

    /**
     * Both sizes are the base sizes times the coefficient, so a 20 px title at 1.5 becomes 30 px.
     */
    override fun applyTextSize(coefficient: Float) {
        binding.textTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            titleTextSize * coefficient
        )
        binding.exercise3And5View.setTextSize(answerTextSize * coefficient)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition is held back before the view is built.
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment whose view is gone (on the back stack) has no words to save.
        if (view == null) return
        // Bundles take ArrayList, so each list is copied into one.
        outState.putStringArrayList("answer", ArrayList(binding.exercise3And5View.answerWords))
        outState.putStringArrayList("input", ArrayList(binding.exercise3And5View.inputWords))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAnswerButtons(
            binding.layoutAnswerButtons,
            binding.viewExamInterceptor,
            data.exercise,
            data.learnDeck
        )

        // The interceptor is only made visible for a finished exam; otherwise the layout keeps its
        // own visibility.
        if (data.learnDeck.exam?.status?.isFinished() == true) {
            binding.viewExamInterceptor.visibility = View.VISIBLE
        }

        binding.textTitle.text = exerciseTitle(requireContext(), data.exercise)
        getDeckProgressFragment().setData(
            data.learnDeck,
            data.exercise.passed,
            data.exercise.learned
        )
        // The progress fragment's next and previous clicks are handled by this fragment.
        getDeckProgressFragment().onNextClick = ExerciseNextCallback(this)
        getDeckProgressFragment().onPreviousClick = ExerciseBackCallback(this)

        getExerciseQuestionFragment().setQuestion(
            data.exercise.data.question,
            data.exercise.data.appendix
        )

        // A fresh start has no picked words and all of the exercise's input words; saved state
        // replaces each list on its own.
        var answer: List<String> = emptyList()
        var input = data.exercise.data.answer.inputWords
        savedInstanceState?.apply {
            getStringArrayList("answer")?.let { answer = it.toList() }
            getStringArrayList("input")?.let { input = it.toList() }
        }

        // The restored picked and remaining words are passed to the answer view together.
        binding.exercise3And5View.update(
            Exercise3And5View.Side.CENTER,
            false,
            getString(R.string.exercise5_empty_answer),
            answer,
            input
        )
    }
}
