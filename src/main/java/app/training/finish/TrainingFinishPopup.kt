/*
 * Shows the end-of-training summary popup. It reads a TrainingCounters object from the fragment
 * arguments, writes the word, phrase and duration figures into three text views once the view
 * exists, and pops the navigation back stack when OK is tapped.
 */
package app.training.finish

import android.os.Bundle
import android.view.View

import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.training.TrainingCounters

import app.popups.base.PopupFragment
import app.ui.util.findFragmentView

import com.studyless.R

import app.format.formatDuration

class TrainingFinishPopup : PopupFragment<Unit>(R.layout.popup_training_finish, false, true) {

    companion object {
        const val ARG_COUNTERS = "ARG_COUNTERS"
    }

    private val counters: TrainingCounters by lazy {
        // This runs on first access, which is in onViewCreated, so a popup created without this
        // argument fails there with IllegalArgumentException.
        arguments?.getParcelable<TrainingCounters>(ARG_COUNTERS) ?: throw IllegalArgumentException("no arg $ARG_COUNTERS")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With 3 of 10 words trained this gives "3 / 10 ", trailing space included.
        val counterWordsText = "${counters.wordsTrainedCount} / ${counters.wordsCount} "
        val counterPhrasesText = "${counters.phrasesTrainedCount} / ${counters.phrasesCount} "
        val counterDurationText = "${counters.duration.formatDuration()} "

        (findFragmentView(R.id.textCounterWords, this) as CompanyFontTextView).text = counterWordsText
        (findFragmentView(R.id.textCounterPhrases, this) as CompanyFontTextView).text = counterPhrasesText
        (findFragmentView(R.id.textCounterDuration, this) as CompanyFontTextView).text = counterDurationText

        findFragmentView(R.id.buttonOk, this).setOnClickListener {
            getNavController().popBackStack()
        }
    }
}
