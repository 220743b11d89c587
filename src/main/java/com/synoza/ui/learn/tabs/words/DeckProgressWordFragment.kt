/*
 * Shows a deck's learning progress as a bar and a "learned /total (percent%)" label, and forwards
 * taps on the previous and next arrows to callbacks the owner assigns. Both callbacks are
 * lateinit, so they must be set before the user can tap an arrow.
 */
package com.synoza.ui.learn.tabs.words

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.synoza.databinding.FragmentDeckProgressBinding
import com.synoza.models.learn.LearnDeck
import ui.learn.deck.DeckProgressFragment
import com.studyless.R
import delegates.viewBinding
import utils.toPercent

class DeckProgressWordFragment : DeckProgressFragment() {

    val binding: FragmentDeckProgressBinding by viewBinding(FragmentDeckProgressBinding::bind)

    lateinit var onPreviousClick: () -> Unit
    lateinit var onNextClick: () -> Unit

    /**
     * Each render replaces the arrow click listeners. The lambdas read onPreviousClick and
     * onNextClick when tapped, so a callback reassigned later still takes effect.
     */
    override fun renderData(learnDeck: LearnDeck, animate: Boolean, showStatus: Boolean) = with(binding) {
        val percent = learnDeck.progress.toPercent()

        progressBar.setProgress(percent)

        // With 12 learned of 40 and a percent of 30, the label reads "12 /40 (30%)", with a space
        // before the slash only.
        val text = buildString {
            append(learnDeck.learnedCount)
            append(" /")
            append(learnDeck.totalCount)
            append(" (")
            append(percent)
            append("%)")
        }

        textProgress.text = text

        imagePreviousExercise.setOnClickListener {
            onPreviousClick()
        }
        imageNextExercise.setOnClickListener {
            onNextClick()
        }
    }

    fun setStatusVisible(visible: Boolean) {
        if (visible) {
            binding.imageStatus.isVisible = true
            binding.imageStatus.setImageResource(R.drawable.ic_exercise_learned)
        } else {
            // Hiding uses gone rather than invisible, so the status icon frees its layout space.
            binding.imageStatus.isGone = true
        }
    }
}
