/*
 * Runs a word-ordering exercise in which the learner builds a sentence from input words in
 * Exercise3And5View and submits it against the stored sentence. The arguments decode into Data
 * once. onViewCreated fills the title, progress panel and question, then loads the view with
 * either the saved answer and input words or an empty answer and the exercise's input words.
 * getSubmittedState turns the placed words into null, true or false, and navigateToNextExercise
 * sends the result, counts another attempt or, after the last one, calls onLastExercise, whose
 * popup sends the wrong answer when dismissed. For right-to-left answers, currentAnswer flips the
 * view's order so that comparisons and sent answers use stored order.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import callbacks.ExerciseBackCallback
import callbacks.ExerciseNextCallback
import com.synoza.App
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise3Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import com.studyless.R
import delegates.viewBinding
import kotlinx.serialization.Serializable
import app.exercise.CorrectAnswerPopup
import exercise.ui.ExerciseTitles.exerciseTitle

class Exercise3Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise3and5) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise3Data>,
        val learnDeck: LearnDeck
    )

    private val binding by viewBinding(Exercise3Binder)
    /**
     * Decoded once, on first access, from the ARG_DATA argument string.
     */
    private val data: Data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /**
     * The view lists words in display order; for rtl answers the list is reversed back into stored
     * order, so a view showing [c, b, a] yields [a, b, c], which is what sentence is compared
     * with.
     */
    private val currentAnswer: List<String>
        get() = if (data.exercise.data.answer.rtl) {
            binding.exercise3And5View.answerWords.reversed()
        } else {
            binding.exercise3And5View.answerWords
        }

    @SuppressLint("RtlHardcoded")
    override fun onLastExercise() {
        // The popup text uses the same flip. With rtl set, stored [a, b, c] shows as "c b a".
        val answerString = if (data.exercise.data.answer.rtl) {
            data.exercise.data.answer.sentence.reversed().joinToString(" ")
        } else {
            data.exercise.data.answer.sentence.joinToString(" ")
        }

        // The popup text is aligned to the side the answer is written from
        val gravity = if (data.exercise.data.answer.rtl) {
            Gravity.TOP or Gravity.RIGHT
        } else {
            Gravity.TOP or Gravity.LEFT
        }

        getLearnScreen().showPopup(
            CorrectAnswerPopup(
                answerString,
                gravity,
                onDismiss = {
                    val answer = joinAnswer(currentAnswer)
                    viewModel.sendAnswer(false, false, BaseExercisePatchData(answer))
                }
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment whose view is gone (on the back stack) has no words to save.
        if (view == null) return
        // onViewCreated reads these keys back, so both the placed and the unplaced words survive
        // recreation.
        outState.putStringArrayList("answer", ArrayList(binding.exercise3And5View.answerWords))
        outState.putStringArrayList("input", ArrayList(binding.exercise3And5View.inputWords))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)

            // The interceptor view is shown only when the deck's exam reports finished; a missing
            // exam or status leaves it as setupAnswerButtons left it.
            if (data.learnDeck.exam?.status?.isFinished() == true) {
                viewExamInterceptor.isVisible = true
            }

            textTitle.text = exerciseTitle(requireContext(), data.exercise)
            getDeckProgressFragment().setData(
                learnDeck = data.learnDeck,
                isNewDeck = data.exercise.passed,
                passedSometimeBefore = data.exercise.learned
            )
            getDeckProgressFragment().onPreviousClick = ExerciseBackCallback(this@Exercise3Fragment)
            getDeckProgressFragment().onNextClick = ExerciseNextCallback(this@Exercise3Fragment)

            getExerciseQuestionFragment().setQuestion(data.exercise.data.question, data.exercise.data.appendix)

            // Without saved state the answer row starts empty and every input word of the exercise
            // is offered; each saved list replaces its default only if it is present.
            var answer = emptyList<String>()
            var input = data.exercise.data.answer.inputWords
            if (savedInstanceState != null) {
                savedInstanceState.getStringArrayList("answer")?.let { answer = it.toList() }
                savedInstanceState.getStringArrayList("input")?.let { input = it.toList() }
            }

            exercise3And5View.update(
                exerciseSide = if (data.exercise.data.answer.rtl) Exercise3And5View.Side.RIGHT else Exercise3And5View.Side.LEFT,
                exerciseIsSymmetric = true,
                emptyRowHint = getString(R.string.exercise3_empty_answer),
                answer = answer,
                input = input
            )
        }
    }

    override fun getSubmittedState(): Boolean? {
            getExerciseQuestionFragment().hidePopups()
            // An empty answer is neither right nor wrong: null tells the caller to stop after the
            // snackbar.
            if (binding.exercise3And5View.answerWords.isEmpty()) {
                getLearnScreen().showSnackbar(getString(R.string.exercises_title_type3and5_choose_answer))
                return null
            }
            return data.exercise.data.answer.sentence == currentAnswer
        }

    override fun navigateToNextExercise() {
        val isCorrect = getSubmittedState() ?: return
        if (isCorrect) {
            // A correct answer sends the stored sentence, which is equal to currentAnswer at this
            // point.
            val answer = joinAnswer(data.exercise.data.answer.sentence)
            viewModel.sendAnswer(true, false, BaseExercisePatchData(answer))
            return
        }
        // With an exam on the deck a wrong answer is sent at once, in stored order, with no
        // retries.
        val exam = viewModel.data.value?.response?.deck?.exam
        if (exam != null) {
            val answer = joinAnswer(currentAnswer)
            viewModel.sendAnswer(false, false, BaseExercisePatchData(answer))
            return
        }
        viewModel.data.value?.response?.let { response ->
            response.exercise?.let { exercise ->
                val currentAttempt = viewModel.attemptCount
                val maxAttempts = exercise.exercisesAttempts
                // After the last allowed attempt the correct answer is shown instead of a new try
                if (maxAttempts != 0 && currentAttempt.value == maxAttempts) {
                    onLastExercise()
                    return
                }
                // A maxAttempts of 0 skips the limit. With maxAttempts 3, attempt 2 becomes 3 and
                // a new exercise is fetched, while attempt 3 goes to onLastExercise. attemptCount
                // must already hold a value for the increment.
                currentAttempt.value = currentAttempt.value!! + 1
                viewModel.fetchExercise()
            }
        }
    }

    override fun applyTextSize(factor: Float) {
        // Both sizes are scaled from titleTextSize and answerTextSize rather than from the current
        // text size, so factor 1.5 on a 20 px title gives 30 px; the title is set in pixels.
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * factor)
        binding.exercise3And5View.setTextSize(answerTextSize * factor)
    }
}
