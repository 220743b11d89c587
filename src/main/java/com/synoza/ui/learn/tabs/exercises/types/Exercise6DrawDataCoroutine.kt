package com.synoza.ui.learn.tabs.exercises.types

import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import letters.ArabicLetter
import app.ui.util.showSnackbarMessage
import kotlinx.coroutines.CancellationException

internal class Exercise6DrawDataCoroutine(
    private val fragment: Exercise6Fragment
) {
    suspend operator fun invoke() {
        // If loading the letter fails, every later step is skipped and a snackbar is shown (the
        // transition starts after postponeEnterWithDelay's delay; a view without a letter takes
        // no strokes). A cancelled load (the view is gone) ends the coroutine.
        try {
            fragment.binding.letterDrawView.setArabicLetter(ArabicLetter.load(fragment.requireContext(), fragment.data.exercise.data))

            // Posted, so the transition starts only after the view's pending work on the main
            // thread.
            fragment.binding.contentView.post { fragment.startPostponedEnterTransition() }

            fragment.binding.letterDrawView.learnScreen = fragment.getLearnScreen()
            fragment.binding.letterDrawView.exercise6Fragment = fragment
            fragment.binding.letterDrawView.onExerciseCompleted = Exercise6PivotLambda(fragment)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fragment.showSnackbarMessage(R.string.error_download_letter_image, Snackbar.LENGTH_SHORT)
        }
    }
}
