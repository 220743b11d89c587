/*
 * Base for the deck progress view: setData launches a lifecycle-bound coroutine that first waits
 * on awaitLiveDataValue and then passes the deck and its two flags to the subclass's renderData.
 */
package ui.learn.deck

import app.ui.util.awaitLiveDataValue
import app.ui.util.launchWithLifecycle
import com.synoza.models.learn.LearnDeck
import app.ui.base.BaseFragment
import com.studyless.R

abstract class DeckProgressFragment : BaseFragment(R.layout.fragment_deck_progress) {
    interface DeckProgressListener {
        fun onConfirm()
        fun onCancel()
    }
    abstract fun renderData(deck: LearnDeck, isNewDeck: Boolean, passedSometimeBefore: Boolean)

    fun setData(learnDeck: LearnDeck, isNewDeck: Boolean, passedSometimeBefore: Boolean)  {
        launchWithLifecycle {
            awaitLiveDataValue()
            renderData(learnDeck, isNewDeck, passedSometimeBefore)
        }
    }
}
