/*
 * Shows an exercise of type 12 as a question with no answer for the learner to enter. The data
 * decoded from the arguments fills the title, the deck progress panel and the question pane. The
 * answer buttons are set up with the end button disabled and the third one labelled as next.
 * Submission never counts as correct, because getSubmittedState always returns false. Both
 * onLastExercise and applyTextSize do nothing, so text size changes leave this screen as it is.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.ExerciseBackCallback
import callbacks.ExerciseNextCallback
import com.synoza.App
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise12Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import app.data2.AppPrefs
import delegates.viewBinding
import app.ui.util.applyFontResource
import kotlinx.serialization.Serializable
import exercise.ui.ExerciseTitles.exerciseTitle
import utils.fontResourceId

class Exercise12Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise12) {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise12Data>,
        val learnDeck: LearnDeck
    )

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val binding by viewBinding(Exercise12Binder)
    /**
     * Decoded from the ARG_DATA argument string on first use, so it must not be read before the
     * arguments are attached; every step of onViewCreated reads this same Data.
     */
    private val data: Data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
            textTitle.text = exerciseTitle(requireContext(), data.exercise)
            getDeckProgressFragment().setData(
                learnDeck = data.learnDeck,
                isNewDeck = data.exercise.passed,
                passedSometimeBefore = data.exercise.learned,
            )
            getDeckProgressFragment().onPreviousClick = ExerciseBackCallback(this@Exercise12Fragment)
            getDeckProgressFragment().onNextClick = ExerciseNextCallback(this@Exercise12Fragment)

            // Only the question text is carried over; the other question parts are passed as null
            // or empty, and an empty Appendix() goes with them.
            getExerciseQuestionFragment().setQuestion(
                question = ExerciseDataQuestion(data.exercise.data.question.text, null, null, ""),
                appendix = Appendix()
            )
            with(layoutAnswerButtons.buttonAnswerEnd) {
                isEnabled = false
                applyFontResource(AppPrefs.companyFont.fontResourceId(0))
            }
            layoutAnswerButtons.thirdView.apply {
                this.text = requireContext().getString(R.string.common_next)
            }
        }
    }
    override fun getSubmittedState(): Boolean? {
            return false
        }
    override fun onLastExercise() {}
    override fun applyTextSize(factor: Float) {}
}
