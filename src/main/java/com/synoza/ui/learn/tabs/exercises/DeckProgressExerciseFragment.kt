/*
 * Shows a deck's learning progress on an exercise screen. renderData, an override from the base
 * progress fragment, hides or shows the whole view, fills the progress bar and the "learned /
 * total (percent%)" text, and picks a status icon. It also wires the previous and next arrows to
 * callbacks that the owning screen assigns.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import androidx.core.view.isVisible
import com.synoza.models.learn.LearnDeck
import com.studyless.R
import ui.learn.deck.DeckProgressFragment
import delegates.viewBinding
import utils.toPercent

class DeckProgressExerciseFragment : DeckProgressFragment() {
    private val binding by viewBinding(DeckProgressBinder)

    /**
     * Both callbacks are lateinit, so the owner must assign them before an arrow is tapped; a tap
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var onPreviousClick: () -> Unit
    lateinit var onNextClick: () -> Unit


    override fun renderData(learnDeck: LearnDeck, learned: Boolean, currentDeckLearned: Boolean) {
        // A deck that has an error and is not available is hidden entirely, and no progress is
        // drawn; any other deck shows it again.
        if (learnDeck.error != null && !learnDeck.isAvailable) {
            requireView().visibility = View.GONE
            return
        }
        requireView().visibility = View.VISIBLE
        binding.progressBar.progress = learnDeck.progress.toPercent()
        val percentValue = learnDeck.progress.toPercent()
        // If toPercent() gives 25 for 3 learned of 12, this reads "3 /12 (25%)".
        val progressText = "${learnDeck.learnedCount} /${learnDeck.totalCount} ($percentValue%)"
        binding.textProgress.text = progressText
        binding.imageStatus.isVisible = true
        // When learned is false the icon stays INVISIBLE and keeps its space. Otherwise
        // currentDeckLearned chooses between the learned and not-learned drawables.
        when {
            learned.not() -> {
                binding.imageStatus.visibility = View.INVISIBLE
            }

            currentDeckLearned -> {
                binding.imageStatus.visibility = View.VISIBLE
                binding.imageStatus.setImageResource(R.drawable.ic_exercise_learned)
            }

            else -> {
                binding.imageStatus.visibility = View.VISIBLE
                binding.imageStatus.setImageResource(R.drawable.ic_exercise_not_learned)
            }
        }
        // The listeners read the callback properties at click time, so reassigning the callbacks
        // later takes effect without another render.
        binding.imagePreviousExercise.setOnClickListener {
            onPreviousClick()
        }
        binding.imageNextExercise.setOnClickListener {
            onNextClick()
        }
    }
}
