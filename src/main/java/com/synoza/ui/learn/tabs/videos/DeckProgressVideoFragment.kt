/*
 * Shows deck progress for the videos tab: renderData rounds progress into the bar, prints learned
 * over total counts and hides the previous and next exercise arrows. It then calls
 * updateLearnedIcon, which can also be called on its own to refresh only the status icon.
 */
package com.synoza.ui.learn.tabs.videos

import android.view.View
import com.synoza.models.learn.LearnDeck
import delegates.viewBinding
import com.studyless.R
import kotlin.math.roundToInt
import ui.learn.deck.DeckProgressFragment

class DeckProgressVideoFragment : DeckProgressFragment() {
    val binding by viewBinding(DeckProgressVideoBinder)

    override fun renderData(learnDeck: LearnDeck, learned: Boolean, allLearned: Boolean) {
        binding.progressBar.setProgress(learnDeck.progress.roundToInt())
        binding.textProgress.text = "${learnDeck.learnedCount} / ${learnDeck.totalCount}"

        binding.imagePreviousExercise.visibility = View.GONE
        binding.imageNextExercise.visibility = View.GONE
        updateLearnedIcon(learned, allLearned)
    }

    /**
     * When learned is false the icon becomes invisible but keeps its layout space; otherwise
     * allLearned chooses between the learned and not-learned drawables.
     */
    fun updateLearnedIcon(learned: Boolean, allLearned: Boolean) {
        if (!learned) {
            binding.imageStatus.visibility = View.INVISIBLE
            return
        }

        if (allLearned) {
            binding.imageStatus.visibility = View.VISIBLE
            binding.imageStatus.setImageResource(R.drawable.ic_exercise_learned)
        } else {
            binding.imageStatus.visibility = View.VISIBLE
            binding.imageStatus.setImageResource(R.drawable.ic_exercise_not_learned)
        }
    }
}
