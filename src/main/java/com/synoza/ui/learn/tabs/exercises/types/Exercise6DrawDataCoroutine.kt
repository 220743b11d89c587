package com.synoza.ui.learn.tabs.exercises.types

import com.studyless.R
import letters.ArabicLetter
import ui.showSnackbarMessage

internal class Exercise6DrawDataCoroutine(
    private val fragment: Exercise6Fragment
) {
    suspend operator fun invoke() {
        // If loading the letter fails, every later step is skipped, including the transition
        // start, and only a snackbar is shown.
        try {
            fragment.binding.letterDrawView.arabicLetter = ArabicLetter.load(fragment.requireContext(), fragment.data.exercise.data)

            // Posted, so the transition starts only after the view's pending work on the main
            // thread.
            fragment.binding.contentView.post { fragment.startPostponedEnterTransition() }

            fragment.binding.letterDrawView.setLearnScreen(fragment.learnScreen)
            fragment.binding.letterDrawView.setExercise6Fragment(fragment)
            fragment.binding.letterDrawView.onExerciseCompleted = Exercise6PivotLambda(fragment)
        } catch (e: Exception) {
            fragment.showSnackbarMessage(R.string.error_download_letter_image, -1)
        }
    }
}
