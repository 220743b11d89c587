package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import callbacks.ExerciseBackCallback
import callbacks.ExerciseNextCallback
import com.synoza.App
import com.synoza.databinding.FragmentExercise12Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise8Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import delegates.viewBinding
import exercise.ui.ExerciseTitles.exerciseTitle
import kotlinx.serialization.Serializable

/**
 * Exercise type 8. Its data (Exercise8Data) carries no question or answer, so it shows the
 * exercise's title and the answer buttons, as type 12 does.
 */
class Exercise8Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise12) {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise8Data>,
        val learnDeck: LearnDeck
    )

    private val binding by viewBinding(FragmentExercise12Binding::bind)
    private val data: Data by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        binding.textTitle.text = exerciseTitle(requireContext(), data.exercise)
        getDeckProgressFragment().onPreviousClick = ExerciseBackCallback(this)
        getDeckProgressFragment().onNextClick = ExerciseNextCallback(this)
        getDeckProgressFragment().setData(data.learnDeck, data.exercise.passed, data.exercise.learned)
    }

    /** Nothing is answered in the views, so Check has nothing to check. */
    override fun getSubmittedState(): Boolean? = null

    override fun onLastExercise() {}

    override fun applyTextSize(textSize: Float) {
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textSize)
    }
}
