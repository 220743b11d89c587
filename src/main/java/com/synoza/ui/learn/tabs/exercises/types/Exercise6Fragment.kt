/*
 * Hosts the letter-tracing exercise. The fragment decodes its Data from ARG_DATA, wires the answer
 * buttons and the deck progress bar, then in a view-lifecycle coroutine awaits
 * Exercise6DrawDataCoroutine before hinting the first stroke. The hint is a separate view moved
 * over the track's points after LetterDrawView.toPixels converts them. animationFinished and
 * pendingCallback are state shared with the drawing code, and getSubmittedState reads
 * animationFinished to decide whether there is anything to check.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.graphics.PointF
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import app.ui.util.launchWithLifecycle
import callbacks.ExerciseBackCallback
import callbacks.ExerciseNextCallback
import com.synoza.App
import com.synoza.databinding.FragmentExercise6Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.studyless.R
import delegates.viewBinding
import exercise.ui.ExerciseTitles.exerciseTitle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * Exercise type 6: the letter is traced over its image (LetterDrawView), stroke by stroke, with a hint
 * running along the stroke to draw; once it is drawn, Check passes the exercise.
 */
class Exercise6Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise6) {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise6Data>,
        val learnDeck: LearnDeck
    )

    val binding by viewBinding(FragmentExercise6Binding::bind)
    val data: Data by lazy {
        /**
         * Decoded lazily on first use, so arguments must already be set when data is first read in
         * onViewCreated.
         */
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /** Set when the whole letter is drawn. */
    var animationFinished = false

    /** The hint running now; a touch on the letter cancels it. */
    var pendingCallback: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transition starts once the letter is loaded, or after the delay if it can't be.
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        binding.textTitle.text = exerciseTitle(requireContext(), data.exercise)
        // The progress bar's arrows are rebound to this exercise each time its view is created.
        getDeckProgressFragment().onPreviousClick = ExerciseBackCallback(this)
        getDeckProgressFragment().onNextClick = ExerciseNextCallback(this)
        getDeckProgressFragment().setData(data.learnDeck, data.exercise.passed, data.exercise.learned)
        // The title's size is set after its text, as titleTextSize scaled by the shared fontScale.
        applyTextSize(BaseExerciseTypeFragment.fontScale)

        viewLifecycleOwner.lifecycleScope.launch {
            // Invoked and awaited first, so the letter view holds its letter when getArabicLetter
            // is read. A null letter ends the coroutine with no hint.
            Exercise6DrawDataCoroutine(this@Exercise6Fragment)()
            // The first stroke's hint runs until the user starts to draw.
            val letter = binding.letterDrawView.getArabicLetter() ?: return@launch
            // doOnLayout waits until the letter view has a size, since toPixels and the hint's
            // position depend on it. If the view is already laid out, the block runs at once.
            binding.letterDrawView.doOnLayout {
                // Only the first track, tracks[0], is hinted here, so the letter needs at least
                // one track.
                pendingCallback = launchWithLifecycle { showTrackHint(letter.tracks[0]) }
            }
        }
    }

    /** Moves the hint along the track's points, the way the stroke is drawn, then hides it. */
    suspend fun showTrackHint(track: List<PointF>) {
        val hint = binding.hintView
        val letterView = binding.letterDrawView
        // The first point is a jump (duration 0) and each later one a 400 ms glide. The delay
        // matches each step, so a 5-point track takes about 5 × 400 = 2 s before the hint hides.
        track.forEachIndexed { index, point ->
            val position = letterView.toPixels(point)
            // Subtracting half the hint's width and height centres it on the point. Adding the
            // letter view's x and y places the hint relative to the letter view's parent.
            hint.animate()
                .setDuration(if (index == 0) 0 else HINT_STEP_MILLIS)
                .x(letterView.x + position.x - hint.width / 2f)
                .y(letterView.y + position.y - hint.height / 2f)
            // The hint becomes visible only after its first position is set.
            hint.visibility = View.VISIBLE
            delay(HINT_STEP_MILLIS)
        }
        // Reached only after every point of the track has been run.
        hint.visibility = View.GONE
    }

    /** Nothing to check until the letter is drawn; a drawn letter passes. */
    override fun getSubmittedState(): Boolean? = if (animationFinished) true else null

    /**
     * Type 6 does nothing extra on the last exercise.
     */
    override fun onLastExercise() {}

    override fun applyTextSize(textSize: Float) {
        // Sizes are in pixels: titleTextSize times the scale, e.g. 48 px × 1.25 = 60 px.
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textSize)
    }

    companion object {
        private const val HINT_STEP_MILLIS = 400L
    }
}
